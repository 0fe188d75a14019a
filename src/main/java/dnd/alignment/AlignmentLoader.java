/*
 * Reads alignments.json from the app assets, takes the array under its alignments key, and either
 * looks up one entry by name or lists every name. Each public call reads and parses the file
 * again, since nothing is cached between calls. Entries without a name key are skipped by both
 * lookups.
 */
package dnd.alignment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.DialogUtils;

public abstract class AlignmentLoader
{
    /**
     * Copies only the keys that pass the has check. Missing keys leave the matching fields null.
     */
    private static Alignment parseAlignment(JsonObject object, Context context)
    {
        Alignment alignment = new Alignment();

        if(object.has("name"))
            alignment.setName(object.get("name").getAsString());

        if(object.has("short_name"))
            alignment.setShortName(object.get("short_name").getAsString());

        if(object.has("description"))
            alignment.setDescription(object.get("description").getAsString());

        return alignment;
    }

    /**
     * Reads and parses alignments.json from the assets on every call. If reading throws
     * IOException, it returns an empty JsonArray, so callers see no alignments rather than an error.
     */
    private static JsonArray loadAlignments(Context context)
    {
        try
        {
            // Only IOException is caught; malformed JSON or a missing alignments key still throws.
            return new JsonParser().parse(DialogUtils.readAssetText(context, "alignments.json")).getAsJsonObject().get("alignments").getAsJsonArray();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return new JsonArray();
    }

    /**
     * Returns the first entry whose name equals the argument ignoring case, so later duplicates
     * are never reached; with no match, or after a failed read, it returns null.
     */
    public static Alignment findAlignment(String name, Context context)
    {
        JsonArray alignments = loadAlignments(context);

        for(int i = 0; i < alignments.size(); i++)
        {
            JsonObject object = alignments.get(i).getAsJsonObject();

            if(object.has("name") && object.get("name").getAsString().equalsIgnoreCase(name))
                return parseAlignment(object, context);
        }

        return null;
    }

    public static List<String> listAlignmentNames(Context context)
    {
        List<String> names = new ArrayList<>();
        JsonArray alignments = loadAlignments(context);

        for(int i = 0; i < alignments.size(); i++)
        {
            JsonObject object = alignments.get(i).getAsJsonObject();

            if(object.has("name"))
                names.add(object.get("name").getAsString());
        }

        // Collections.sort is stable, so names equal apart from case keep their file order, and
        // duplicates are kept.
        Collections.sort(names, String::compareToIgnoreCase);
        return names;
    }
}
