/*
 * Abstract base for the picker that handles one pending choice, holding the app context, the
 * choice's properties and the character sheet it edits, all fixed at construction. PickerViewModel
 * builds a concrete subclass for the selection's list type. The screen shows getOptions and the
 * describeChoice prompt, and saveSelections later passes the ticked items to applySelections,
 * which returns the changed sheet to save. Subclasses can use isPickerClass and replaceSheetClass
 * to put their edited class back into the sheet's class collection.
 */
package dalvelia.dungeonsdragons.picker.models;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.List;

public abstract class BasePicker {
    private Context context;
    /**
     * Describes the pending choice: its selection, plus whichever race, trait, class, feature or
     * background owns it.
     */
    private PickerProperties pickerProperties;
    /**
     * The sheet loaded by the view model; subclasses change it and return it from applySelections.
     */
    private CharacterSheet character;

    public BasePicker(Context context, PickerProperties pickerProperties,
                      CharacterSheet character) {
        this.context = context;
        this.pickerProperties = pickerProperties;
        this.character = character;
    }

    public CharacterSheet getCharacter() {
        return character;
    }

    public Context getContext() {
        return context;
    }

    public PickerProperties getPickerProperties() {
        return pickerProperties;
    }

    public int getAmount() {
        // Reads through to the selection, so properties without a selection throw a
        // NullPointerException here.
        return pickerProperties.getSelection().getAmount();
    }

    /**
     * Builds a prompt such as "Choose 2 Languages": the amount, then a noun chosen by the
     * selection's list type. The noun is plural only when the amount is above 1, so amounts 0 and
     * 1 both use the singular; amount 1 with SPELLS gives "Choose 1 Spell". The four
     * fighting-style types share one noun. Any type without its own case, such as ABILITY_OR_FEAT
     * or PACT_BOON, falls back to Item or Items.
     */
    public String describeChoice() {
        StringBuilder sb = new StringBuilder("Choose");
        sb.append(" ").append(getAmount()).append(" ");
        switch(pickerProperties.getSelection().getListType()) {
            case SKILL_PROFICIENCIES:
                sb.append(getAmount() > 1 ? "Skill Proficiencies" : "Skill Proficiency");
                break;
            case LANGUAGES:
                sb.append(getAmount() > 1 ? "Languages" : "Language");
                break;
            case TOOL_PROFICIENCIES:
                sb.append(getAmount() > 1 ? "Tool Proficiencies" : "Tool Proficiency");
                break;
            case WEAPON_PROFICIENCIES:
                sb.append(getAmount() > 1 ? "Weapon Proficiencies" : "Weapon Proficiency");
                break;
            case ARMOR_PROFICIENCIES:
                sb.append(getAmount() > 1 ? "Armor Proficiencies" : "Armor Proficiency");
                break;
            case SPELLS:
                sb.append(getAmount() > 1 ? "Spells" : "Spell");
                break;
            case ABILITY_BONUS:
                sb.append(getAmount() > 1 ? "Ability Bonuses" : "Ability Bonus");
                break;
            case ASPECT_OF_THE_BEAST:
                sb.append(getAmount() > 1 ? "Aspects of the Beast" : "Aspect of the Beast");
                break;
            case CIRCLE_OF_THE_LAND:
                sb.append(getAmount() > 1 ? "Circle of the Lands" : "Circle of the Land");
                break;
            case FEATS:
                sb.append(getAmount() > 1 ? "Feats" : "Feat");
                break;
            case PRIMARY_ABILITY:
                sb.append(getAmount() > 1 ? "Primary Abilities" : "Primary Ability");
                break;
            case DRACONIC_ANCESTRY:
                sb.append(getAmount() > 1 ? "Draconic Ancestries" : "Draconic Ancestry");
                break;
            case TOTEM_SPIRIT:
                sb.append(getAmount() > 1 ? "Totem Spirits" : "Totem Spirit");
                break;
            case SUB_CLASS:
                sb.append(getAmount() > 1 ? "Sub Classes" : "Sub Class");
                break;
            case TOTEMIC_ATTUNEMENT:
                sb.append(getAmount() > 1 ? "Totemic Attunements" : "Totemic Attunement");
                break;
            case RANGER_FIGHTING_STYLE:
            case FIGHTER_FIGHTING_STYLE:
            case PALADIN_FIGHTING_STYLE:
            case FIGHTER_ADVANCED_FIGHTING_STYLE:
                sb.append(getAmount() > 1 ? "Fighting Styles" : "Fighting Style");
                break;
            case FEATURES:
                sb.append(getAmount() > 1 ? "Features" : "Feature");
                break;
            case DRAGON_ANCESTOR:
                sb.append(getAmount() > 1 ? "Dragon Ancestors" : "Dragon Ancestor");
                break;
            case JALNONOR_SPELLS:
                sb.append(getAmount() > 1 ? "Jalnonor Spells" : "Jalnonor Spell");
                break;
            case ELDRITCH_INVOCATIONS:
                sb.append(getAmount() > 1 ? "Eldritch Invocations" : "Eldritch Invocation");
                break;
            default:
                sb.append(getAmount() > 1 ? "Items" : "Item");
                break;
        }

        return sb.toString();
    }

    /**
     * Whether the class bears the name of the picker's class, ignoring case.
     */
    protected boolean isPickerClass(CharacterClass characterClass) {
        // A null name on the sheet's class throws. A null name on the picker's class only makes
        // the match fail, since equalsIgnoreCase returns false for null.
        return characterClass.getName().equalsIgnoreCase(pickerProperties.getCharacterClass().getName());
    }

    /**
     * Puts the picker's class, with the choice spent, in place of the sheet's class of that name.
     */
    protected void replaceSheetClass() {
        // findFirst has ended the stream before ifPresent runs, so the collection is changed after
        // it is no longer being iterated. Only the first class with a matching name is replaced,
        // and when none matches the sheet is left as it was.
        character.getClasses().stream()
                .filter(this::isPickerClass)
                .findFirst()
                .ifPresent(characterClass -> {
                    character.getClasses().remove(characterClass);
                    // The picker's class object takes the old entry's place whole, rather than
                    // having its changes merged into it.
                    character.getClasses().add(pickerProperties.getCharacterClass());
                });
    }

    /**
     * The raw list the screen shows; each subclass decides the element type.
     */
    public abstract List getOptions();

    /**
     * Receives the ticked items and returns the sheet to store. saveSelections hands the result
     * straight to the repository.
     */
    public abstract CharacterSheet applySelections(List list);
}
