/*
 * Names the kind of character element a pending choice comes from, such as race, trait, class,
 * feature or background.
 */
package dalvelia.dungeonsdragons.picker.models;

public enum AttributeType {
    RACE,
    SUB_RACE,
    CLASS,
    SUB_CLASS,
    BACKGROUND,
    FEATURE,
    TRAIT,
    SPELL,
    ABILITY_BONUS_OR_FEAT,
    ABILITY_BONUS,
    FEAT,
    PRIMARY_ABILITY,
    LEVEL_UP
}
