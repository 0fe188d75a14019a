/*
 * Lets the user raise ability scores by one point each, then marks as spent the pending choice
 * that asked for it. getOptions builds one HTML-described option per Ability constant, showing the
 * current score. applySelections turns the ticked options into +1 increases on the sheet. Then,
 * depending on the attribute type in the picker properties, it removes the pending Selection from
 * the race, sub-race, class or feat that owns it and puts that owner back on the sheet in place of
 * the entry with the same name. The method returns getCharacter() after these changes.
 */
package dalvelia.dungeonsdragons.picker.lists;

import android.content.Context;

import R.Ability;

import app.feats.Feat;
import app.race2.SubRace;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbilityScorePicker extends BasePicker {

    public AbilityScorePicker(final Context context, final PickerProperties pickerProperties, final CharacterSheet character) {
        super(context, pickerProperties, character);
    }

    @Override
    public List getOptions() {
        final List<SelectableOption> pickerOptions = new ArrayList<>();
        // One option is built per Ability constant, in enum order, so the list always has as many
        // entries as the enum has constants.
        for (final Ability ability : Ability.values()) {
            final SelectableOption pickerOption = new SelectableOption();
            final StringBuilder description = new StringBuilder();
            // The current score is only shown while it is below 20
            switch (ability) {
                case STRENGTH:
                    // Example: a Strength of 14 gives "14" under the Ability Score heading, while
                    // at 20 or above the line under the heading is blank. The option is still
                    // offered either way.
                    if (getCharacter().getStrength().getScore() < 20) {
                        description.append(getCharacter().getStrength().getScore());
                    }
                    break;
                case DEXTERITY:
                    if (getCharacter().getDexterity().getScore() < 20) {
                        description.append(getCharacter().getDexterity().getScore());
                    }
                    break;
                case CONSTITUTION:
                    if (getCharacter().getConstitution().getScore() < 20) {
                        description.append(getCharacter().getConstitution().getScore());
                    }
                    break;
                case WISDOM:
                    if (getCharacter().getWisdom().getScore() < 20) {
                        description.append(getCharacter().getWisdom().getScore());
                    }
                    break;
                case INTELLIGENCE:
                    if (getCharacter().getIntelligence().getScore() < 20) {
                        description.append(getCharacter().getIntelligence().getScore());
                    }
                    break;
                case CHARISMA:
                    if (getCharacter().getCharisma().getScore() < 20) {
                        description.append(getCharacter().getCharisma().getScore());
                    }
                    break;
            }
            pickerOption.setName(ability.getName());
            // The description is HTML markup with two bold-headed sections separated by line
            // breaks, while the name is set plain so applySelections can map it back to an
            // Ability.
            pickerOption.setDescription(("<b>Ability Score</b><br/>" + description.toString() + "<br/><br/>" +
                    "<b>Description</b><br/>" + ability.getDescription()));
            pickerOptions.add(pickerOption);
        }
        return pickerOptions;
    }

    /**
     * Used on the FEAT path to compare a feat inside a sheet class with the picker's feat by name,
     * ignoring case.
     */
    private boolean matchesCurrentEntry(final Feat entry) {
        return entry.getName().equalsIgnoreCase(getPickerProperties().getFeat().getName());
    }

    private boolean isSelectedEntry(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeEntry(final Selection selection) {
        getPickerProperties().getFeat().getSelections().remove(selection);
    }

    /**
     * The pending selection is taken off the picker's feat first, so the feat added back no longer
     * carries it. The old entry is then removed by equality and the picker's feat is appended at
     * the end of the class's feat list, which changes its position.
     */
    private void replaceEntry(final CharacterClass characterClass, final Feat entry) {
        getPickerProperties().getFeat().getSelections().stream()
                .filter(this::isSelectedEntry)
                .findFirst()
                .ifPresent(this::removeEntry);
        characterClass.getFeats().remove(entry);
        characterClass.getFeats().add(getPickerProperties().getFeat());
    }

    /**
     * If no feat in the class is named like the picker's feat, nothing changes and the pending
     * selection stays on the picker's feat.
     */
    private void applyEntryChoice(final CharacterClass characterClass) {
        characterClass.getFeats().stream()
                .filter(this::matchesCurrentEntry)
                .findFirst()
                .ifPresent(entry -> replaceEntry(characterClass, entry));
    }

    private boolean matchesCurrentSubRaceName(final SubRace subRace) {
        return subRace.getName().equalsIgnoreCase(getPickerProperties().getSubRace().getName());
    }

    private boolean isSelectedSubRaceEntry(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeSubRaceEntry(final Selection selection) {
        getPickerProperties().getSubRace().getSelections().remove(selection);
    }

    /**
     * Same pattern as replaceEntry for sub-races: the selection is spent on the picker's sub-race,
     * then that object replaces the matched one at the end of the race's sub-race list.
     */
    private void replaceSubRaceEntry(final SubRace subRace) {
        getPickerProperties().getSubRace().getSelections().stream()
                .filter(this::isSelectedSubRaceEntry)
                .findFirst()
                .ifPresent(this::removeSubRaceEntry);
        // The sub-race list is only changed after findFirst in applySelections has ended its
        // stream over that same list, so the removal does not happen during iteration.
        getCharacter().getRace().getSubRaces().remove(subRace);
        getCharacter().getRace().getSubRaces().add(getPickerProperties().getSubRace());
    }

    private boolean matchesCurrentClassName(final CharacterClass characterClass) {
        return characterClass.getName().equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    private boolean isSelectedClassEntry(final Selection selection) {
        return selection.equals(getPickerProperties().getSelection());
    }

    private void removeClassEntry(final Selection selection) {
        getPickerProperties().getCharacterClass().getSelections().remove(selection);
    }

    /**
     * Same pattern for classes: the picker's class loses the selection and is appended to the
     * sheet's class list after the matched class is removed.
     */
    private void replaceClassEntry(final CharacterClass characterClass) {
        getPickerProperties().getCharacterClass().getSelections().stream()
                .filter(this::isSelectedClassEntry)
                .findFirst()
                .ifPresent(this::removeClassEntry);
        getCharacter().getClasses().remove(characterClass);
        getCharacter().getClasses().add(getPickerProperties().getCharacterClass());
    }

    /**
     * Each entry adds its value to the base score of its ability. The map built in applySelections
     * only ever holds 1, so ticking Strength and Wisdom raises each of those base scores by one.
     */
    private void applyAbilityScores(final Map<Ability, Integer> selectedAbilities) {
        for (final Map.Entry<Ability, Integer> entry : selectedAbilities.entrySet()) {
            final Ability ability = entry.getKey();
            final int value = entry.getValue();
            switch (ability) {
                case STRENGTH:
                    getCharacter().getStrength().increaseBaseScore(value);
                    break;
                case DEXTERITY:
                    getCharacter().getDexterity().increaseBaseScore(value);
                    break;
                case CONSTITUTION:
                    getCharacter().getConstitution().increaseBaseScore(value);
                    break;
                case WISDOM:
                    getCharacter().getWisdom().increaseBaseScore(value);
                    break;
                case INTELLIGENCE:
                    getCharacter().getIntelligence().increaseBaseScore(value);
                    break;
                case CHARISMA:
                    getCharacter().getCharisma().increaseBaseScore(value);
                    break;
            }
        }
    }

    private boolean isSelectedRaceEntry(final Selection raceOption) {
        return raceOption.equals(getPickerProperties().getSelection());
    }

    /**
     * The race is written back to the sheet only when the pending selection was found in it and
     * removed.
     */
    private void removeRaceEntry(final Selection raceOption) {
        getPickerProperties().getRace().getSelections().remove(raceOption);
        getCharacter().setRace(getPickerProperties().getRace());
    }

    /**
     * Compares class names, not feat names: the FEAT path first finds the sheet class named like
     * the picker's class, and applyEntryChoice then looks for the feat inside it.
     */
    private boolean matchesCurrentFeat(final CharacterClass characterClass) {
        return characterClass.getName()
                .equalsIgnoreCase(getPickerProperties().getCharacterClass().getName());
    }

    @Override
    public CharacterSheet applySelections(final List options) {
        // Keyed by Ability, so two options resolving to the same ability would still give a single
        // +1.
        final Map<Ability, Integer> selectedAbilities = new HashMap<>();
        for (final Object next : options) {
            final SelectableOption pickerOption = (SelectableOption) next;
            if (pickerOption.isSelected()) {
                // The name is the one set from ability.getName() in getOptions and is turned back
                // into its constant with Ability.fromName.
                selectedAbilities.put(Ability.fromName(pickerOption.getName()), 1);
            }
        }
        // Scores are written for every attribute type, including those the switch below ignores.
        applyAbilityScores(selectedAbilities);
        // Attribute types without a case here receive only the score increase, with no selection
        // spent.
        switch (getPickerProperties().getAttributeType()) {
            case RACE:
                getPickerProperties().getRace().getSelections().stream()
                        .filter(this::isSelectedRaceEntry)
                        .findFirst()
                        .ifPresent(this::removeRaceEntry);
                break;
            case SUB_RACE:
                // Each branch finds the sheet entry by case-insensitive name and swaps in the
                // picker's copy. If no entry matches, the pending selection stays unspent while
                // the scores have already been raised.
                getCharacter().getRace().getSubRaces().stream()
                        .filter(this::matchesCurrentSubRaceName)
                        .findFirst()
                        .ifPresent(this::replaceSubRaceEntry);
                break;
            case CLASS:
                getCharacter().getClasses().stream()
                        .filter(this::matchesCurrentClassName)
                        .findFirst()
                        .ifPresent(this::replaceClassEntry);
                break;
            case FEAT:
                getCharacter().getClasses().stream()
                        .filter(this::matchesCurrentFeat)
                        .findFirst()
                        .ifPresent(this::applyEntryChoice);
                break;
        }
        return getCharacter();
    }
}
