/*
 * Holds one sub-race's name, description, ability bonuses, traits and pending selections as a
 * serializable data object. The loader fills it through the setters and by adding to the list that
 * getSelections returns.
 */
package app.race2;

import R.Ability;

import dalvelia.dungeonsdragons.picker.models.Selection;

import dnd.race.Trait;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubRace
  implements Serializable
{
  private Map<Ability, Integer> abilityBonuses;
  private String description;
  private String name;
  private List<Trait> traits;
  private List<Selection> selections;

  /**
   * Collections start empty, so the getters return non-null values before any setter runs, and
   * selections, which has no setter, can be filled in place.
   */
  public SubRace()
  {
    traits = new ArrayList<>();
    abilityBonuses = new HashMap<>();
    selections = new ArrayList<>();
  }

  public Map<Ability, Integer> getAbilityBonuses()
  {
    return abilityBonuses;
  }

  public String getDescription()
  {
    return description;
  }

  public String getName()
  {
    return name;
  }

  public List<Selection> getSelections()
  {
    return selections;
  }

  public List<Trait> getTraits()
  {
    return traits;
  }

  public void setAbilityBonuses(Map abilityBonuses)
  {
    this.abilityBonuses = abilityBonuses;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setTraits(List traits)
  {
    this.traits = traits;
  }
}
