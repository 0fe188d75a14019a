/*
 * Enumerates the eighteen skills, each pairing display text with the Ability its checks use.
 * getName returns that display text, which differs from the constant name for multiword skills;
 * for example, SLEIGHT_OF_HAND gives "Sleight of Hand". getAbility returns the paired Ability.
 */
package dnd.skills;

import java.io.Serializable;

import R.Ability;

public enum Skill implements Serializable {
    ACROBATICS("Acrobatics", Ability.DEXTERITY),
    ANIMAL_HANDLING("Animal Handling", Ability.WISDOM),
    ARCANA("Arcana", Ability.INTELLIGENCE),
    ATHLETICS("Athletics", Ability.STRENGTH),
    DECEPTION("Deception", Ability.CHARISMA),
    HISTORY("History", Ability.INTELLIGENCE),
    INSIGHT("Insight", Ability.WISDOM),
    INTIMIDATION("Intimidation", Ability.CHARISMA),
    INVESTIGATION("Investigation", Ability.INTELLIGENCE),
    MEDICINE("Medicine", Ability.WISDOM),
    NATURE("Nature", Ability.INTELLIGENCE),
    PERCEPTION("Perception", Ability.WISDOM),
    PERFORMANCE("Performance", Ability.CHARISMA),
    PERSUASION("Persuasion", Ability.CHARISMA),
    RELIGION("Religion", Ability.INTELLIGENCE),
    SLEIGHT_OF_HAND("Sleight of Hand", Ability.DEXTERITY),
    STEALTH("Stealth", Ability.DEXTERITY),
    SURVIVAL("Survival", Ability.WISDOM)
    ;

    private Skill(String name, Ability ability) {
        this.name = name;
        this.ability = ability;
    }

    public Ability getAbility() {
        return this.ability;
    }
    public String getName() {
        return this.name;
    }

    /**
     * Enum serialization writes only the constant name, so these fields come from the constant
     * declarations, not from the stream.
     */
    private String name;
    private Ability ability;

}
