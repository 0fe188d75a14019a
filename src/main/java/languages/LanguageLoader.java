package languages;

import X0.e_2;
import X0.i_2;
import X0.k_2;

import android.content.Context;

import app.ui.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LanguageLoader {

    /**
     * JSON keys that are absent leave the defaults: null name and script, empty speakers, both
     * flags false.
     */
    private static Language parseLanguage(i_2 languageObj, Context context) {
        Language language = new Language();

        if (languageObj.q("name")) {
            language.setName(languageObj.p("name").f());
        }

        if (languageObj.q("speakers")) {
            e_2 speakersArr = languageObj.p("speakers").c();

            List<String> speakers = new ArrayList<>();

            for (int i = 0; i < speakersArr.size(); i++) {
                speakers.add(speakersArr.l(i).f());
            }

            language.setSpeakers(speakers);
        }

        if (languageObj.q("script")) {
            language.setScript(languageObj.p("script").f());
        }

        if (languageObj.q("standard")) {
            language.setStandardLanguage(languageObj.p("standard").a());
        }

        if (languageObj.q("exotic")) {
            language.setExoticLanguage(languageObj.p("exotic").a());
        }

        return language;
    }

    /**
     * Matching ignores case and the first match wins. With no match, an empty Language comes back
     * rather than null.
     */
    public static Language findLanguage(String languageName, Context context) {
        e_2 languagesArr = loadLanguageArray(context);

        for (int i = 0; i < languagesArr.size(); i++) {
            i_2 languageObj = languagesArr.l(i).d();
            if (languageObj.q("name") && languageObj.p("name").f().equalsIgnoreCase(languageName)) {
                return parseLanguage(languageObj, context);
            }
        }

        return new Language();
    }

    private static e_2 loadLanguageArray(Context context) {
        e_2 languagesArr = new e_2();

        try {
            k_2 parser = new k_2();
            // Any IOException leaves the empty array, so callers see no languages. Parse errors
            // are not caught here.
            languagesArr = parser.a(DialogUtils.readAssetText(context, "languages.json")).d().p("languages").c();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return languagesArr;
    }

    public static List<Language> loadAllLanguages(Context context) {
        List<Language> languages = new ArrayList<>();

        e_2 languagesArr = loadLanguageArray(context);

        for (int i = 0; i < languagesArr.size(); i++) {
            languages.add(parseLanguage(languagesArr.l(i).d(), context));
        }

        // Sorted by name ignoring case. Every entry needs a name, since a null name throws during
        // the compare.
        Collections.sort(languages, (left, right) -> compareByName(left, right));

        return languages;
    }

    private static int compareByName(Language left, Language right) {
        return left.getName().compareToIgnoreCase(right.getName());
    }
}
