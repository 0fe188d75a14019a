/*
 * Reads the backgrounds.json asset with Gson and turns its entries into Background objects.
 * findBackground and listBackgroundNames each call loadBackgroundsJson, which re-reads and
 * re-parses the whole file on every call, then walk the "backgrounds" array. parseBackground
 * copies the optional keys of one entry into a new Background, resolves proficiency, language and
 * feature names through their own loaders, and turns each positive "select" count into a Selection
 * that is later filled with the user's picks. A read failure yields an empty array, so lookups
 * then find nothing.
 */
package background;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import app.proficiency.ProficiencyLoader;
import app.ui.DialogUtils;
import dalvelia.dungeonsdragons.character.models.features.FeatureLoader;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;

import languages.LanguageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declared abstract and holding only static methods, so it is used without creating an instance.
 */
public abstract class BackgroundLoader
{
    /**
     * Every key is optional: a missing key leaves the Background's default, which is null for name
     * and description and an empty list for the rest. The context is passed on so the other
     * loaders can read their own data.
     */
    private static Background parseBackground(JsonObject json, Context context)
    {
        Background background = new Background();

        // The name must be set first, because the features step at the end passes
        // background.getName() to FeatureLoader; moving this below it would pass null.
        if (json.has("name"))
        {
            background.setName(json.get("name").getAsString());
        }

        if (json.has("description"))
        {
            background.setDescription(json.get("description").getAsString());
        }

        // Each flavour array is copied element by element with getAsString into a new list that
        // replaces the default wholesale; numeric elements come through as their text.
        if (json.has("trait"))
        {
            JsonArray traits = json.get("trait").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < traits.size(); index++)
            {
                items.add(traits.get(index).getAsString());
            }
            background.setPersonalityTraits(items);
        }

