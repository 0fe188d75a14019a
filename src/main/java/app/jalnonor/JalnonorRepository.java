/*
 * Loads every object in the "jalnonor" array of the sorcerer_jalnonor.json asset, converts each
 * into a Jalnonor, and returns them sorted by name without regard to case. getJalnonor drives the
 * flow: loadJalnonorArray reads and parses the asset again on each call, parseJalnonor maps one
 * object, and compareByName sets the order. Nothing is cached between calls.
 */
package app.jalnonor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.ui.DialogUtils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class JalnonorRepository {

    /**
     * In the asset, "description" is an array of strings rather than a single string. A missing
     * "name" or "description" key leaves that field null.
     */
    private static Jalnonor parseJalnonor(JsonObject jalnonorJsonObj, Context context) {
        Jalnonor jalnonor = new Jalnonor();

        if (jalnonorJsonObj.has("name")) {
            jalnonor.setName(jalnonorJsonObj.get("name").getAsString());
        }

        if (jalnonorJsonObj.has("description")) {
            JsonArray descJsonArray = jalnonorJsonObj.get("description").getAsJsonArray();
            List<String> descriptionStrs = new ArrayList<>();
            for (int j = 0; j < descJsonArray.size(); j++) {
                descriptionStrs.add(descJsonArray.get(j).getAsString());
            }

            // Description lines are joined with newlines
            String description = StringUtils.join(descriptionStrs, "\n");

            jalnonor.setDescription(description);
        }

        return jalnonor;
    }

    /**
     * On IOException the stack trace is printed and a new JsonArray is returned instead of throwing, so
     * getJalnonor still completes.
     */
    private static JsonArray loadJalnonorArray(Context context) {
        try {
            return new JsonParser().parse(
                    DialogUtils.readAssetText(context, "sorcerer_jalnonor.json")
            ).getAsJsonObject().get("jalnonor").getAsJsonArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new JsonArray();
    }

    /**
     * Returns an empty list when the asset could not be read. Collections.sort is stable, so names
     * that are equal ignoring case keep their file order; for example "beta", "Alpha", "gamma"
     * come back as Alpha, beta, gamma.
     */
    public static List<Jalnonor> getJalnonor(Context context) {
        List<Jalnonor> jalnonorList = new ArrayList<>();
        JsonArray jalnonorJsonArr = loadJalnonorArray(context);
        for (int i = 0; i < jalnonorJsonArr.size(); i++) {
            jalnonorList.add(parseJalnonor(jalnonorJsonArr.get(i).getAsJsonObject(), context));
        }

        Collections.sort(
                jalnonorList,
                (lhs, rhs) -> compareByName(lhs, rhs)
        );

        return jalnonorList;
    }

    private static int compareByName(Jalnonor lhs, Jalnonor rhs) {
        // Compares with compareToIgnoreCase, so "alpha" and "Alpha" count as equal and neither
        // moves ahead of the other.
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
