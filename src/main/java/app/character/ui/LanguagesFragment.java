/*
 * Lists the current character's languages in a card and lets the user view, add or remove one.
 * onCreate loads the character and observes it, and bindLanguages shows or hides the card. It also
 * wires item taps to a detail dialog and long presses to a delete confirmation. Adding appends a
 * one-language selection to the race and opens the picker. Deleting goes through the view model
 * and then relaunches CharacterActivity with a RETURN_TO_LANGUAGES extra.
 */
package app.character.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.nav.FeatureFlags;
import app.nav.Navigator;
import org.apache.commons.lang3.ObjectUtils;
import app.ui.DialogUtils;
import viewmodel.CharacterViewModel;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import languages.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguagesFragment extends TitledFragment {

    private CharacterViewModel characterViewModel;
    private ListView lvcLanguages;
    private CardView cvCardView;

    private void addLanguageChoice() {
        // Reads the sheet directly from LiveData; before the first load it is null and the add
        // button does nothing.
        CharacterSheet character = characterViewModel.getCharacter().getValue();
        if (character != null) {
            Selection selection = new Selection();
            selection.setListType(ListType.LANGUAGES);
            selection.setAmount(1);

            PickerProperties pickerProperties = new PickerProperties();
            pickerProperties.setAttributeType(AttributeType.RACE);
            pickerProperties.setReturnType(ReturnType.LANGUAGE_SPECIFIC);
            pickerProperties.setSelection(selection);

            // The new selection is appended to the race's own selection list, changing the
            // in-memory sheet, and that same race is handed to the picker.
            character.getRace().getSelections().add(selection);
            pickerProperties.setRace(character.getRace());

            Navigator.openPicker(getActivity(), getActivity(), pickerProperties, true);
        }
    }

    private void onLanguageClick(CharacterSheet character, AdapterView<?> parent, View v, int position, long id) {
        showLanguageDetail(position, character.getLanguages());
    }

    /**
     * Returns true so the long press is consumed and the tap listener does not also fire.
     */
    private boolean onLanguageLongClick(CharacterSheet character, AdapterView<?> parent, View v, int position, long id) {
        return confirmLanguageDelete(position, character.getLanguages());
    }

    private void bindLanguages(CharacterSheet character) {
        // Null or id-less sheets leave the list as it was. List positions match getLanguages()
        // indices because showLanguageList builds the names in that order.
        if ((character != null) && (character.getId() != null)) {
            updateLanguageCard(character);
            lvcLanguages.setOnItemClickListener((parent, view, position, id) -> this.onLanguageClick(character, parent, view, position, id));
            lvcLanguages.setOnItemLongClickListener((parent, view, position, id) -> this.onLanguageLongClick(character, parent, view, position, id));
        }
    }

    private void onAddLanguageClick(View v) {
        addLanguageChoice();
    }

    private void removeLanguage(List<Language> languages, int position, DialogInterface dialog, int which) {
        // Deletes the language at the pressed index, then relaunches the character screen instead
        // of calling refresh.
        characterViewModel.deleteLanguage(languages.get(position));
        openCharacterActivity();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void updateLanguageCard(CharacterSheet character) {
        // ObjectUtils.isEmpty is true for both null and an empty list; either hides the card and
        // leaves the previous adapter in place.
        if (ObjectUtils.isEmpty(character.getLanguages())) {
            cvCardView.setVisibility(View.GONE);
        } else {
            cvCardView.setVisibility(View.VISIBLE);
            showLanguageList(character.getLanguages());
        }
    }

    private void showLanguageDetail(int position, List<Language> languages) {
        String title = languages.get(position).getName();
        // The full description is shown only when FeatureFlags enables all content; otherwise the
        // dialog body is "N/A".
        String message = FeatureFlags.isAllContentEnabled() ? languages.get(position).describe() : "N/A";

        DialogUtils.showDialog(getActivity(), title, message);
    }

    private boolean confirmLanguageDelete(int position, List<Language> languages) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(2131820923))
                .setMessage(getResources().getString(2131820922))
                .setPositiveButton(android.R.string.yes,
                        (dialog, which) -> this.removeLanguage(languages, position, dialog, which))
                .setNegativeButton(android.R.string.no,
                        (dialog, which) -> cancelDialog(dialog, which))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        return true;
    }

    private void openCharacterActivity() {
        Intent intent = new Intent(getActivity(), CharacterActivity.class);
        intent.putExtra("RETURN_TO_LANGUAGES", true);
        // CLEAR_TOP clears activities above an existing CharacterActivity in its task, and the
        // extra is set to true for that activity to read.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds a fresh adapter on each bind with names in list order, e.g. [Common, Elvish] becomes
     * rows 0 and 1.
     */
    private void showLanguageList(List<Language> languages) {
        List<String> languageNames = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            languageNames.add(languages.get(i).getName());
        }

        lvcLanguages.setAdapter(new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_list_item_1, languageNames));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume, so returning from the picker shows any language just added.
        characterViewModel.refresh();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131820946);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        characterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(CharacterViewModel.class);
        characterViewModel.loadCharacter();

        LiveData<CharacterSheet> characterLiveData = characterViewModel.getCharacter();
        characterLiveData.observe(this, this::bindLanguages);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2131492935, container, false);
        lvcLanguages = root.findViewById(R.id.lv_language);
        cvCardView = root.findViewById(R.id.cv_languages);

        Button btnAdd = root.findViewById(R.id.btn_add_language);
        // The button is live before any sheet loads because addLanguageChoice does its own null
        // check.
        btnAdd.setOnClickListener(it -> onAddLanguageClick(it));

        return root;
    }
}
