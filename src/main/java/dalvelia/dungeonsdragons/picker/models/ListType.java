/*
 * Lists the kinds of option lists a selection can ask for. PickerViewModel picks a picker class
 * from this value, and BasePicker picks the noun for its prompt.
 */
package dalvelia.dungeonsdragons.picker.models;

public enum ListType {
    SKILL_PROFICIENCIES,
    TOOL_PROFICIENCIES,
    WEAPON_PROFICIENCIES,
    ARMOR_PROFICIENCIES,
    LANGUAGES,
    SPELLS,
    FEATS,
    SUB_CLASS,
    ABILITY_OR_FEAT,
    ABILITY_BONUS,
    PRIMARY_ABILITY,
    DRACONIC_ANCESTRY,
    FEATURES,
    TOTEM_SPIRIT,
    ASPECT_OF_THE_BEAST,
    TOTEMIC_ATTUNEMENT,
    CIRCLE_OF_THE_LAND,
    FIGHTER_FIGHTING_STYLE,
    FIGHTER_ADVANCED_FIGHTING_STYLE,
    PALADIN_FIGHTING_STYLE,
    RANGER_FIGHTING_STYLE,
    DRAGON_ANCESTOR,
    JALNONOR_SPELLS,
    ELDRITCH_INVOCATIONS,
    PACT_BOON,;

    /**
     * Matches case-insensitively, so "languages" gives LANGUAGES. An unknown or null name gives
     * null rather than throwing.
     */
    public static ListType fromName(String name) {
        for(ListType l : values()) {
            if(l.name().equalsIgnoreCase(name)) {
                return l;
            }
        }
        return null;
    }
}
