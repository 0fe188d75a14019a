/*
 * Holds one character feature as a serializable value: its name, the class, subclass or background
 * that grants it, its level, description paragraphs, proficiencies, per-level spell progressions
 * and pending choices. FeatureLoader fills it through the setters and by appending to the list
 * that getSelections returns, and getFirstSpells reads the progressions back. Every list starts as
 * an empty ArrayList, so a Feature built only from defaults returns empty lists rather than null.
 */
package dalvelia.dungeonsdragons.character.models.features;

import dalvelia.dungeonsdragons.picker.models.Selection;

import app.proficiency.Proficiency;

import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Feature implements Serializable
{
    private String name;
    private String className;
    private String subClassName;
    private String backgroundName;
    /**
     * Level starts at 1, so a feature whose data gives no level counts as level one.
     */
    private int level = 1;
    private List<String> descriptions = new ArrayList<>();
    private List<Proficiency> proficiencies = new ArrayList<>();
    private List<FeatureProgression> progressions = new ArrayList<>();
    private List<Selection> selections = new ArrayList<>();

    public String getClassName()
    {
        return className;
    }

    public List<String> getDescriptions()
    {
        return descriptions;
    }

    public int getLevel()
    {
        return level;
    }

    public String getName()
    {
        return name;
    }

    public List<Proficiency> getProficiencies()
    {
        return proficiencies;
    }

    /**
     * Returns the live list rather than a copy; the loader adds parsed choices to it directly.
     */
    public List<Selection> getSelections()
    {
        return selections;
    }

    // Spells of any one progression that grants spells; empty if none does.
    public List getFirstSpells()
    {
        // A fresh list is filled, so callers may change the result without touching the
        // progression's own spell list.
        List spells = new ArrayList<>();
        progressions.stream().filter(progression -> hasSpells(progression)).findAny().ifPresent(progression ->
            addSpells(spells, progression));
        return spells;
    }

    public String getSubClassName()
    {
        return subClassName;
    }

    /**
     * ObjectUtils.isEmpty treats both null and an empty list as empty, so a progression with
     * either is passed over.
     */
    private static boolean hasSpells(FeatureProgression progression)
    {
        return ! ObjectUtils.isEmpty(progression.getSpells());
    }

    public void setBackgroundName(final String backgroundName)
    {
        this.backgroundName = backgroundName;
    }

    private static void addSpells(List spells, FeatureProgression progression)
    {
        spells.addAll(progression.getSpells());
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    /**
     * Stores the given list itself, not a copy, in place of the default empty one.
     */
    public void setDescriptions(List descriptions)
    {
        this.descriptions = descriptions;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setProgressions(List progressions)
    {
        this.progressions = progressions;
    }

    public void setSubClassName(String subClassName)
    {
        this.subClassName = subClassName;
    }
}
