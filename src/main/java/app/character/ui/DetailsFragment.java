/*
 * Shows a character's details and lets the user edit alignment, sex, height, weight and age
 * through dialogs. onCreate builds and loads a CharacterViewModel and observes its character, and
 * each emission runs bindCharacter. That method either sends the user to the picker for a pending
 * background choice, or fills the labels and wires the row click listeners. Each row opens a
 * dialog whose positive button writes the chosen value into the bound CharacterSheet object, saves
 * it through the view model and calls refresh. LiveData delivers only while the fragment is
 * started, which comes after onCreateView, so the view fields are set before bindCharacter reads
 * them.
 */
package app.character.ui;

import dnd.alignment.AlignmentLoader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.model.Gender;
import app.model.UnitFormatter;
import app.nav.Navigator;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.providers.PickerViewModel;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import viewmodel.CharacterViewModel;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class DetailsFragment extends TitledFragment {

    /**
     * Row containers that take the click listeners in bindCharacter; llBackground is looked up but
     * gets no listener in this class.
     */
    private LinearLayout llBackground, llAlignment, llSex, llHeight, llWeight, llAge;
    /**
     * Labels written by refreshLabels; tvCharacterSize shows the race's size and has no row or
     * dialog for editing it.
     */
    private TextView tvCharacterHeight, tvCharacterWeight, tvCharacterAge, tvCharacterSex, tvCharacterSize,
            tvCharacterBackground, tvCharacterAlignment;

    /**
     * Created in onCreate and private to this fragment; every save and refresh in the dialogs goes
     * through this instance.
     */
    private CharacterViewModel characterViewModel;

    @Override
    public String getTitle(Context context) {
        // The title comes from a string resource, so it follows the device language.
        return context.getString(R.string.nav_character);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // AndroidViewModelFactory.create builds a new instance rather than fetching one from a
        // ViewModelStore. So this fragment holds its own CharacterViewModel and must call load()
        // itself. requireNonNull makes a null getActivity() fail here with a NullPointerException instead of
        // later.
        characterViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(Objects.requireNonNull(getActivity()).getApplication())
                .create(CharacterViewModel.class);

        characterViewModel.load();

        // The fragment is the lifecycle owner, so LiveData drops this observer when the fragment
        // is destroyed and holds back emissions while it is stopped.
        characterViewModel.getCharacter().observe(this, character -> bindCharacter(character));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.character_detail_screen, container, false);

        llBackground = root.findViewById(R.id.llBackground);
        llAlignment = root.findViewById(R.id.llAlignment);
        llSex = root.findViewById(R.id.llSex);
        llHeight = root.findViewById(R.id.llHeight);
        llWeight = root.findViewById(R.id.llWeight);
        llAge = root.findViewById(R.id.llAge);

        tvCharacterHeight = root.findViewById(R.id.tvCharacterHeight);
        tvCharacterWeight = root.findViewById(R.id.tvCharacterWeight);
        tvCharacterAge = root.findViewById(R.id.tvCharacterAge);
        tvCharacterSex = root.findViewById(R.id.tvCharacterSex);
        tvCharacterSize = root.findViewById(R.id.tvCharacterSize);
        tvCharacterBackground = root.findViewById(R.id.tvCharacterBackground);
        tvCharacterAlignment = root.findViewById(R.id.tvCharacterAlignment);

        return root;
    }

    private void bindCharacter(CharacterSheet character)
    {
        // A null emission or a sheet without an id is skipped, so nothing is drawn or wired until
        // a sheet with an id arrives.
        if (character == null || character.getId() == null) return;

        // While the background still has a choice pending, the picker opens in place of this
        // screen's binding; labels and listeners from an earlier emission stay as they were.
        if (PickerViewModel.hasPendingBackground(character.getBackground())) {

            PickerProperties selectionProperties =
                    PickerViewModel.findFirstPendingSelection(character);

            // With no pending selection found the method stops here, leaving the labels unchanged
            // and the picker closed.
            if (selectionProperties == null) {
                return;
            }

            selectionProperties.setReturnType(
                    ReturnType.BACKGROUND_SPECIFIC
            );

            // The activity fills both of the picker's first two arguments; the return after this
            // call keeps the labels and listeners from being refreshed while the choice is
            // pending.
            Navigator.openPicker(
                    getActivity(),
                    getActivity(),
                    selectionProperties,
                    true
            );

            return;
        }

        refreshLabels(character);

        // Listeners are replaced on each emission and capture that emission's sheet object, so a
        // dialog always edits the most recently delivered sheet.
        llAlignment.setOnClickListener(v -> onAlignmentClicked(character, v));
        llSex.setOnClickListener(v -> onSexClicked(character, v));
        llHeight.setOnClickListener(v -> onHeightClicked(character, v));
        llWeight.setOnClickListener(v -> onWeightClicked(character, v));
        llAge.setOnClickListener(v -> onAgeClicked(character, v));
    }

    private void refreshLabels(CharacterSheet character) {
        // Height is kept as separate feet and inches, for example getHeightFt() 5 and
        // getHeightIn() 10; the text built from them is up to UnitFormatter.
        String heightLabel =
                UnitFormatter.formatHeight(
                        character.getHeightFt(),
                        character.getHeightIn()
                );

        tvCharacterHeight.setText(heightLabel);

        String weightLabel =
                UnitFormatter.formatWeight(
                        character.getWeight()
                );

        tvCharacterWeight.setText(weightLabel);

        String ageLabel =
                UnitFormatter.formatYears(
                        character.getAge()
                );

        tvCharacterAge.setText(ageLabel);

        // A null gender, size, background or alignment leaves its label with whatever text it
        // already had, from the layout or an earlier emission.
        if (character.getGender() != null) {
            tvCharacterSex.setText(character.getGender().getName());
        }

        // getRace() is used without a null check, so every bound sheet needs a race; only the
        // race's size may be null.
        if (character.getRace().getSize() != null) {
            tvCharacterSize.setText(character.getRace().getSize().getName());
        }

        if (character.getBackground() != null) {
            tvCharacterBackground.setText(character.getBackground().getName());
        }

        if (character.getAlignment() != null) {
            tvCharacterAlignment.setText(character.getAlignment().getName());
        }
    }

    /**
     * The clicked view is ignored; each handler opens its dialog for the sheet captured when
     * bindCharacter set the listener.
     */
    private void onAgeClicked(CharacterSheet character, View v) {
        showAgeDialog(character);
    }

    private void onWeightClicked(CharacterSheet character, View v) {
        showWeightDialog(character);
    }

    private void onHeightClicked(CharacterSheet character, View v) {
        showHeightDialog(character);
    }

    private void onSexClicked(CharacterSheet character, View v) {
        showSexDialog(character);
    }

    private void onAlignmentClicked(CharacterSheet character, View v) {
        showAlignmentDialog(character);
    }

    // ══════════════════ Dialogs ══════════════════

    private void showAgeDialog(CharacterSheet character) {

        // Inflation, the builder and every string need getActivity(), so no dialog is shown while it is
        // null.
        if (getActivity() == null) return;

        // Inflated with a null parent because setView below gives the view its place inside the
        // dialog.
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_age, null);
        NumberPicker numberPicker = dialog.findViewById(R.id.np_age);

        // Min and max are set before the value, so the stored age is applied against the race's
        // range; with a range of 15 to 100 and an age of 20 the picker opens on 20.
        numberPicker.setMinValue(character.getRace().getMinAge());
        numberPicker.setMaxValue(character.getRace().getMaxAge());
        numberPicker.setValue(character.getAge());

        // The back button only cancels; setCancelable(true) also lets the system back key and an
        // outside tap close the dialog without saving.
        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_age_title))
                .setMessage(getActivity().getString(R.string.dialog_age_description))
                .setCancelable(true)
                .setIcon(getActivity().getDrawable(R.drawable.ic_launcher_background))
                .setNeutralButton(getActivity().getString(R.string.back),
                        (dialogInterface, i) -> cancelAgeDialog(dialogInterface, i))
                .setPositiveButton(getActivity().getString(R.string.create),
                        (dialogInterface, i) -> saveAge(character, numberPicker, dialogInterface, i))
                .setView(dialog)
                .show();
    }

    /**
     * Closes the dialog; no cancel listener is set, so the sheet is not touched.
     */
    private static void cancelAgeDialog(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }

    /**
     * AlertDialog dismisses itself after a button click, so this only stores the value: the sheet
     * object is changed in place, saved, then refresh asks the view model to reload it for the
     * observer.
     */
    private void saveAge(CharacterSheet character, NumberPicker numberPicker, DialogInterface dialogInterface, int i)
    {
        character.setAge(numberPicker.getValue());
        characterViewModel.saveCharacter(character);
        characterViewModel.refresh();
    }

    private void showAlignmentDialog(CharacterSheet character) {

        if (getActivity() == null) return;

        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_alignment, null);
        Spinner spinner = dialog.findViewById(R.id.sp_alignment);

        // saveAlignment looks the chosen entry up again by this same name, so both AlignmentLoader
        // calls must agree on spelling.
        List<String> alignmentNames = AlignmentLoader.listAlignmentNames(getActivity());

        // simple_spinner_item draws the closed spinner, and the drop-down resource set below draws
        // the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                alignmentNames
        );

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );

        spinner.setAdapter(adapter);

        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_alignment_title))
                .setMessage(getActivity().getString(R.string.dialog_alignment_description))
                .setCancelable(true)
                .setIcon(getActivity().getDrawable(R.drawable.ic_launcher_background))
                .setNeutralButton(getActivity().getString(R.string.back),
                    (dialogInterface, i) -> cancelAlignmentDialog(dialogInterface, i))
                .setPositiveButton(getActivity().getString(R.string.create),
                    (dialogInterface, i) -> saveAlignment(spinner, character, dialogInterface, i))
                .setView(dialog)
                .show();
    }

    private static void cancelAlignmentDialog(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }

    /**
     * The spinner's selected name is turned back into an alignment object by findAlignment, using
     * the activity as the context to load from.
     */
    private void saveAlignment(Spinner spinner, CharacterSheet currentCharacter, DialogInterface dialogInterface, int i)
    {
        currentCharacter.setAlignment(AlignmentLoader
                .findAlignment(
                        spinner.getSelectedItem().toString(),
                        getActivity()
                ));

        characterViewModel.saveCharacter(currentCharacter);
        characterViewModel.refresh();
    }

    private void showSexDialog(CharacterSheet character) {

        if (getActivity() == null) return;

        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex, null);
        Spinner spinner = dialog.findViewById(R.id.sp_sex);

        // Names follow the declaration order of Gender.values(), and saveSex maps the chosen one
        // back through Gender.fromName, so getName and fromName must stay inverse of each other.
        List<String> sexNames = Arrays.stream(Gender.values())
                .map(Gender::getName)
                .collect(Collectors.toList());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_spinner_item,
                sexNames
        );

        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );

        spinner.setAdapter(adapter);

        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_sex_title))
                .setMessage(getActivity().getString(R.string.dialog_sex_description))
                .setCancelable(true)
                .setIcon(getActivity().getDrawable(R.drawable.ic_launcher_background))
                .setNeutralButton(getActivity().getString(R.string.back),
                        (dialogInterface, i) -> cancelSexDialog(dialogInterface, i))
                .setPositiveButton(getActivity().getString(R.string.create),
                        (dialogInterface, i) -> saveSex(spinner, character, dialogInterface, i))
                .setView(dialog)
                .show();
    }

    private static void cancelSexDialog(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }

    private void saveSex(Spinner spinner, CharacterSheet currentCharacter,
                                 DialogInterface dialogInterface, int i)
    {
        // A spinner with a non-empty adapter selects its first item by default, so getSelectedItem
        // has a value as long as Gender has at least one constant.
        Gender gender = Gender.fromName(spinner.getSelectedItem().toString());

        currentCharacter.setGender(gender);

        characterViewModel.saveCharacter(currentCharacter);
        characterViewModel.refresh();
    }

    private void showWeightDialog(CharacterSheet character) {

        if (getActivity() == null) return;

        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_weight, null);
        NumberPicker numberPicker = dialog.findViewById(R.id.np_weight);

        // Same order as the age dialog: the race's weight bounds go in first, then the stored
        // weight.
        numberPicker.setMinValue(character.getRace().getMinWeight());
        numberPicker.setMaxValue(character.getRace().getMaxWeight());
        numberPicker.setValue(character.getWeight());

        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_weight_title))
                .setMessage(getActivity().getString(R.string.dialog_weight_description))
                .setCancelable(true)
                .setIcon(getActivity().getDrawable(R.drawable.ic_launcher_background))
                .setNeutralButton(getActivity().getString(R.string.back),
                        (dialogInterface, i) -> cancelWeightDialog(dialogInterface, i))
                .setPositiveButton(getActivity().getString(R.string.create),
                        (dialogInterface, i) -> saveWeight(character, numberPicker, dialogInterface, i))
                .setView(dialog)
                .show();
    }

    private static void cancelWeightDialog(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }

    private void saveWeight(CharacterSheet character, NumberPicker numberPicker,
                              DialogInterface dialogInterface, int i)
    {
        // Weight is stored as the whole number from the picker, then saved and reloaded like the
        // other fields.
        character.setWeight(numberPicker.getValue());

        characterViewModel.saveCharacter(character);
        characterViewModel.refresh();
    }

    private void showHeightDialog(CharacterSheet character) {

        if (getActivity() == null) return;

        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_height, null);
        NumberPicker feetPicker = dialog.findViewById(R.id.np_height_ft);
        NumberPicker inchPicker = dialog.findViewById(R.id.np_height_in);

        // Feet take their range from the race; inches are fixed at 0 to 11 because 12 inches make
        // another foot, so 5 ft plus the top inch value gives 5 ft 11 in.
        feetPicker.setMinValue(character.getRace().getMinHeightFt());
        feetPicker.setMaxValue(character.getRace().getMaxHeightFt());
        feetPicker.setValue(character.getHeightFt());

        inchPicker.setMinValue(0);
        inchPicker.setMaxValue(11);
        inchPicker.setValue(character.getHeightIn());

        new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.dialog_height_title))
                .setMessage(getActivity().getString(R.string.dialog_height_description))
                .setCancelable(true)
                .setIcon(getActivity().getDrawable(R.drawable.ic_launcher_background))
                .setNeutralButton(getActivity().getString(R.string.back),
                        (dialogInterface, i) -> cancelHeightDialog(dialogInterface, i))
                .setPositiveButton(getActivity().getString(R.string.create),
                        (dialogInterface, i) -> saveHeight(character, feetPicker, inchPicker, dialogInterface, i))
                .setView(dialog)
                .show();
    }

    private static void cancelHeightDialog(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }

    private void saveHeight(CharacterSheet character, NumberPicker feetPicker, NumberPicker inchPicker,
                              DialogInterface dialogInterface, int i)
    {
        // Feet and inches are stored separately, matching the two getters that refreshLabels
        // passes to UnitFormatter.formatHeight.
        character.setHeightFt(feetPicker.getValue());
        character.setHeightIn(inchPicker.getValue());

        characterViewModel.saveCharacter(character);
        characterViewModel.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume reloads the sheet, so edits made away from this screen reach the labels.
        characterViewModel.refresh();
    }
}
