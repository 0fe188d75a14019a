/*
 * Checks BackgroundLoader against the bundled background data. Lookup by name builds a Background
 * with its lists, features and selections. An unknown name gives an empty Background rather than
 * null, and the name list comes back sorted.
 */
package background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BackgroundLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsBackgroundWithListsFeaturesAndSelections() {
        // The upper-case name still matches, so lookup ignores case.
        Background soldier = BackgroundLoader.findBackground("SOLDIER", context);
        assertEquals(Arrays.asList("Officer", "Scout", "Cook"), soldier.getSpecialities());
        assertEquals(2, soldier.getBonds().size());
        assertEquals("Military Rank", soldier.getFeatures().get(0).getName());
        List<ListType> types = soldier.getSelections().stream().map(Selection::getListType).collect(Collectors.toList());
        // Selections keep the order weapon, then armor, then skill proficiencies.
        assertEquals(Arrays.asList(ListType.WEAPON_PROFICIENCIES, ListType.ARMOR_PROFICIENCIES, ListType.SKILL_PROFICIENCIES), types);
    }

    @Test
    public void unknownNameGivesAnEmptyBackground() {
        Background none = BackgroundLoader.findBackground("Astronaut", context);
        assertNull(none.getName());
        assertTrue(none.getFeatures().isEmpty());
    }

    @Test
    public void listsNamesSorted() {
        List<String> names = BackgroundLoader.listBackgroundNames(context);
        // There are ten backgrounds, so index 9 is the last one in alphabetical order.
        assertEquals(10, names.size());
        assertEquals("Acolyte", names.get(0));
        assertEquals("Soldier", names.get(9));
    }
}
