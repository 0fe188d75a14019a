package background;

import X0.e_2;
import X0.i_2;
import X0.k_2;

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
 * Static helpers only. Each public call reads and parses backgrounds.json from assets again, and
 * nothing is cached between calls.
 */
public abstract class BackgroundLoader
{
    private static Background parseBackground(i_2 json, Context context)
    {
        Background background = new Background();

        // Every block below is guarded. When a guard fails, the field keeps the null or empty list
        // set in Background.
        if (json.q("name"))
        {
            background.setName(json.p("name").f());
        }

        if (json.q("description"))
        {
            background.setDescription(json.p("description").f());
        }

        if (json.q("trait"))
        {
            e_2 traits = json.p("trait").c();
            // Entries are copied in file order. Each list block below follows the same pattern, so
            // JSON order is the list order.
            List items = new ArrayList<>();
            for (int index = 0; index < traits.size(); index++)
            {
                items.add(traits.l(index).f());
            }
            background.setPersonalityTraits(items);
        }

        if (json.q("ideal"))
        {
            e_2 ideals = json.p("ideal").c();
            List items = new ArrayList<>();
            for (int index = 0; index < ideals.size(); index++)
            {
                items.add(ideals.l(index).f());
            }
            background.setIdeals(items);
        }

        if (json.q("bond"))
        {
            e_2 bonds = json.p("bond").c();
            List items = new ArrayList<>();
            for (int index = 0; index < bonds.size(); index++)
            {
                items.add(bonds.l(index).f());
            }
            background.setBonds(items);
        }

        if (json.q("flaw"))
        {
            e_2 flaws = json.p("flaw").c();
            List items = new ArrayList<>();
            for (int index = 0; index < flaws.size(); index++)
            {
                items.add(flaws.l(index).f());
            }
            background.setFlaws(items);
        }

        if (json.q("scams"))
        {
            e_2 scams = json.p("scams").c();
            List items = new ArrayList<>();
            for (int index = 0; index < scams.size(); index++)
            {
                items.add(scams.l(index).f());
            }
            background.setScams(items);
        }

        if (json.q("specialty"))
        {
            e_2 specialties = json.p("specialty").c();
            List items = new ArrayList<>();
            for (int index = 0; index < specialties.size(); index++)
            {
                items.add(specialties.l(index).f());
            }
            background.setSpecialities(items);
        }

        if (json.q("routine"))
        {
            e_2 routines = json.p("routine").c();
            List items = new ArrayList<>();
            for (int index = 0; index < routines.size(); index++)
            {
                items.add(routines.l(index).f());
            }
            background.setRoutines(items);
        }

        if (json.q("defining_event"))
        {
            e_2 events = json.p("defining_event").c();
            List items = new ArrayList<>();
            for (int index = 0; index < events.size(); index++)
            {
                items.add(events.l(index).f());
            }
            background.setDefiningEvents(items);
        }

        if (json.q("guild_business"))
        {
            e_2 businesses = json.p("guild_business").c();
            List items = new ArrayList<>();
            for (int index = 0; index < businesses.size(); index++)
            {
                items.add(businesses.l(index).f());
            }
            background.setGuildBusinesses(items);
        }

        if (json.q("life_of_seclusion"))
        {
            e_2 seclusions = json.p("life_of_seclusion").c();
            List items = new ArrayList<>();
            for (int index = 0; index < seclusions.size(); index++)
            {
                items.add(seclusions.l(index).f());
            }
            background.setLifeOfSeclusions(items);
        }

        if (json.q("origin"))
        {
            e_2 origins = json.p("origin").c();
            List items = new ArrayList<>();
            for (int index = 0; index < origins.size(); index++)
            {
                items.add(origins.l(index).f());
            }
            background.setOrigins(items);
        }

        if (json.q("proficiencies"))
        {
            i_2 proficiencies = json.p("proficiencies").d();
            if (proficiencies.q("known"))
            {
                e_2 known = proficiencies.p("known").c();
                List items = new ArrayList<>();
                for (int index = 0; index < known.size(); index++)
                {
                    // Each name is resolved through ProficiencyLoader and the result is stored as
                    // returned, in file order.
                    items.add(ProficiencyLoader.findByName(known.l(index).f(), context));
                }
                background.setProficiencies(items);
            }

            if (proficiencies.q("tool_proficiencies"))
            {
                i_2 toolProficiencies = proficiencies.p("tool_proficiencies").d();
                if (toolProficiencies.q("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.TOOL_PROFICIENCIES);
                    // Selections are appended, never replaced, so they build up in this order:
                    // tool, weapon, armor, skill, then languages.
                    selection.setAmount(toolProficiencies.p("select").b());
                    // Names start empty; only the count comes from the JSON here.
                    selection.setNames(new ArrayList<>());
                    // Only a positive count adds a selection. Zero or a negative count leaves
                    // nothing to pick for this kind.
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
            if (proficiencies.q("weapon_proficiencies"))
            {
                i_2 weaponProficiencies = proficiencies.p("weapon_proficiencies").d();
                if (weaponProficiencies.q("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.WEAPON_PROFICIENCIES);
                    selection.setAmount(weaponProficiencies.p("select").b());
                    selection.setNames(new ArrayList<>());
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
            if (proficiencies.q("armor_proficiencies"))
            {
                i_2 armorProficiencies = proficiencies.p("armor_proficiencies").d();
                if (armorProficiencies.q("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.ARMOR_PROFICIENCIES);
                    selection.setAmount(armorProficiencies.p("select").b());
                    selection.setNames(new ArrayList<>());
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
            if (proficiencies.q("skill_proficiencies"))
            {
                i_2 skillProficiencies = proficiencies.p("skill_proficiencies").d();
                if (skillProficiencies.q("select"))
                {
                    Selection selection = new Selection();
                    selection.setListType(ListType.SKILL_PROFICIENCIES);
                    selection.setAmount(skillProficiencies.p("select").b());
                    selection.setNames(new ArrayList<>());
                    if (selection.getAmount() > 0)
                    {
                        background.getSelections().add(selection);
                    }
                }
            }
        }

        if (json.q("languages"))
        {
            i_2 languages = json.p("languages").d();
            if (languages.q("known"))
            {
                e_2 known = languages.p("known").c();
                List loaded = new ArrayList<>();
                for (int index = 0; index < known.size(); index++)
                {
                    // Each language name is resolved through LanguageLoader and the result is kept
                    // in file order.
                    loaded.add(LanguageLoader.findLanguage(known.l(index).f(), context));
                }
                background.setLanguages(loaded);
            }

            if (languages.q("select"))
            {
                Selection languageSelection = new Selection();
                languageSelection.setAmount(languages.p("select").b());
                languageSelection.setNames(new ArrayList<>());
                languageSelection.setListType(ListType.LANGUAGES);
                // As with the proficiency picks, a count of zero or less adds no language
                // selection.
                if (languageSelection.getAmount() > 0)
                {
                    background.getSelections().add(languageSelection);
                }
            }
        }

        if (json.q("features"))
        {
            e_2 features = json.p("features").c();
            List loaded = new ArrayList<>();
            for (int index = 0; index < features.size(); index++)
            {
                // The lookup passes the background's name. This block must therefore run after the
                // name is set at the top, and it gets null if the entry had no name.
                loaded.add(FeatureLoader.findBackgroundFeature(
                        features.l(index).f(), background.getName(), context));
            }
            background.setFeatures(loaded);
        }

        return background;
    }

    private static e_2 loadBackgroundsJson(Context context)
    {
        try
        {
            String text = DialogUtils.readAssetText(context, "backgrounds.json");
            return new k_2().a(text).d().p("backgrounds").c();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            // Only IOException is caught. After a read failure the stack trace is printed and an
            // empty array is returned. Then findBackground gives an empty Background and
            // listBackgroundNames an empty list instead of throwing.
            return new e_2();
        }
    }

    public static Background findBackground(String name, Context context)
    {
        e_2 backgrounds = loadBackgroundsJson(context);
        for (int index = 0; index < backgrounds.size(); index++)
        {
            i_2 background = backgrounds.l(index).d();
            if (background.q("name"))
            {
                // The match ignores case and the first matching entry wins. Entries with no name
                // are skipped.
                if (background.p("name").f().equalsIgnoreCase(name))
                {
                    return parseBackground(background, context);
                }
            }
        }
        // With no match, a fresh Background is returned, never null. Its name and description are
        // null and its lists are empty.
        return new Background();
    }

    public static List listBackgroundNames(Context context)
    {
        List<String> names = new ArrayList<>();
        e_2 backgrounds = loadBackgroundsJson(context);
        for (int index = 0; index < backgrounds.size(); index++)
        {
            i_2 background = backgrounds.l(index).d();
            if (background.q("name"))
            {
                // Entries without a name are left out of the result.
                names.add(background.p("name").f());
            }
        }
        // Sorting ignores case. Collections.sort is stable, so names that differ only in case keep
        // their file order.
        Collections.sort(names, (first, second) ->
                first.compareToIgnoreCase(second));
        return names;
    }
}
