/*
 * Turns the level-up choice between an ability score improvement and a feat into a follow-up
 * selection on the class being levelled. getOptions offers one option per LevelUpFeature value.
 * applySelections reads which one is ticked and adds a matching Selection to the picker's class.
 * It then drops the pending selection that opened this picker and puts the edited class back on
 * the sheet in place of the class with the same name.
 */
package dalvelia.dungeonsdragons.picker.lists;

import app.model.LevelUpFeature;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.List;

public class AbilityOrFeatPicker extends BasePicker {

    public AbilityOrFeatPicker(Context context, PickerProperties pickerProperties, CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    private boolean isSelectedAbility(Selection abilitySelection) {
        return abilitySelection.equals(getPickerProperties().getSelection());
    }

    private void removeAbilitySelection(Selection abilitySelection) {
        getPickerProperties().getCharacterClass().getSelections().remove(abilitySelection);
    }

    private boolean matchesAbilityName(CharacterClass characterClass) {
        return characterClass.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    /**
     * Swaps the sheet's class for the picker's edited copy. It is called from ifPresent after
     * findFirst has ended the stream, so the list is not changed while it is being streamed.
     */
    private void replaceAbilityOption(CharacterClass characterClass) {
        getCharacter().getClasses().remove(characterClass);
        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    @Override
    public List getOptions() {
        List options = new ArrayList();

        for (LevelUpFeature feature : LevelUpFeature.values()) {
            SelectableOption option = new SelectableOption();
            option.setName(feature.getName());
            option.setDescription(feature.getDescription());
            options.add(option);
        }

        return options;
    }

    @Override
    public int getAmount() {
        return 1;
    }

    @Override
    public String describeChoice() {
        return "Choose 2 Abilities or 1 Feat";
    }

    @Override
    public CharacterSheet applySelections(List options) {
        // With nothing ticked, the choice falls back to the ability score improvement. With
        // several ticked, the last one in list order wins, since each ticked option overwrites the
        // value.
        LevelUpFeature levelUpFeature = LevelUpFeature.ABILITY_SCORE_IMPROVEMENT;

        for (SelectableOption option : (List<SelectableOption>) options) {
            if (option.isSelected()) {
                levelUpFeature = LevelUpFeature.fromDisplayName(option.getName());
            }
        }

        Selection selection = new Selection();

        // For example, ticking the feat option gives a Selection with amount 1 over the FEATS
        // list, while the default gives amount 2 over ABILITY_BONUS.
        switch (levelUpFeature) {
            case ABILITY_SCORE_IMPROVEMENT:
                selection.setAmount(2);
                selection.setListType(ListType.ABILITY_BONUS);
                break;

            case FEAT_SELECTION:
                selection.setAmount(1);
                selection.setListType(ListType.FEATS);
                break;
        }

        getPickerProperties().getCharacterClass().getSelections().add(selection);

        // Matched with Selection.equals against the picker's selection; only the first match is
        // removed.
        getPickerProperties().getCharacterClass().getSelections().stream()
                .filter(abilitySelection -> isSelectedAbility(abilitySelection))
                .findFirst()
                .ifPresent(abilitySelection -> removeAbilitySelection(abilitySelection));

        // Class names are compared case-insensitively. If the sheet has no such class, the edited
        // class is not added to it.
        getCharacter().getClasses().stream()
                .filter(characterClass -> matchesAbilityName(characterClass))
                .findFirst()
                .ifPresent(characterClass -> replaceAbilityOption(characterClass));

        return getCharacter();
    }

}
