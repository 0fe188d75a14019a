/*
 * Turns JSON asset files into Feature objects and picker options. Every public method reads one
 * asset through loadJsonArray with no caching, so each call re-reads and re-parses the file. The
 * load methods convert each array element with parseFeature and return the list sorted by name,
 * ignoring case. The find methods scan features.json in file order and return the first entry
 * whose name, owner name and, where asked, level all match; a miss gives a new default object
 * rather than null. parseFeature resolves progression spell names through SpellFactory with the
 * same Context.
 */
package dalvelia.dungeonsdragons.character.models.features;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import app.nav.FeatureFlags;
import app.ui.DialogUtils;

import dalvelia.dungeonsdragons.character.models.spells.Spell;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.models.Selection;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FeatureLoader
{
    /**
     * Reads the fighting_styles array of the fighter's additional-style asset; the paladin, ranger
     * and base fighter loaders use the same array key, so only the file name tells the sets apart.
     */
    public static List<Feature> loadAdditionalFightingStyles(final Context context)
    {
        List<Feature> styles = new ArrayList<>();
        // Every element must be a JSON object, because getAsJsonObject throws on any other kind.
        JsonArray data = loadJsonArray(context,"fighter_additional_fighting_style.json","fighting_styles");
        for (int i = 0; i < data.size(); i++)
        {
            styles.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        // Sorting ignores case: "archery" comes before "Defense" here, whereas plain compareTo
        // would place "Defense" first because upper-case letters sort before lower-case ones.
        Collections.sort(styles, (Feature x, Feature y) -> compareAdditionalFightingStylesByName(x, y));
        return styles;
    }

    /**
     * Loads the ancestors array from the sorcerer ancestor asset, parses each entry and sorts the
     * list by name, ignoring case.
     */
    public static List<Feature> loadAncestors(final Context context)
    {
        List<Feature> ancestors = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"sorcerer_dragon_ancestor.json","ancestors");
        for (int i = 0; i < data.size(); i++)
        {
            ancestors.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(ancestors, (Feature x, Feature y) -> compareAncestorsByName(x, y));
        return ancestors;
    }

    /**
     * Same steps as the other list loaders, applied to the aspect_of_the_beasts array of its
     * barbarian asset.
     */
    public static List<Feature> loadAspectsOfTheBeast(final Context context)
    {
        List<Feature> aspectsOfTheBeast = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"barbarian_aspect_of_the_beast.json","aspect_of_the_beasts");
        for (int i = 0; i < data.size(); i++)
        {
            aspectsOfTheBeast.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(aspectsOfTheBeast, (Feature x, Feature y) -> compareAspectsOfTheBeastByName(x, y));
        return aspectsOfTheBeast;
    }

    /**
     * Matches on feature name and background name, both ignoring case; unlike the class and
     * subclass lookups, level plays no part.
     */
    public static Feature findBackgroundFeature(final String featureName, final String backgroundName, final Context context)
    {
        JsonArray data = loadJsonArray(context,"features.json","features");
        for (int i = 0; i < data.size(); i++)
        {
            JsonObject feature = data.get(i).getAsJsonObject();
            // Gson's get returns null for a missing key, so entries lacking either key are skipped
            // before any chained call is made on them.
            if (! feature.has("name") || ! feature.has("background"))
                continue;
            // The background value must be a JSON object that holds the name.
            JsonObject background = feature.get("background").getAsJsonObject();
            if (! background.has("name"))
                continue;
            if (feature.get("name").getAsString().equalsIgnoreCase(featureName) && background.get("name").getAsString().equalsIgnoreCase(backgroundName))
                return parseFeature(feature, context );
        }
        // No match yields a default Feature: null name and owner names, level 1 and empty lists.
        return new Feature();
    }

    /**
     * All three must match: name and class name ignoring case, and level exactly. A feature stored
     * at level 3 is not found when asked for level 5.
     */
    public static Feature findClassFeature(final String featureName, final String className, final int level, final Context context)
    {
        JsonArray data = loadJsonArray(context,"features.json","features");
        for (int i = 0; i < data.size(); i++)
        {
            JsonObject feature = data.get(i).getAsJsonObject();
            if (! feature.has("name") || ! feature.has("class") || ! feature.has("level"))
                continue;
            JsonObject clas = feature.get("class").getAsJsonObject();
            if (! clas.has("name"))
                continue;
            // The first matching entry in file order is returned; later duplicates are never
            // reached.
            if (feature.get("name").getAsString().equalsIgnoreCase(featureName) && clas.get("name").getAsString().equalsIgnoreCase(className) && feature.get("level").getAsInt() == level)
                return parseFeature(feature, context );
        }
        return new Feature();
    }

    /**
     * Uses the same matching as findClassFeature but builds a SelectableOption holding only a name
     * and a description, so no spells are looked up.
     */
    public static SelectableOption findClassFeatureModel(final String featureName, final String className, final int level, final Context context)
    {
        JsonArray data = loadJsonArray(context,"features.json","features");
        for (int i = 0; i < data.size(); i++)
        {
            JsonObject feature = data.get(i).getAsJsonObject();
            if (! feature.has("name") || ! feature.has("class") || ! feature.has("level"))
                continue;
            JsonObject clas = feature.get("class").getAsJsonObject();
            if (! clas.has("name"))
                continue;
            if (feature.get("name").getAsString().equalsIgnoreCase(featureName) && clas.get("name").getAsString().equalsIgnoreCase(className) && feature.get("level").getAsInt() == level)
            {
                SelectableOption option = new SelectableOption();
                // The name comes from the JSON, so it keeps the file's spelling and case rather
                // than the caller's query.
                option.setName(feature.get("name").getAsString());
                if (feature.has("description"))
                {
                    // Real text is shown only when FeatureFlags.isAllContentEnabled() is true;
                    // otherwise, and when the key is absent, the description is "N/A".
                    // readDescription accepts either a string or an array here.
                    option.setDescription(FeatureFlags.isAllContentEnabled() ?
                        readDescription(feature.get("description")) : "N/A");
                }
                else
                {
                    option.setDescription("N/A");
                }
                return option;
            }
        }
        // No match returns a SelectableOption with nothing set.
        return new SelectableOption();
    }

    /**
     * This and the comparators below are identical: each orders two features by name, ignoring
     * case, and serves one list loader.
     */
    private static int compareAdditionalFightingStylesByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int compareAncestorsByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int compareAspectsOfTheBeastByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int compareCirclesOfTheLandsByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int compareFightingStylesByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int comparePactBoonsByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int comparePaladinStylesByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int compareRangerStylesByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int compareTotemicAttunementsByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    private static int compareTotemSpiritsByName(Feature x, Feature y)
    {
        return x.getName().compareToIgnoreCase(y.getName());
    }

    /**
     * Parses and sorts the circle_of_the_lands array of the druid asset, like the other list
     * loaders.
     */
    public static List<Feature> loadCirclesOfTheLands(final Context context)
    {
        List<Feature> circlesOfTheLands = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"druid_circle_of_the_land.json","circle_of_the_lands");
        for (int i = 0; i < data.size(); i++)
        {
            circlesOfTheLands.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(circlesOfTheLands, (Feature x, Feature y) -> compareCirclesOfTheLandsByName(x, y));
        return circlesOfTheLands;
    }

    /**
     * Base fighter fighting styles, read from their own asset under the shared fighting_styles
     * key.
     */
    public static List<Feature> loadFightingStyles(final Context context)
    {
        List<Feature> styles = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"fighter_fighting_style.json","fighting_styles");
        for (int i = 0; i < data.size(); i++)
        {
            styles.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(styles, (Feature x, Feature y) -> compareFightingStylesByName(x, y));
        return styles;
    }

    /**
     * Parses the warlock pact_boons array and sorts it by name, ignoring case.
     */
    public static List<Feature> loadPactBoons(final Context context)
    {
        List<Feature> pactBoons = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"warlock_pact_boon.json","pact_boons");
        for (int i = 0; i < data.size(); i++)
        {
            pactBoons.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(pactBoons, (Feature x, Feature y) -> comparePactBoonsByName(x, y));
        return pactBoons;
    }

    /**
     * Paladin fighting styles; the array key is the same as in the fighter and ranger files.
     */
    public static List<Feature> loadPaladinFightingStyles(final Context context)
    {
        List<Feature> styles = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"paladin_fighting_style.json","fighting_styles");
        for (int i = 0; i < data.size(); i++)
        {
            styles.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(styles, (Feature x, Feature y) -> comparePaladinStylesByName(x, y));
        return styles;
    }

    /**
     * Builds a Feature from one JSON object. Every key is optional, and an absent one leaves the
     * Feature's default in place. A present key must hold the expected JSON kind, since Gson's
     * getAs calls throw on a mismatch.
     */
    private static Feature parseFeature(final JsonObject feature, final Context context)
    {
        Feature feat = new Feature();
        if (feature.has("name"))
        {
            feat.setName(feature.get("name").getAsString());
        }
        if (feature.has("level"))
        {
            feat.setLevel(feature.get("level").getAsInt());
        }
        if (feature.has("description"))
        {
            // Here description must be an array of strings, each kept as one paragraph; unlike
            // readDescription, a plain string value fails getAsJsonArray.
            JsonArray jsArrayDescriptions = feature.get("description").getAsJsonArray();
            List<String> descriptions = new ArrayList<>();

            for (int i = 0; i < jsArrayDescriptions.size(); i++)
            {
                descriptions.add(jsArrayDescriptions.get(i).getAsString());
            }
            feat.setDescriptions(descriptions);
        }
        // Owner names are nested: class, subclass and background are objects whose name key is
        // copied, and an object without one leaves the field null.
        if (feature.has("class"))
        {
            JsonObject clas = feature.get("class").getAsJsonObject();
            if (clas.has("name"))
            {
                feat.setClassName(clas.get("name").getAsString());
            }
        }
        if (feature.has("subclass"))
        {
            JsonObject subclass = feature.get("subclass").getAsJsonObject();
            if (subclass.has("name"))
            {
                feat.setSubClassName(subclass.get("name").getAsString());
            }
        }
        if (feature.has("background"))
        {
            JsonObject background = feature.get("background").getAsJsonObject();
            if (background.has("name"))
            {
                feat.setBackgroundName(background.get("name").getAsString());
            }
        }
        if (feature.has("choice"))
        {
            // A choice becomes one Selection: choose sets how many to pick, list_type is mapped
            // through ListType.fromName, and from supplies the option names.
            JsonObject choice = feature.get("choice").getAsJsonObject();
            Selection selection = new Selection();
            if (choice.has("choose"))
            {
                selection.setAmount(choice.get("choose").getAsInt());
            }
            if (choice.has("list_type"))
            {
                selection.setListType(ListType.fromName(choice.get("list_type").getAsString()));
            }
            if (choice.has("from"))
            {
                JsonArray from = choice.get("from").getAsJsonArray();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < from.size(); i++)
                {
                    JsonObject option = from.get(i).getAsJsonObject();
                    // Options without a name key are dropped, so the names list can be shorter
                    // than from.
                    if (option.has("name"))
                        names.add(option.get("name").getAsString());
                }
                selection.setNames(names);
            }
            // The selection is kept only for a positive amount: choose 2 adds it to the feature,
            // while choose 0 discards it along with its names.
            if (selection.getAmount() > 0)
                feat.getSelections().add(selection);
        }
        // Progressions keep file order. Each gets its level, default 1, and its spells resolved
        // name by name through SpellFactory.findSpell; Feature.getFirstSpells later reads these
        // lists.
        if (feature.has("progressions"))
        {
            JsonArray jsArrayProgressions = feature.get("progressions").getAsJsonArray();
            List<FeatureProgression> progressions = new ArrayList<>();

            for (int i = 0; i < jsArrayProgressions.size(); i++)
            {
                JsonObject jsProgression = jsArrayProgressions.get(i).getAsJsonObject();
                FeatureProgression progression = new FeatureProgression();
                if (jsProgression.has("level"))
                {
                    progression.setLevel(jsProgression.get("level").getAsInt());
                }
                if (jsProgression.has("spells"))
                {
                    JsonArray jsArraySpells = jsProgression.get("spells").getAsJsonArray();
                    List<Spell> spells = new ArrayList<>();

                    for (int j = 0; j < jsArraySpells.size(); j++)
                    {
                        // One lookup is made per listed spell name, in list order.
                        spells.add(SpellFactory.findSpell(jsArraySpells.get(j).getAsString(), context ));
                    }
                    progression.setSpells(spells);
                }
                progressions.add(progression);
            }
            feat.setProgressions(progressions);
        }
        return feat;
    }

    // Reads the named array from a JSON asset; an unreadable asset gives an empty array.
    private static JsonArray loadJsonArray(final Context context, final String filename, final String arrayName)
    {
        JsonParser parser = new JsonParser();
        try
        {
            String data = DialogUtils.readAssetText(context, filename );
            // The whole asset is parsed as one top-level JSON object that must contain the named
            // array.
            JsonObject jsObject = parser.parse(data).getAsJsonObject();
            return jsObject.get(arrayName).getAsJsonArray();
        }
        catch (IOException e)
        {
            // Only an IOException is caught. After its trace is printed, the empty array below
            // makes the loaders return empty lists and the finders return their default objects.
            e.printStackTrace();
        }
        return new JsonArray();
    }

    // A description is one string or an array of paragraphs, joined with "\n" like the sheet shows them.
    private static String readDescription(final JsonElement description)
    {
        // A non-array element is returned as its string form. For example, ["Rage.", "Ends
        // early."] becomes "Rage.\nEnds early.".
        if (! description.isJsonArray())
            return description.getAsString();
        List<String> paragraphs = new ArrayList<>();
        for (JsonElement paragraph : description.getAsJsonArray())
            paragraphs.add(paragraph.getAsString());
        return StringUtils.join(paragraphs, "\n");
    }

    /**
     * Ranger fighting styles, parsed and sorted like the paladin and fighter sets.
     */
    public static List<Feature> loadRangerFightingStyles(final Context context)
    {
        List<Feature> styles = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"ranger_fighting_style.json","fighting_styles");
        for (int i = 0; i < data.size(); i++)
        {
            styles.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(styles, (Feature x, Feature y) -> compareRangerStylesByName(x, y));
        return styles;
    }

    /**
     * Matches name and subclass name ignoring case, and level exactly. The class is not checked,
     * so if two classes share a subclass name, the first such entry in the file wins.
     */
    public static Feature findSubclassFeature(final String featureName, final String subclassName, final int level, final Context context)
    {
        JsonArray data = loadJsonArray(context,"features.json","features");
        for (int i = 0; i < data.size(); i++)
        {
            JsonObject feature = data.get(i).getAsJsonObject();
            if (! feature.has("name") || ! feature.has("subclass") || ! feature.has("level"))
                continue;
            JsonObject subclass = feature.get("subclass").getAsJsonObject();
            if (! subclass.has("name"))
                continue;
            if (feature.get("name").getAsString().equalsIgnoreCase(featureName) && subclass.get("name").getAsString().equalsIgnoreCase(subclassName) && feature.get("level").getAsInt() == level)
                return parseFeature(feature,context);
        }
        return new Feature();
    }

    /**
     * The SelectableOption counterpart of findSubclassFeature, with the same "N/A" rule for
     * descriptions.
     */
    public static SelectableOption findSubclassFeatureModel(final String featureName, final String subclassName, final int level, final Context context)
    {
        JsonArray data = loadJsonArray(context,"features.json","features");
        for (int i = 0; i < data.size(); i++)
        {
            JsonObject feature = data.get(i).getAsJsonObject();
            if (! feature.has("name") || ! feature.has("subclass") || ! feature.has("level"))
                continue;
            JsonObject subclass = feature.get("subclass").getAsJsonObject();
            if (! subclass.has("name"))
                continue;
            if (feature.get("name").getAsString().equalsIgnoreCase(featureName) && subclass.get("name").getAsString().equalsIgnoreCase(subclassName) && feature.get("level").getAsInt() == level)
            {
                SelectableOption option = new SelectableOption();
                option.setName(feature.get("name").getAsString());
                if (feature.has("description"))
                {
                    option.setDescription(FeatureFlags.isAllContentEnabled() ?
                        readDescription(feature.get("description")) : "N/A");
                }
                else
                {
                    option.setDescription("N/A");
                }
                return option;
            }
        }
        return new SelectableOption();
    }

    /**
     * Loads the barbarian totemic_attunements array, then parses and sorts it by name, ignoring
     * case.
     */
    public static List<Feature> loadTotemicAttunements(final Context context)
    {
        List<Feature> totemicAttunements = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"barbarian_totemic_attunement.json","totemic_attunements");
        for (int i = 0; i < data.size(); i++)
        {
            totemicAttunements.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(totemicAttunements, (Feature x, Feature y) -> compareTotemicAttunementsByName(x, y));
        return totemicAttunements;
    }

    /**
     * Loads the barbarian totem_spirits array the same way.
     */
    public static List<Feature> loadTotemSpirits(final Context context)
    {
        List<Feature> totemSpirits = new ArrayList<>();
        JsonArray data = loadJsonArray(context,"barbarian_totem_spirit.json","totem_spirits");
        for (int i = 0; i < data.size(); i++)
        {
            totemSpirits.add(parseFeature(data.get(i).getAsJsonObject(), context ));
        }
        Collections.sort(totemSpirits, (Feature x, Feature y) -> compareTotemSpiritsByName(x, y));
        return totemSpirits;
    }
}