        if (json.has("ideal"))
        {
            JsonArray ideals = json.get("ideal").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < ideals.size(); index++)
            {
                items.add(ideals.get(index).getAsString());
            }
            background.setIdeals(items);
        }

        if (json.has("bond"))
        {
            JsonArray bonds = json.get("bond").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < bonds.size(); index++)
            {
                items.add(bonds.get(index).getAsString());
            }
            background.setBonds(items);
        }

        if (json.has("flaw"))
        {
            JsonArray flaws = json.get("flaw").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < flaws.size(); index++)
            {
                items.add(flaws.get(index).getAsString());
            }
            background.setFlaws(items);
        }

        if (json.has("scams"))
        {
            JsonArray scams = json.get("scams").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < scams.size(); index++)
            {
                items.add(scams.get(index).getAsString());
            }
            background.setScams(items);
        }

        if (json.has("specialty"))
        {
            JsonArray specialties = json.get("specialty").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < specialties.size(); index++)
            {
                items.add(specialties.get(index).getAsString());
            }
            background.setSpecialities(items);
        }

        if (json.has("routine"))
        {
            JsonArray routines = json.get("routine").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < routines.size(); index++)
            {
                items.add(routines.get(index).getAsString());
            }
            background.setRoutines(items);
        }

        if (json.has("defining_event"))
        {
            JsonArray events = json.get("defining_event").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < events.size(); index++)
            {
                items.add(events.get(index).getAsString());
            }
            background.setDefiningEvents(items);
        }

        if (json.has("guild_business"))
        {
            JsonArray businesses = json.get("guild_business").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < businesses.size(); index++)
            {
                items.add(businesses.get(index).getAsString());
            }
            background.setGuildBusinesses(items);
        }

        if (json.has("life_of_seclusion"))
        {
            JsonArray seclusions = json.get("life_of_seclusion").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < seclusions.size(); index++)
            {
                items.add(seclusions.get(index).getAsString());
            }
            background.setLifeOfSeclusions(items);
        }

        if (json.has("origin"))
        {
            JsonArray origins = json.get("origin").getAsJsonArray();
            List items = new ArrayList<>();
            for (int index = 0; index < origins.size(); index++)
            {
                items.add(origins.get(index).getAsString());
            }
            background.setOrigins(items);
        }

        // Each "known" name is resolved to a Proficiency through ProficiencyLoader, and the
        // resulting list replaces the default empty one.
        if (json.has("proficiencies"))
        {
            JsonObject proficiencies = json.get("proficiencies").getAsJsonObject();
            if (proficiencies.has("known"))
            {
                JsonArray known = proficiencies.get("known").getAsJsonArray();
                List items = new ArrayList<>();
                for (int index = 0; index < known.size(); index++)
                {
                    items.add(ProficiencyLoader.findByName(known.get(index).getAsString(), context));
                }
                background.setProficiencies(items);
            }

            // The tool, weapon, armor and skill blocks share one pattern: a "select" count becomes
            // a Selection tagged with that list type and an empty names list.
            if (proficiencies.has("tool_proficiencies"))
            {
                JsonObject toolProficiencies = proficiencies.get("tool_proficiencies").getAsJsonObject();
                if (toolProficiencies.has("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.TOOL_PROFICIENCIES);
                    selection.setAmount(toolProficiencies.get("select").getAsInt());
                    selection.setNames(new ArrayList<>());
                    // Only positive counts are kept: "select": 2 adds a Selection of amount 2,
                    // while 0 or a negative number adds nothing.
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
            if (proficiencies.has("weapon_proficiencies"))
            {
                JsonObject weaponProficiencies = proficiencies.get("weapon_proficiencies").getAsJsonObject();
                if (weaponProficiencies.has("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.WEAPON_PROFICIENCIES);
                    selection.setAmount(weaponProficiencies.get("select").getAsInt());
                    selection.setNames(new ArrayList<>());
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
            if (proficiencies.has("armor_proficiencies"))
            {
                JsonObject armorProficiencies = proficiencies.get("armor_proficiencies").getAsJsonObject();
                if (armorProficiencies.has("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.ARMOR_PROFICIENCIES);
                    selection.setAmount(armorProficiencies.get("select").getAsInt());
                    selection.setNames(new ArrayList<>());
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
            if (proficiencies.has("skill_proficiencies"))
            {
                JsonObject skillProficiencies = proficiencies.get("skill_proficiencies").getAsJsonObject();
                if (skillProficiencies.has("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.SKILL_PROFICIENCIES);
                    selection.setAmount(skillProficiencies.get("select").getAsInt());
                    selection.setNames(new ArrayList<>());
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
        }

        if (json.has("languages"))
        {
            // Languages split the same way as proficiencies: "known" names resolve through
            // LanguageLoader into the languages list, and "select" adds a LANGUAGES Selection only
            // when its count is above zero.
            JsonObject languages = json.get("languages").getAsJsonObject();
            if (languages.has("known"))
            {
                JsonArray known = languages.get("known").getAsJsonArray();
                List loaded = new ArrayList<>();
                for (int index = 0; index < known.size(); index++)
                {
                    loaded.add(LanguageLoader.findLanguage(known.get(index).getAsString(), context));
                }
                background.setLanguages(loaded);
            }

            if (languages.has("select"))
            {
                Selection languageSelection = new Selection();
                languageSelection.setAmount(languages.get("select").getAsInt());
                languageSelection.setNames(new ArrayList<>());
                languageSelection.setListType(ListType.LANGUAGES);
                if (languageSelection.getAmount() > 0)
                {
                    background.getSelections().add(languageSelection);
                }
            }
        }

        // Each feature name is resolved together with the background name set at the top; if the
        // entry had no "name", null is passed instead.
        if (json.has("features"))
        {
            JsonArray features = json.get("features").getAsJsonArray();
            List loaded = new ArrayList<>();
            for (int index = 0; index < features.size(); index++)
            {
                loaded.add(FeatureLoader.findBackgroundFeature(
                        features.get(index).getAsString(), background.getName(), context));
            }
            background.setFeatures(loaded);
        }

        return background;
    }

    /**
     * Reads and parses the asset on every call, with no caching; the top-level value must be an
     * object holding a "backgrounds" array. Only IOException is caught: it is printed and an empty
     * array is returned, so callers see no backgrounds. Malformed JSON, or a missing "backgrounds"
     * key, throws out of this method.
     */
    private static JsonArray loadBackgroundsJson(Context context)
    {
        try
        {
            String text = DialogUtils.readAssetText(context, "backgrounds.json");
            return new JsonParser().parse(text).getAsJsonObject().get("backgrounds").getAsJsonArray();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            return new JsonArray();
        }
    }

    /**
     * Compares names ignoring case and parses only the first match, so "sage" finds an entry named
     * "Sage". Entries without a name are skipped. When nothing matches, a fresh empty Background
     * is returned instead of null, and a miss can be recognised by its null name.
     */
    public static Background findBackground(String name, Context context)
    {
        JsonArray backgrounds = loadBackgroundsJson(context);
        for (int index = 0; index < backgrounds.size(); index++)
        {
            JsonObject background = backgrounds.get(index).getAsJsonObject();
            if (background.has("name"))
            {
                if (background.get("name").getAsString().equalsIgnoreCase(name))
                {
                    return parseBackground(background, context);
                }
            }
        }
        return new Background();
    }

    /**
     * Collects the name of every entry that has one, keeping any duplicates, then sorts them
     * case-insensitively: "criminal", "Acolyte", "sage" come out as "Acolyte", "criminal", "sage".
     */
    public static List<String> listBackgroundNames(Context context)
    {
        List<String> names = new ArrayList<>();
        JsonArray backgrounds = loadBackgroundsJson(context);
        for (int index = 0; index < backgrounds.size(); index++)
        {
            JsonObject background = backgrounds.get(index).getAsJsonObject();
            if (background.has("name"))
            {
                names.add(background.get("name").getAsString());
            }
        }
        // compareToIgnoreCase is used instead of natural String order, which would place every
        // lowercase-initial name after all uppercase ones.
        Collections.sort(names, (first, second) ->
                first.compareToIgnoreCase(second));
        return names;
    }
}
