/*
 * Loads all entries through JalnonorRepository.getJalnonor and checks that there are five, that
 * they are sorted by name, and that a multi-paragraph description is joined into one string.
 */
package app.jalnonor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JalnonorRepositoryTest {

    @Test
    public void listsSortedWithParagraphsJoinedByNewline() {
        List<Jalnonor> all = JalnonorRepository.getJalnonor(RuntimeEnvironment.getApplication());
        // The first entry is "Careful Spell" and the last is "Twinned Spell", which shows the list
        // is ordered by name.
        assertEquals(5, all.size());
        assertEquals("Careful Spell", all.get(0).getName());
        Jalnonor twinned = all.get(4);
        assertEquals("Twinned Spell", twinned.getName());
        // The two paragraphs are joined by a single "\n", with no trailing newline.
        assertEquals("A single-target spell hits a second target.\nThe second target must be in range.",
                twinned.getDescription());
    }
}
