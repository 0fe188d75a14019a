/*
 * Offers the sub-class names listed in a class feature's pending selection and stores the one
 * picked on the picker's class. getOptions finds that selection among the feature's selections and
 * turns each name into an option through CharacterClassRepository. applySelections sets the
 * sub-class and removes the selection from the same-named feature in the progression for the
 * class's current level. It then swaps the picker's class into the sheet in place of the class
 * with the same name.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import app.classes.CharacterClassRepository;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SubClassPicker extends BasePicker {

    public SubClassPicker(final Context context, final PickerProperties pickerProperties, final CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    @Override
    public List getOptions() {
        final List<SelectableOption> pickerOptions = new ArrayList<>();
        // If the feature holds no selection equal to the pending one, the returned list stays
        // empty.
        getPickerProperties().getFeature().getSelections().stream()
                .filter(this::isChosen)
                .findFirst()
                .ifPresent(option -> addOptions(pickerOptions, option));
        return pickerOptions;
    }

    @Override
    public int getAmount() {
        return 1;
    }

    @Override
    public String describeChoice() {
        return "Choose a Sub Class";
    }

    @Override
    public CharacterSheet applySelections(final List options) {
        // Because of the break, only the first ticked option counts. With none ticked, the
        // sub-class is left as it was, but the steps below still remove the selection and replace
        // the class.
        for (final Object next : options) {
            final SelectableOption option = (SelectableOption) next;
            if (option.isSelected()) {
                getPickerProperties().getCharacterClass()
                        .setSubClass(CharacterClassRepository.findSubClass(option.getName(), getContext()));
                break;
            }
        }
        // Only the progression whose level equals the class's current level is searched; for a
        // level-3 class, that is the level-3 progression.
        getPickerProperties().getCharacterClass().getProgressions().stream()
                .filter(this::matchesCurrentLevel)
                .findFirst()
                .ifPresent(this::applyMatchingFeature);
        // The matched class is removed by equality and the picker's class is appended at the end
        // of the sheet's class list.
        getCharacter().getClasses()
                .stream()
                .filter(this::isSameClassName)
                .findFirst()
                .ifPresent(this::replaceClass);
        return getCharacter();
    }

    private void removeChosenFromFeature(final Feature feature) {
        feature.getSelections().stream()
                .filter(this::isCurrentSelection)
                .findFirst()
                .ifPresent(selection -> removeOptionFromFeature(feature, selection));
    }

    private void applyMatchingFeature(final ClassProgression progression) {
        progression.getFeatures().stream()
                .filter(this::matchesSelectedFeatureName)
                .findFirst()
                .ifPresent(this::removeChosenFromFeature);
    }

    private boolean isSameClassName(final CharacterClass characterClass) {
        return characterClass.getName()
                .equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    private boolean isChosen(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private SelectableOption createOption(final String name) {
        return CharacterClassRepository.findClassOption(name, getContext());
    }

    private void addOptions(final List<SelectableOption> pickerOptions, final Selection selection) {
        pickerOptions.addAll(selection.getNames()
                .stream()
                .map(this::createOption)
                .collect(Collectors.toList()));
    }

    private void replaceClass(final CharacterClass characterClass) {
        getCharacter().getClasses().remove(characterClass);
        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    private boolean matchesCurrentLevel(final ClassProgression progression) {
        return progression.getLevel() == getPickerProperties().getCharacterClass().getLevel();
    }

    private boolean matchesSelectedFeatureName(Feature feature) {
        return feature.getName().equalsIgnoreCase(getPickerProperties().getFeature().getName());
    }

    private boolean isCurrentSelection(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    /**
     * Called only after findFirst has ended the stream over this same selection list, so the
     * removal does not happen during iteration.
     */
    private static void removeOptionFromFeature(Feature feature, Selection selection) {
        feature.getSelections().remove(selection);
    }
}
