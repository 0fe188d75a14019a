/*
 * Loads every invocation from the warlock_eldritch_invocations.json asset, turning each entry of
 * its "eldritch_invocations" array into an EldritchInvocation and returning them sorted by name.
 * The asset is read again on each call to loadAllInvocations, and parseInvocation fills each
 * object through its setters.
 */
package invocation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import app.ui.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class EldritchInvocationLoader
{
    private static EldritchInvocation parseInvocation(JsonObject json, Context context)
    {
        EldritchInvocation invocation = new EldritchInvocation();
        if (json.has("name"))
        {
            invocation.setName(json.get("name").getAsString());
        }
        if (json.has("description"))
        {
            // The description is stored in JSON as an array of strings and joined with newlines
            // into one string, so ["A", "B"] becomes "A\nB".
            JsonArray descriptionArray = json.get("description").getAsJsonArray();
            List descriptionList = new ArrayList<>();
            for (int index = 0; index < descriptionArray.size(); index++)
            {
                descriptionList.add(descriptionArray.get(index).getAsString());
            }
            invocation.setDescription(StringUtils.join(descriptionList, "\n"));
        }
        if (json.has("prerequisites"))
        {
            // Each prerequisite object may carry "level", "spell" and "feature" keys. Each one
            // sets a single field, so a later object overwrites an earlier one with the same key:
            // [{"level": 5}, {"level": 9}] leaves 9.
            JsonArray prerequisites = json.get("prerequisites").getAsJsonArray();
            for (int index = 0; index < prerequisites.size(); index++)
            {
                JsonObject prereq = prerequisites.get(index).getAsJsonObject();
                if (prereq.has("level"))
                {
                    invocation.setPreReqLevel(prereq.get("level").getAsInt());
                }
                if (prereq.has("spell"))
                {
                    invocation.setPreReqSpell(prereq.get("spell").getAsString());
                }
                if (prereq.has("feature"))
                {
                    invocation.setPreReqFeature(prereq.get("feature").getAsString());
                }
            }
        }
        return invocation;
    }

    /**
     * A read failure prints the stack trace and yields an empty array, which gives an empty result
     * list. Malformed JSON is not caught here.
     */
    private static JsonArray loadInvocationsJson(Context context)
    {
        try
        {
            String text = DialogUtils.readAssetText(context, "warlock_eldritch_invocations.json");
            return new JsonParser()
                    .parse(text)
                    .getAsJsonObject()
                    .get("eldritch_invocations")
                    .getAsJsonArray();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            return new JsonArray();
        }
    }

    public static List<EldritchInvocation> loadAllInvocations(Context context)
    {
        List invocations = new ArrayList<>();
        JsonArray backgrounds = loadInvocationsJson(context);
        for (int index = 0; index < backgrounds.size(); index++)
        {
            JsonObject background = backgrounds.get(index).getAsJsonObject();
            invocations.add(parseInvocation(background, context));
        }
        // Sorts case-insensitively by name. compareByName calls compareToIgnoreCase on each name,
        // so the sort relies on every entry having a "name" key.
        Collections.sort(invocations, (first, second) ->
                compareByName((EldritchInvocation) first, (EldritchInvocation) second));
        return invocations;
    }

    private static int compareByName(EldritchInvocation first, EldritchInvocation second)
    {
        return first.getName().compareToIgnoreCase(second.getName());
    }


}
