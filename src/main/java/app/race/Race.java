/*
 * Serializable holder for one race as built by the race loader. It keeps a description, a size,
 * age, height and weight ranges, a speed, lists of sub-races, traits, proficiencies, languages and
 * pending selections, and a map of fixed ability bonuses. Numeric fields start at 0 and
 * collections start empty, so a value absent from the data reads as 0 or an empty collection
 * rather than null. Getters hand back the stored collections themselves, which lets the loader add
 * to selections in place.
 */
package app.race;

import app.model.Size;

import app.proficiency.Proficiency;

import app.race2.SubRace;

import languages.Language;

import R.Ability;

import dalvelia.dungeonsdragons.picker.models.Selection;
import dnd.race.Trait;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Race implements Serializable
{
    private String description;
    private Size size;
    private int ageMin = 0;
    private int ageMax = 0;
    private int heightMin = 0;
    private int heightMax = 0;
    private int weightMin = 0;
    private int weightMax = 0;
    private int speed = 0;
    private String name;
    private List<SubRace> subRaces = new ArrayList();
    private List<Trait> traits = new ArrayList();
    private List<Proficiency> proficiencies = new ArrayList();
    private List<Language> languages = new ArrayList();
    /**
     * Holds only the abilities the data names; an ability with no bonus is absent from the map
     * rather than mapped to 0.
     */
    private Map<Ability, Integer> abilityBonuses = new HashMap();
    /**
     * Filled in place through getSelections, and no setter exists for it, so it must start as a
     * mutable list.
     */
    private List<Selection> selections = new ArrayList();

    public void setSpeed( int speed )
    {
        this.speed = speed;
    }

    /**
     * Replaces the list with an immutable one-element list, so adding through getSubRaces
     * afterwards throws UnsupportedOperationException.
     */
    public void setSubRace( SubRace subRace )
    {
        subRaces = Collections.singletonList( subRace );
    }

    public void setSubRaces( List subRaces )
    {
        this.subRaces = subRaces;
    }

    public void setTraits( List traits )
    {
        this.traits = traits;
    }

    public void setWeightMax( int weightMax )
    {
        this.weightMax = weightMax;
    }

    public void setWeightMin( int weightMin )
    {
        this.weightMin = weightMin;
    }

    public Map<Ability, Integer> getAbilityBonuses()
    {
        return abilityBonuses;
    }

    public int getMaxAge()
    {
        return ageMax;
    }

    public int getMinAge()
    {
        return ageMin;
    }

    public String getDescription()
    {
        return description;
    }

    public int getMaxHeightFt()
    {
        return heightMax;
    }

    public int getMinHeightFt()
    {
        return heightMin;
    }

    public List<Language> getLanguages()
    {
        return languages;
    }

    public String getName()
    {
        return name;
    }

    public List<Proficiency> getProficiencies()
    {
        return proficiencies;
    }

    public List<Selection> getSelections()
    {
        return selections;
    }

    public Size getSize()
    {
        return size;
    }

    public int getSpeed()
    {
        return speed;
    }

    /**
     * Returns the sole sub-race only when there is exactly one; an empty list and a list of two or
     * more both give null, so callers facing several sub-races need getSubRaces.
     */
    public SubRace getSubRace()
    {
        if( subRaces.isEmpty() )
        {

            return null;
        }

        if( subRaces.size() > 1 )
        {

            return null;
        }

        return subRaces.get( 0 );
    }

    public List<SubRace> getSubRaces()
    {
        return subRaces;
    }

    public List<Trait> getTraits()
    {
        return traits;
    }

    public int getMaxWeight()
    {
        return weightMax;
    }

    public int getMinWeight()
    {
        return weightMin;
    }

    public void setAbilityBonuses( Map abilityBonuses )
    {
        this.abilityBonuses = abilityBonuses;
    }

    public void setAgeMax( int ageMax )
    {
        this.ageMax = ageMax;
    }

    public void setAgeMin( int ageMin )
    {
        this.ageMin = ageMin;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public void setHeightMax( int heightMax )
    {
        this.heightMax = heightMax;
    }

    public void setHeightMin( int heightMin )
    {
        this.heightMin = heightMin;
    }

    public void setLanguages( List languages )
    {
        this.languages = languages;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setSize( Size size )
    {
        this.size = size;
    }
}
