/*
 * Checks language lookups. A find ignores case and returns an empty language, not null, for an
 * unknown name. describe builds HTML with a bold heading for each part, and the full list of 13
 * comes sorted by name.
 */
package languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanguageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsLanguageWithItsFlagsAndDescribesIt() {
        Language draconic = LanguageLoader.findLanguage("draconic", context);
        assertEquals(Arrays.asList("Dragons", "Dragonborn"), draconic.getSpeakers());
        assertTrue(draconic.isExoticLanguage());
        assertFalse(draconic.isStandardLanguage());
        // Parts are split by a blank line (two <br/>), and the exotic flag adds a closing heading
        // with no text under it.
        assertEquals("<b>Speakers</b><br/>Dragons, Dragonborn<br/><br/><b>Script</b><br/>Draconic<br/><br/>"
                + "<b>Exotic Language</b>", draconic.describe());
    }

    @Test
    public void unknownNameGivesAnEmptyLanguage() {
        // An unknown name gives a language with a null name and an empty, non-null speakers list.
        Language language = LanguageLoader.findLanguage("Parrot", context);
        assertNull(language.getName());
        assertTrue(language.getSpeakers().isEmpty());
    }

    @Test
    public void loadsAllSortedByName() {
        List<Language> all = LanguageLoader.loadAllLanguages(context);
        // Thirteen languages, from Abyssal first to Sylvan last.
        assertEquals(13, all.size());
        assertEquals("Abyssal", all.get(0).getName());
        assertEquals("Sylvan", all.get(all.size() - 1).getName());
    }
}
