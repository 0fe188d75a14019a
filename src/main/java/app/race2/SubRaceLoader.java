/*
 * Builds SubRace objects from the sub_races array in the sub_races.json asset. findByName reads
 * and parses the whole asset, scans for a case-insensitive name match and passes that entry to
 * parseSubRace. parseSubRace copies name, description, ability bonuses and traits into a new
 * SubRace, resolving trait names through TraitLoader with the same Context.
 */
package app.race2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import app.ui.DialogUtils;

import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;

import dnd.race.Trait;
import dnd.race.TraitLoader;

import R.Ability;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SubRaceLoader
{
  /**
   * Keys absent from the entry leave the SubRace defaults: null strings and empty collections.
   */
  private static SubRace parseSubRace(JsonObject subRace, Context context)
  {
    SubRace sub = new SubRace();

    if (subRace.has("name"))
    {
      String name = subRace.get("name").getAsString();
      sub.setName(name);
    }

    if (subRace.has("description"))
    {
      String name = subRace.get("description").getAsString();
      sub.setDescription(name);
    }

    if (subRace.has("ability_bonus"))
    {
      JsonObject abilityBonus = subRace.get("ability_bonus").getAsJsonObject();

      if (abilityBonus.has("select"))
      {
        if (abilityBonus.has("select"))
        {
          // A "select" count becomes an ABILITY_BONUS Selection with an empty name list. For
          // example, select 2 adds one Selection of amount 2, while 0 or a negative count adds
          // nothing.
          Selection select = new Selection();
          select.setAmount(abilityBonus.get("select").getAsInt());
          select.setNames(new ArrayList<String>());
          select.setListType(ListType.ABILITY_BONUS);

          if (select.getAmount() > 0)
          {
            sub.getSelections().add(select);
          }
        }
      }

      if (abilityBonus.has("bonus"))
      {
        JsonObject bonus = abilityBonus.get("bonus").getAsJsonObject();
        // Only abilities present in "bonus" get entries, so {"strength":2,"wisdom":1} yields two
        // keys, replacing the default empty map.
        Map map = new HashMap();

        if (bonus.has("strength"))
        {
          map.put(Ability.STRENGTH, bonus.get("strength").getAsInt());
        }

        if (bonus.has("dexterity"))
        {
          map.put(Ability.DEXTERITY, bonus.get("dexterity").getAsInt());
        }

        if (bonus.has("constitution"))
        {
          map.put(Ability.CONSTITUTION, bonus.get("constitution").getAsInt());
        }

        if (bonus.has("intelligence"))
        {
          map.put(Ability.INTELLIGENCE, bonus.get("intelligence").getAsInt());
        }

        if (bonus.has("wisdom"))
        {
          map.put(Ability.WISDOM, bonus.get("wisdom").getAsInt());
        }

        if (bonus.has("charisma"))
        {
          map.put(Ability.CHARISMA, bonus.get("charisma").getAsInt());
        }

        sub.setAbilityBonuses(map);
      }
    }

    if (subRace.has("traits"))
    {
      JsonArray traits = subRace.get("traits").getAsJsonArray();
      List temp = new ArrayList();

      for(int i = 0; i < traits.size(); i++)
      {
        // Each name is resolved in array order and added as returned, so the trait list follows
        // the JSON order.
        Trait trait = TraitLoader.findTrait(traits.get(i).getAsString(), context);
        temp.add(trait);
      }

      sub.setTraits(temp);
    }

    return sub;
  }

  public static SubRace findByName(String name, Context context)
  {
    // The asset is read and parsed again on every call.
    JsonArray array = loadSubRaces(context);

    for (int i = 0; i < array.size(); i++)
    {
      JsonObject current = array.get(i).getAsJsonObject();

      // Entries without a name are skipped, and the first match wins if names repeat.
      if (current.has("name") && current.get("name").getAsString().equalsIgnoreCase(name))
      {
        return parseSubRace(current, context);
      }
    }

    // Also reached when the asset could not be read, since loadSubRaces then returns an empty
    // array.
    return null;
  }

  private static JsonArray loadSubRaces(Context context)
  {
    try
    {
      String json = DialogUtils.readAssetText(context, "sub_races.json");
      JsonParser parser = new JsonParser();
      JsonObject root = parser.parse(json).getAsJsonObject();
      JsonArray array = root.get("sub_races").getAsJsonArray();
      return array;
    }

    catch (IOException e)
    {
      e.printStackTrace();
      // Only an IOException from reading the asset is caught here.
      return new JsonArray();
    }
  }
}
