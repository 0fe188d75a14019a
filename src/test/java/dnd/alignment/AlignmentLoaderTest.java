/*
 * Checks alignment lookups against the app's data: a find by name that ignores case and gives null
 * for an unknown name, and a sorted list of all nine names in which each name finds itself.
 */
package dnd.alignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlignmentLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsByNameIgnoringCaseAndReturnsNullForUnknown() {
        // "lawful GOOD" finds the entry named "Lawful Good".
        Alignment alignment = AlignmentLoader.findAlignment("lawful GOOD", context);
        assertEquals("Lawful Good", alignment.getName());
        assertTrue(alignment.getDescription().contains("promises"));
        assertNull(AlignmentLoader.findAlignment("Lawful Silly", context));
    }

    @Test
    public void listsEveryNameSortedAndEachResolves() {
        List<String> names = AlignmentLoader.listAlignmentNames(context);
        // Nine names, sorted so "Chaotic Evil" comes first.
        assertEquals(9, names.size());
        assertEquals("Chaotic Evil", names.get(0));
        // Each listed name must find an alignment with exactly that name.
        for (String name : names)
            assertEquals(name, AlignmentLoader.findAlignment(name, context).getName());
    }
}
