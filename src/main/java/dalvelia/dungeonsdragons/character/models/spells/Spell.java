/*
 * A serializable holder for one spell's text data, filled field by field through setters, mainly
 * by SpellFactory's JSON parsing. Every field is a String, including the level. The two name lists
 * start empty so that a spell without class data can still be searched. The list getters return
 * the stored list itself, and the list setters replace it with the caller's list.
 */
package dalvelia.dungeonsdragons.character.models.spells;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Spell implements Serializable
{
    private String name;
    private String description;
    /**
     * Holds either "cantrip" or a number as text; SpellFactory.parseLevel turns "cantrip" into 0
     * and "3" into 3.
     */
    private String level;
    private String school;
    /**
     * Starts empty rather than null, so hasClass and hasSubClass can stream it when the JSON entry
     * has no "classes" or "sub_classes" key.
     */
    private List<String> classes = new ArrayList<>();
    private List<String> subClasses = new ArrayList<>();
    private String castingTime;
    private String range;
    /**
     * Filled only from the "raw" string inside the JSON "components" object.
     */
    private String components;
    private String duration;
    private String type;

    public String getCastingTime()
    {
        return this.castingTime;
    }

    public String getComponents()
    {
        return this.components;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getDuration()
    {
        return this.duration;
    }

    public String getLevel()
    {
        return this.level;
    }

    public String getName()
    {
        return this.name;
    }

    public String getRange()
    {
        return this.range;
    }

    public String getSchool()
    {
        return this.school;
    }

    public String getType()
    {
        return this.type;
    }

    public List<String> getClasses()
    {
        return this.classes;
    }

    public List<String> getSubClasses()
    {
        return this.subClasses;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setCastingTime(String castingTime)
    {
        this.castingTime = castingTime;
    }

    /**
     * Takes a raw List and keeps that list object, so later changes the caller makes to it show up
     * in this spell.
     */
    public void setClasses(List classes)
    {
        this.classes = classes;
    }

    public void setComponents(String components)
    {
        this.components = components;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRange(String range)
    {
        this.range = range;
    }

    public void setSchool(String school)
    {
        this.school = school;
    }

    public void setSubClasses(List subClasses)
    {
        this.subClasses = subClasses;
    }
}
