package invocation;

import X0.e_2;
import X0.i_2;
import X0.k_2;

import android.content.Context;

import app.ui.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text.StringUtils;

public abstract class EldritchInvocationLoader
{
    private static EldritchInvocation parseInvocation(i_2 json, Context context)
    {
        EldritchInvocation invocation = new EldritchInvocation();
        if (json.q("name"))
        {
            invocation.setName(json.p("name").f());
        }
        if (json.q("description"))
        {
            // Description is a JSON array of paragraphs that gets flattened into one string.
            e_2 descriptionArray = json.p("description").c();
            List descriptionList = new ArrayList<>();
            for (int index = 0; index < descriptionArray.size(); index++)
            {
                descriptionList.add(descriptionArray.l(index).f());
            }
            // Paragraphs are joined with "\n" as the separator, e.g. ["A", "B"] becomes "A\nB".
            invocation.setDescription(StringUtils.join(descriptionList, "\n"));
        }
        if (json.q("prerequisites"))
        {
            e_2 prerequisites = json.p("prerequisites").c();
            // Each entry may set any of level, spell and feature. A later entry overwrites an
            // earlier one of the same kind, so only the last of each is kept.
            for (int index = 0; index < prerequisites.size(); index++)
            {
                i_2 prereq = prerequisites.l(index).d();
                if (prereq.q("level"))
                {
                    invocation.setPreReqLevel(prereq.p("level").b());
                }
                if (prereq.q("spell"))
                {
                    invocation.setPreReqSpell(prereq.p("spell").f());
                }
                if (prereq.q("feature"))
                {
                    invocation.setPreReqFeature(prereq.p("feature").f());
                }
            }
        }
        return invocation;
    }

    private static e_2 loadInvocationsJson(Context context)
    {
        try
        {
            String text = DialogUtils.readAssetText(context, "warlock_eldritch_invocations.json");
            return new k_2()
                    .a(text)
                    .d()
                    .p("eldritch_invocations")
                    .c();
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            // Only IOException is caught. A read failure yields an empty array, so
            // loadAllInvocations returns an empty list rather than throwing.
            return new e_2();
        }
    }

    public static List loadAllInvocations(Context context)
    {
        // Every entry is parsed and kept. No filtering by prerequisites happens here; callers use
        // meetsPrerequisites for that.
        List invocations = new ArrayList<>();
        e_2 backgrounds = loadInvocationsJson(context);
        for (int index = 0; index < backgrounds.size(); index++)
        {
            i_2 background = backgrounds.l(index).d();
            invocations.add(parseInvocation(background, context));
        }
        // Sorted by name, ignoring case. compareByName calls getName on both sides, so every
        // invocation in the file is expected to have a name.
        Collections.sort(invocations, (first, second) ->
                compareByName((EldritchInvocation) first, (EldritchInvocation) second));
        return invocations;
    }

    private static int compareByName(EldritchInvocation first, EldritchInvocation second)
    {
        return first.getName().compareToIgnoreCase(second.getName());
    }


}
