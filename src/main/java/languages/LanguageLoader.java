/*
 * Reads language entries from the languages.json asset, whose top-level object holds a "languages"
 * array, and turns each into a Language. Every public call reads and parses the asset again.
 * findLanguage returns the first entry whose name matches ignoring case, or a blank Language when
 * none does. loadAllLanguages returns every entry sorted by name ignoring case.
 */
package languages;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import app.ui.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LanguageLoader {

    /**
     * Fields absent from the object keep a new Language's defaults: null name and script, an empty
     * speakers list and both flags false. A present field of the wrong JSON type makes the Gson
     * getter throw.
     */
    private static Language parseLanguage(JsonObject languageObj, Context context) {
        Language language = new Language();

        if (languageObj.has("name")) {
            language.setName(languageObj.get("name").getAsString());
        }

        if (languageObj.has("speakers")) {
            JsonArray speakersArr = languageObj.get("speakers").getAsJsonArray();

            List<String> speakers = new ArrayList<>();

            // Each speaker must be a JSON primitive, since getAsString throws for objects and
            // arrays.
            for (int i = 0; i < speakersArr.size(); i++) {
                speakers.add(speakersArr.get(i).getAsString());
            }

            language.setSpeakers(speakers);
        }

        if (languageObj.has("script")) {
            language.setScript(languageObj.get("script").getAsString());
        }

        if (languageObj.has("standard")) {
            language.setStandardLanguage(languageObj.get("standard").getAsBoolean());
        }

        if (languageObj.has("exotic")) {
            language.setExoticLanguage(languageObj.get("exotic").getAsBoolean());
        }

        return language;
    }

    public static Language findLanguage(String languageName, Context context) {
        JsonArray languagesArr = loadLanguageArray(context);

        for (int i = 0; i < languagesArr.size(); i++) {
            JsonObject languageObj = languagesArr.get(i).getAsJsonObject();
            if (languageObj.has("name") && languageObj.get("name").getAsString().equalsIgnoreCase(languageName)) {
                return parseLanguage(languageObj, context);
            }
        }

        // No match gives an empty Language rather than null, so callers need no null check but get
        // a null name.
        return new Language();
    }

    private static JsonArray loadLanguageArray(Context context) {
        // Starts empty, so a failed asset read yields no languages instead of null.
        JsonArray languagesArr = new JsonArray();

        try {
            JsonParser parser = new JsonParser();
            languagesArr = parser.parse(DialogUtils.readAssetText(context, "languages.json")).getAsJsonObject().get("languages").getAsJsonArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return languagesArr;
    }

    public static List<Language> loadAllLanguages(Context context) {
        List<Language> languages = new ArrayList<>();

        JsonArray languagesArr = loadLanguageArray(context);

        for (int i = 0; i < languagesArr.size(); i++) {
            languages.add(parseLanguage(languagesArr.get(i).getAsJsonObject(), context));
        }

        // Every entry must have a name, since compareByName calls compareToIgnoreCase on it and a
        // null name throws NullPointerException.
        Collections.sort(languages, (left, right) -> compareByName(left, right));

        return languages;
    }

    private static int compareByName(Language left, Language right) {
        return left.getName().compareToIgnoreCase(right.getName());
    }
}
