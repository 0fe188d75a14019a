/*
 * Builds a list of the jalnonor entries held by the sheet's classes and reacts to taps, long
 * presses and the add button. onCreate builds and loads a CharacterViewModel; each emission with
 * an id runs bindCharacter, which refills the list, wires the item listeners and shows the add
 * controls only when a class is named Sorcerer. A tap or long press turns the list position back
 * into an entry by calling getJalnonorSpells again, the same traversal that produced the shown
 * names. Adding builds a one-item Selection for the picker; confirming a removal asks the view
 * model to drop the entry, then starts CharacterActivity.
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
import androidx.lifecycle.ViewModelProvider;

import app.jalnonor.Jalnonor;
import app.nav.FeatureFlags;
import app.nav.Navigator;
import app.ui.DialogUtils;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import viewmodel.CharacterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the jalnonor options of every class on the sheet. A sorcerer can add more through the
 * picker, and a long press removes one.
 */
public class JalnonorFragment extends TitledFragment {

    /**
     * Filled with the entry names; row positions match the order getJalnonorSpells returns.
     */
    private ListView lvcJalnonor;
    /**
     * Card and button are shown or hidden together by updateButtonVisibility.
     */
    private CardView cvCardView;
    private Button btnAddJalnonor;

    private CharacterViewModel characterViewModel;

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.nav_jalnonor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requireActivity throws IllegalStateException if the fragment is not attached; as in the
        // other screens here, the fragment builds and loads its own CharacterViewModel.
        characterViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication())
                .create(CharacterViewModel.class);

        characterViewModel.load();

        characterViewModel.getCharacter().observe(this, character -> bindCharacter(character));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.metamagics_screen, container, false);

        lvcJalnonor = root.findViewById(R.id.lvcJalnonor);
        cvCardView = root.findViewById(R.id.cvCardView);

        btnAddJalnonor = root.findViewById(R.id.btnAddJalnonor);
        // The add button reads the sheet from the view model at click time, not from the last
        // bound emission.
        btnAddJalnonor.setOnClickListener(v -> onAddJalnonorClick(v));

        return root;
    }

    private void onAddJalnonorClick(View v) {
        openJalnonorPicker();
    }

    /**
     * The position indexes a list rebuilt from the captured sheet in the same class order used to
     * fill the adapter, so row 2 maps to the third entry shown.
     */
    private boolean onJalnonorLongClick(CharacterSheet character, AdapterView<?> adapterView, View v, int position, long l) {

        List<Jalnonor> spells = getJalnonorSpells(character);

        return showRemoveDialog(position, spells);
    }

    private void onJalnonorClick(CharacterSheet character, AdapterView<?> adapterView, View v, int position, long l) {

        List<Jalnonor> spells = getJalnonorSpells(character);

        showSpellDetails(position, spells);
    }

    private void bindCharacter(CharacterSheet character)
    {
        if (character == null || character.getId() == null) return;

        loadJalnonorList(character);

        // Both listeners capture this emission's sheet and are replaced on the next emission.
        lvcJalnonor.setOnItemClickListener((adapterView, view, position, id) -> onJalnonorClick(character, adapterView, view, position, id));
        lvcJalnonor.setOnItemLongClickListener((adapterView, view, position, id) -> onJalnonorLongClick(character, adapterView, view, position, id));

        updateButtonVisibility(character);
    }

    /**
     * Concatenates each class's getMetaMagics in class order; with a first class holding two
     * entries and a second holding one, the result has three, the first class's pair leading. A
     * sheet with no classes gives an empty list.
     */
    private List<Jalnonor> getJalnonorSpells(CharacterSheet character) {

        List<Jalnonor> jalnonorSpells = new ArrayList<>();

        character.getClasses().forEach(characterClass -> addSpells(jalnonorSpells, characterClass));

        return jalnonorSpells;
    }

    private void showSpellDetails(int position, List<Jalnonor> jalnonorSpells) {

        String spellName = jalnonorSpells.get(position).getName();

        // When FeatureFlags.isAllContentEnabled() is false, the dialog shows the name with "N/A"
        // in place of the description.
        String description = FeatureFlags.isAllContentEnabled() ?
                jalnonorSpells.get(position).getDescription() :
                "N/A";

        DialogUtils.showDialog(
                getActivity(),
                spellName,
                description
        );

    }

    private boolean showRemoveDialog(int position, List<Jalnonor> jalnonorSpells) {

        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.remove_jalnonor_title))
                .setMessage(getResources().getString(R.string.remove_jalnonor_description))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> confirmRemoval(jalnonorSpells, position, dialog, which))
                .setNegativeButton(android.R.string.no, (dialog, which) -> cancelDialog(dialog, which))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

        // Returning true marks the long press as handled, so the item click listener does not also
        // fire.
        return true;
    }

    private void confirmRemoval(List<Jalnonor> jalnonorSpells, int position, DialogInterface dialog, int which) {

        // Removal goes to the view model by entry object, not by position; the screen is then
        // rebuilt by starting CharacterActivity.
        characterViewModel.removeJalnonor(jalnonorSpells.get(position));

        openCharacterSheet();
    }

    private void openCharacterSheet() {

        Intent intent = new Intent(getActivity(), CharacterActivity.class);

        intent.putExtra("RETURN_TO_METAMAGICS", true);

        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing CharacterActivity in the
        // task; the RETURN_TO_METAMAGICS extra is left for CharacterActivity to read.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    private void loadJalnonorList(CharacterSheet character) {

        List<Jalnonor> jalnonorSpells = getJalnonorSpells(character);

        // With no entries an empty list replaces any list already shown.
        showJalnonorList(jalnonorSpells);

    }

    private void showJalnonorList(List<Jalnonor> metamagics) {
        List<String> jalnonorNames = new ArrayList<>();

        for (int i = 0; i < metamagics.size(); i++)
        {
            jalnonorNames.add(metamagics.get(i).getName());
        }

        // A fresh adapter is set on every bind, replacing the previous rows; requireActivity
        // throws if the fragment has been detached.
        lvcJalnonor.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, jalnonorNames));
    }

    private static void addSpells(List<Jalnonor> jalnonorSpells, CharacterClass characterClass) {
        jalnonorSpells.addAll(characterClass.getMetaMagics());
    }

    private void updateButtonVisibility(CharacterSheet character) {

        // Case is ignored, so a class named "sorcerer" shows the controls but "Sorcerer Lord" does
        // not.
        boolean hasSorcerer = character.getClasses().stream().anyMatch(JalnonorFragment::isSorcererClass);

        if (hasSorcerer)
        {
            cvCardView.setVisibility(View.VISIBLE);
            btnAddJalnonor.setVisibility(View.VISIBLE);
        }
        else
        {
            cvCardView.setVisibility(View.GONE);
            btnAddJalnonor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        characterViewModel.refresh();
    }

    /**
     * Shared by isSorcererClass and isSorcerer, which compare class names against it the same way.
     */
    private static final String SORCERER = "Sorcerer";

    private static boolean isSorcererClass(CharacterClass characterClass) {
        return characterClass.getName().equalsIgnoreCase(SORCERER);
    }

    private void openJalnonorPicker() {

        // Read straight from LiveData; before the first load delivers a sheet this is null and the
        // tap does nothing.
        CharacterSheet character = characterViewModel.getCharacter().getValue();

        if (character == null) return;

        // One jalnonor is chosen per opening of the picker.
        Selection selection = new Selection();
        selection.setListType(ListType.JALNONOR_SPELLS);
        selection.setAmount(1);

        PickerProperties pickerProperties = new PickerProperties();
        pickerProperties.setAttributeType(AttributeType.CLASS);
        pickerProperties.setReturnType(ReturnType.JALNONOR_SPECIFIC);
        pickerProperties.setSelection(selection);

        // Only the first class named Sorcerer gets the selection; with none, the picker opens
        // without a class set on the properties.
        character.getClasses()
                .stream()
                .filter(characterClass -> isSorcerer(characterClass))
                .findFirst()
                .ifPresent(characterClass -> attachSelection(selection, pickerProperties, characterClass));

        Navigator.openPicker(getActivity(), getActivity(),pickerProperties, true);
    }

    private static boolean isSorcerer(CharacterClass characterClass) {
        return characterClass.getName().equalsIgnoreCase(SORCERER);
    }

    /**
     * The same Selection object carried by pickerProperties is appended to the class's own
     * selections list, changing the in-memory sheet before the picker opens.
     */
    private static void attachSelection(Selection selection, PickerProperties pickerProperties, CharacterClass characterClass) {

        characterClass.getSelections().add(selection);

        pickerProperties.setCharacterClass(characterClass);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
