package dnd.alignment;

import X0.e_2;
import X0.i_2;
import X0.k_2;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.DialogUtils;

public abstract class AlignmentLoader
{
    /**
     * Copies only the keys that pass the q check. Missing keys leave the matching fields null.
     */
    private static Alignment parseAlignment(i_2 object, Context context)
    {
        Alignment alignment = new Alignment();

        if(object.q("name"))
            alignment.setName(object.p("name").f());

        if(object.q("short_name"))
            alignment.setShortName(object.p("short_name").f());

        if(object.q("description"))
            alignment.setDescription(object.p("description").f());

        return alignment;
    }

    /**
     * Reads and parses alignments.json from the assets on every call. If reading throws
     * IOException, it returns an empty e_2, so callers see no alignments rather than an error.
     */
    private static e_2 loadAlignments(Context context)
    {
        try
        {
            return new k_2().a(DialogUtils.readAssetText(context, "alignments.json")).d().p("alignments").c();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        return new e_2();
    }

    /**
     * Matches the name ignoring case, and the first match wins. Returns null when nothing matches
     * or loading failed.
     */
    public static Alignment findAlignment(String name, Context context)
    {
        e_2 alignments = loadAlignments(context);

        for(int i = 0; i < alignments.size(); i++)
        {
            i_2 object = alignments.l(i).d();

            if(object.q("name") && object.p("name").f().equalsIgnoreCase(name))
                return parseAlignment(object, context);
        }

        return null;
    }

    /**
     * Skips entries without a name. The result is sorted ignoring case and is empty if loading
     * failed.
     */
    public static List listAlignmentNames(Context context)
    {
        List<String> names = new ArrayList<>();
        e_2 alignments = loadAlignments(context);

        for(int i = 0; i < alignments.size(); i++)
        {
            i_2 object = alignments.l(i).d();

            if(object.q("name"))
                names.add(object.p("name").f());
        }

        Collections.sort(names, String::compareToIgnoreCase);
        return names;
    }
}
