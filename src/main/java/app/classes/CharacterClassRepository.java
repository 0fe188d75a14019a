/*
 * Looks up subclass entries in the sub_classes.json asset by case-insensitive name and turns a
 * match into either a fully parsed SubClass or a lighter SelectableOption for a picker. Both
 * public lookups call loadClassArray, which reads and parses the asset again on every call, then
 * scan the "sub_classes" array in order and stop at the first match. parseSubClass builds each
 * progression in file order, resolving feature names through FeatureLoader with the subclass name
 * and level, and spell names through SpellFactory. No state is kept between calls; the class holds
 * only static methods.
 */
package app.classes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.nav.FeatureFlags;
import app.ui.DialogUtils;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.classes.SubClassProgression;
import dalvelia.dungeonsdragons.character.models.features.FeatureLoader;
import dalvelia.dungeonsdragons.character.models.spells.SpellFactory;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CharacterClassRepository {

    /**
     * Every key is optional: a missing name or description leaves that field null, and a missing
     * "progression" keeps the list SubClass starts with. The name is read before progressions
     * because each feature lookup is given cClass.getName(); with no "name" key that argument is
     * null.
     */
    private static SubClass parseSubClass(JsonObject classObj, Context context) {
        SubClass cClass = new SubClass();

        if (classObj.has("name")) {
            cClass.setName(
                    classObj.get("name").getAsString()
            );
        }

        if (classObj.has("description")) {
            cClass.setDescription(
                    classObj.get("description").getAsString()
            );
        }

        if (classObj.has("progression")) {
            JsonArray progressionJsonArray = classObj.get("progression").getAsJsonArray();

            List<SubClassProgression> progressionList = new ArrayList<>();

            // Progressions keep the JSON order, so the index in the list matches the index in the
            // asset, not the level value.
            for (int j = 0; j < progressionJsonArray.size(); j++) {
                JsonObject progressionObj = progressionJsonArray.get(j).getAsJsonObject();
                SubClassProgression progression = new SubClassProgression();

                // Level must be set before features are read, because findSubclassFeature receives this
                // level and the class name parsed above.
                if (progressionObj.has("level")) {
                    progression.setLevel(
                            progressionObj.get("level").getAsInt()
                    );
                }

                if (progressionObj.has("features")) {
                    JsonArray featureJsonArray = progressionObj.get("features").getAsJsonArray();
                    List featureList = new ArrayList<>();
                    // Each name is resolved by its own lookup, in array order; three names mean
                    // three calls and three list entries.
                    for (int k = 0; k < featureJsonArray.size(); k++) {
                        featureList.add(FeatureLoader.findSubclassFeature(
                                featureJsonArray.get(k).getAsString(),
                                cClass.getName(),
                                progression.getLevel(),
                                context
                        ));
                    }
                    progression.setFeatures(featureList);
                }

                if (progressionObj.has("spells")) {
                    JsonArray spellJsonArray = progressionObj.get("spells").getAsJsonArray();
                    List spellList = new ArrayList<>();
                    for (int k = 0; k < spellJsonArray.size(); k++) {
                        spellList.add(SpellFactory.findSpell(
                                spellJsonArray.get(k).getAsString(),
                                context
                        ));
                    }
                    progression.setSpells(spellList);
                }

                // A progression is added even when it has neither "features" nor "spells", so an
                // entry that holds only a level still appears.
                progressionList.add(progression);
            }
            cClass.setProgressions(progressionList);
        }
        return cClass;
    }

    /**
     * Returns a fully parsed SubClass for the first entry whose name equals the query ignoring
     * case, e.g. "abc" matches "Abc". Entries without a "name" key are skipped. Returns null when
     * nothing matches, which also happens when the asset could not be read and the array is empty.
     */
    public static SubClass findSubClass(String name, Context context) {
        JsonArray subClassesArr = loadClassArray(context);
        for (int i = 0; i < subClassesArr.size(); i++) {
            JsonObject classObj = subClassesArr.get(i).getAsJsonObject();
            if (classObj.has("name") && classObj.get("name").getAsString().equalsIgnoreCase(name)) {
                return parseSubClass(classObj, context);
            }
        }
        return null;
    }

    /**
     * Uses the same matching rule as findSubClass but copies only the name and description, and
     * skips the feature and spell lookups entirely.
     */
    public static SelectableOption findClassOption(String name, Context context) {
        JsonArray subClassesArr = loadClassArray(context);
        for (int i = 0; i < subClassesArr.size(); i++) {
            JsonObject classObj = subClassesArr.get(i).getAsJsonObject();
            if (classObj.has("name") && classObj.get("name").getAsString().equalsIgnoreCase(name)) {
                SelectableOption subClassOption = new SelectableOption();

                // The name comes from the asset, so its casing wins over the query: looking up
                // "abc" yields an option named "Abc".
                subClassOption.setName(classObj.get("name").getAsString());
                if (classObj.has("description")) {
                    // The description text is shown only while FeatureFlags.isAllContentEnabled()
                    // is true; otherwise "N/A" is stored even when a description exists.
                    subClassOption.setDescription(
                            (FeatureFlags.isAllContentEnabled())
                                    ? classObj.get("description").getAsString()
                                    : "N/A"
                    );
                } else {
                    // An entry without a description always gets "N/A", whatever the flag says.
                    subClassOption.setDescription("N/A");
                }
                return subClassOption;
            }
        }
        return null;
    }

    /**
     * On IOException the stack trace is printed and a new JsonArray is returned instead of throwing, so
     * both lookups still run their loops.
     */
    private static JsonArray loadClassArray(Context context) {
        try {
            // The asset must hold a top-level object with a "sub_classes" array. Only IOException
            // is caught here; a syntax error or a missing key raises a different exception, which
            // reaches the caller.
            return new JsonParser().parse(
                    DialogUtils.readAssetText(context, "sub_classes.json")
            ).getAsJsonObject().get("sub_classes").getAsJsonArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new JsonArray();
    }
}
