/*
 * Holds one character background as loaded from JSON: a name, a description, several lists of
 * flavour strings, and lists of languages, proficiencies, features and pending selections.
 * BackgroundLoader fills it through the setters and adds to the selections list through its
 * getter, since that list has no setter. Every list starts empty, so a background whose JSON
 * lacked a key still returns an empty list rather than null. Because the class is Serializable,
 * every object stored in its fields must be serializable too for an instance to be written out.
 */
package background;

import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.Selection;

import languages.Language;
import app.proficiency.Proficiency;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Background implements Serializable
{

    /**
     * Stays null when the JSON entry has no "name"; BackgroundLoader.findBackground also returns a
     * background with a null name when no entry matches.
     */
    private String name;
    private String description;
    /**
     * Each list starts as an empty ArrayList, so getters return null only if a setter was handed
     * null.
     */
    private List<String> personalityTraits = new ArrayList<>();
    private List<String> ideals = new ArrayList<>();
    private List<String> bonds = new ArrayList<>();
    private List<String> flaws = new ArrayList<>();
    private List<String> scams = new ArrayList<>();
    private List<String> specialities = new ArrayList<>();
    private List<String> routines = new ArrayList<>();
    private List<String> definingEvents = new ArrayList<>();
    private List<String> guildBusinesses = new ArrayList<>();
    private List<String> lifeOfSeclusions = new ArrayList<>();
    private List<String> origins = new ArrayList<>();
    private List<Language> languages = new ArrayList<>();
    private List<Proficiency> proficiencies = new ArrayList<>();
    private List<Feature> features = new ArrayList<>();
    /**
     * There is no setter for this list; the loader appends to the list returned by getSelections,
     * so it must remain this same mutable instance.
     */
    private List<Selection> selections = new ArrayList<>();

    // Setter methods
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Setters keep the given list itself rather than a copy, so later changes made through the
     * caller's reference show up in the getters.
     */
    public void setOrigins(List origins)
    {
        this.origins = origins;
    }

    public void setPersonalityTraits(List personalityTraits)
    {
        this.personalityTraits = personalityTraits;
    }

    public void setProficiencies(List proficiencies)
    {
        this.proficiencies = proficiencies;
    }

    public void setRoutines(List routines)
    {
        this.routines = routines;
    }

    public void setScams(List scams)
    {
        this.scams = scams;
    }

    public void setSpecialities(List specialities)
    {
        this.specialities = specialities;
    }

    // Getter methods
    public List<String> getBonds()
    {
        return bonds;
    }

    public List<String> getDefiningEvents()
    {
        return definingEvents;
    }

    public String getDescription()
    {
        // Null until setDescription is called; the loader sets it only when the JSON has a
        // "description" key.
        return description;
    }

    public List<Feature> getFeatures()
    {
        return features;
    }

    public List<String> getFlaws()
    {
        return flaws;
    }

    public List<String> getGuildBusinesses()
    {
        return guildBusinesses;
    }

    public List<String> getIdeals()
    {
        return ideals;
    }

    public List<Language> getLanguages()
    {
        return languages;
    }

    public List<String> getLifeOfSeclusions()
    {
        return lifeOfSeclusions;
    }

    public String getName()
    {
        return name;
    }

    public List<String> getOrigins()
    {
        return origins;
    }

    public List<String> getPersonalityTraits()
    {
        return personalityTraits;
    }

    public List<Proficiency> getProficiencies()
    {
        return proficiencies;
    }

    public List<String> getRoutines()
    {
        return routines;
    }

    public List<String> getScams()
    {
        return scams;
    }

    public List<Selection> getSelections()
    {
        // Returns the live list, not a copy; BackgroundLoader adds each positive "select" count to
        // it directly, so returning an unmodifiable or copied list would lose those selections.
        return selections;
    }

    public List<String> getSpecialities()
    {
        return specialities;
    }

    public void setBonds(List bonds)
    {
        this.bonds = bonds;
    }

    public void setDefiningEvents(List definingEvents)
    {
        this.definingEvents = definingEvents;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setFeatures(List features)
    {
        this.features = features;
    }

    public void setFlaws(List flaws)
    {
        this.flaws = flaws;
    }

    public void setGuildBusinesses(List guildBusinesses)
    {
        this.guildBusinesses = guildBusinesses;
    }

    public void setIdeals(List ideals)
    {
        this.ideals = ideals;
    }

    public void setLanguages(List languages)
    {
        this.languages = languages;
    }

    public void setLifeOfSeclusions(List lifeOfSeclusions)
    {
        this.lifeOfSeclusions = lifeOfSeclusions;
    }


}
