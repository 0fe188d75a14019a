/*
 * Offers feats for a pending choice on a character class and writes the picked feats back into the
 * character sheet. getOptions finds the class selection equal to the picker's selection, loads
 * either its named feats or all feats, keeps those whose prerequisites the character meets, and
 * drops any whose name matches a class trait. applySelections reloads each checked option by name,
 * appends the feats to the picker's class, removes the handled selection from it and puts that
 * class in place of the character's same-named class.
 */
package dalvelia.dungeonsdragons.picker.lists;

import app.feats.Feat;
import app.feats.FeatLoader;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;

public class FeatPicker extends BasePicker {
    private boolean isSameClass(CharacterClass check) {
        // Names are compared ignoring case, so "Fighter" matches "fighter".
        return check.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    private boolean matchesCurrentSelection(Selection check) {
        return check.equals(getPickerProperties().getSelection());
    }

    private void removeSelection(Selection selection) {
        getPickerProperties().getCharacterClass().getSelections().remove(selection);
    }

    // drops the handled selection and swaps the stored class for the edited one
    private void replaceClass(CharacterClass check) {
        getPickerProperties().getCharacterClass()
                .getSelections()
                .stream()
                .filter(this::matchesCurrentSelection)
                .findFirst()
                .ifPresent(this::removeSelection);

        // Removing and then appending moves the edited class to the end of the class list; for
        // example, editing Cleric in [Cleric, Wizard] gives [Wizard, Cleric].
        getCharacter().getClasses().remove(check);

        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    private List<Feat> filterAvailable(List<Feat> feats) {
        return feats.stream()
                .filter(this::isAvailable)
                .collect(Collectors.toList());
    }

    private boolean isAvailable(Feat feat) {
        return feat.meetsPrerequisites(getCharacter());
    }

    private boolean isCurrentSelection(Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private Feat loadItem(String name) {
        return FeatLoader.findByName(name, getContext());
    }

    // without named choices every feat is offered
    private void addItems(List<Feat> temp, Selection selection) {
        if (ObjectUtils.isEmpty(selection.getNames())) {
            temp.addAll(filterAvailable(FeatLoader.loadAll(getContext())));
        } else {
            // Each named choice is loaded by name before the prerequisite filter runs.
            temp.addAll(filterAvailable(selection.getNames().stream()
                    .map(this::loadItem)
                    .collect(Collectors.toList())));
        }
    }

    private static boolean hasSameName(Feat item, Feat other) {
        return other.getName().equalsIgnoreCase(item.getName());
    }

    private boolean isAlreadyOwned(Feat item) {
        // Ownership is checked against the character's class traits by case-insensitive name, not
        // against any class's feat list.
        return getCharacter().getClassTraits().stream().anyMatch(c -> hasSameName(item, c));
    }

    private static SelectableOption toPickerItem(Feat feat) {
        SelectableOption item = new SelectableOption();
        item.setName(feat.getName());
        item.setDescription(feat.getDescription());
        return item;
    }

    public FeatPicker(Context context, PickerProperties properties, CharacterSheet character) {
        super(context, properties, character);
    }

    @Override
    public List<SelectableOption> getOptions() {
        List<Feat> values = new ArrayList<>();

        // If no selection equals the picker's selection, values stays empty and an empty option
        // list is returned.
        getPickerProperties().getCharacterClass().getSelections()
                .stream()
                .filter(this::isCurrentSelection)
                .findFirst()
                .ifPresent(selection -> addItems(values, selection));

        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being streamed.
        values.removeAll(values.stream()
                .filter(this::isAlreadyOwned)
                .collect(Collectors.toList()));

        return values.stream().map(FeatPicker::toPickerItem).collect(Collectors.toList());
    }

    @Override
    public CharacterSheet applySelections(List selections) {
        List<Feat> selectedFeats = new ArrayList<>();
        // The raw list is cast to SelectableOption, and only options marked selected are loaded
        // again through FeatLoader.
        for (SelectableOption option : (List<SelectableOption>) selections) {
            if (option.isSelected()) {
                selectedFeats.add(FeatLoader.findByName(option.getName(), getContext()));
            }
        }

        getPickerProperties().getCharacterClass().getFeats().addAll(selectedFeats);

        // If the character has no class with that name, the feats stay only on the picker's class
        // and the selection is not removed.
        getCharacter().getClasses().stream()
                .filter(this::isSameClass)
                .findFirst()
                .ifPresent(this::replaceClass);

        return getCharacter();
    }

}
