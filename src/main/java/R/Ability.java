/*
 * Lists the six abilities, each holding a display name and a descriptive sentence set once by the
 * constructor. fromName turns text back into a constant by comparing it with those display names,
 * ignoring case.
 */
package R;

import java.io.Serializable;

public enum Ability implements Serializable
{
    STRENGTH("Strength", "Strength measures bodily power, athletic training, and the extent to which you can exert raw physical force."),
    DEXTERITY("Dexterity", "Dexterity measures agility, reflexes, and balance."),
    CONSTITUTION("Constitution", "Constitution measures health, stamina, and vital force."),
    INTELLIGENCE("Intelligence", "Intelligence measures mental acuity, accuracy of recall, and the ability to reason."),
    WISDOM("Wisdom", "Wisdom reflects how attuned you are to the world around you and represents perceptiveness and intuition."),
    CHARISMA("Charisma", "Charisma measures your ability to interact effectively with others.  It includes such factors as confidence and eloquence, and it can represent a charming or commanding personality.");

    private String name;
    private String description;

    Ability(String name, String desc)
    {
        this.name = name;
        description = desc;
    }

    /**
     * Scans the constants in declaration order and returns the first whose display name equals the
     * input ignoring case, so "dexterity" gives DEXTERITY; no match, null input included, returns
     * null.
     */
    public static Ability fromName(String name)
    {
        for(Ability i : Ability.values())
            if(i.getName().equalsIgnoreCase(name))
                return i;

        return null;
    }

    public String getDescription()
    {
        return description;
    }

    public String getName()
    {
        return name;
    }
}
