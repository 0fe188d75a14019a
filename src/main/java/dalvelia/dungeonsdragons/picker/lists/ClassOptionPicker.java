/*
 * Builds options from the ability names in the picker's selection and writes the ticked ones back
 * onto the picker's class. Both getOptions and applySelections read that selection from the picker
 * properties, so the names offered and the selection that is spent are the same object.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import R.Ability;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the abilities named by a class's primary-ability selection. The chosen ones become the
 * class's primary abilities, the selection is spent and the class is put back on the sheet.
 */
public class ClassOptionPicker extends BasePicker {

    public ClassOptionPicker(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    @Override
    public List getOptions() {
        List<SelectableOption> options = new ArrayList<>();

        // Options follow the order of the selection's names. Each name goes through
        // Ability.fromName here, and applySelections maps it back the same way.
        for (String name : getPickerProperties().getSelection().getNames()) {
            SelectableOption option = new SelectableOption();
            option.setName(name);
            option.setDescription(Ability.fromName(name).getDescription());
            options.add(option);
        }

        return options;
    }

    @Override
    public CharacterSheet applySelections(List options) {
        List<Ability> primaryAbilities = new ArrayList<>();

        // Unticked options are skipped. With none ticked, the class's primary abilities become an
        // empty list.
        for (SelectableOption option : (List<SelectableOption>) options) {
            if (option.isSelected())
                primaryAbilities.add(Ability.fromName(option.getName()));
        }

        CharacterClass characterClass = getPickerProperties().getCharacterClass();
        // Replaces any earlier primary abilities instead of adding to them.
        characterClass.setPrimaryAbilities(primaryAbilities);
        // The selection is removed before replaceSheetClass runs.
        characterClass.getSelections().remove(getPickerProperties().getSelection());

        replaceSheetClass();

        return getCharacter();
    }
}
