package app.jalnonor;

import X0.e_2;
import X0.i_2;
import X0.k_2;

import app.ui.DialogUtils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.text.b_2;

public abstract class JalnonorRepository {

    /**
     * A missing key leaves that field null.
     */
    private static Jalnonor parseJalnonor(i_2 jalnonorJsonObj, Context context) {
        Jalnonor jalnonor = new Jalnonor();

        if (jalnonorJsonObj.q("name")) {
            jalnonor.setName(jalnonorJsonObj.p("name").f());
        }

        if (jalnonorJsonObj.q("description")) {
            e_2 descJsonArray = jalnonorJsonObj.p("description").c();
            List<String> descriptionStrs = new ArrayList<>();
            for (int j = 0; j < descJsonArray.size(); j++) {
                descriptionStrs.add(descJsonArray.l(j).f());
            }

            // Description lines are joined with newlines
            String description = b_2.d(descriptionStrs, "\n");

            jalnonor.setDescription(description);
        }

        return jalnonor;
    }

    /**
     * On IOException the stack trace is printed and a new e_2 is returned instead of throwing, so
     * getJalnonor still completes.
     */
    private static e_2 loadJalnonorArray(Context context) {
        try {
            return new k_2().a(
                    DialogUtils.readAssetText(context, "sorcerer_jalnonor.json")
            ).d().p("jalnonor").c();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new e_2();
    }

    public static List<Jalnonor> getJalnonor(Context context) {
        List<Jalnonor> jalnonorList = new ArrayList<>();
        e_2 jalnonorJsonArr = loadJalnonorArray(context);
        for (int i = 0; i < jalnonorJsonArr.size(); i++) {
            jalnonorList.add(parseJalnonor(jalnonorJsonArr.l(i).d(), context));
        }

        // Sorting ignores case, and Collections.sort is stable, so "Quicken" and "quicken" keep
        // their file order. Every entry needs a "name", because compareToIgnoreCase is called on
        // it.
        Collections.sort(
                jalnonorList,
                (lhs, rhs) -> compareByName(lhs, rhs)
        );

        return jalnonorList;
    }

    private static int compareByName(Jalnonor lhs, Jalnonor rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
