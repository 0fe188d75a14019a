/*
 * Tests SubRaceLoader.findByName: case-insensitive lookup, fixed ability bonuses, a selection
 * created only for a positive "select" count, traits, and null for an unknown subrace.
 */
package app.race2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dalvelia.dungeonsdragons.picker.models.ListType;
import R.Ability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SubRaceLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsSubRaceWithBonusesSelectionAndTraits() {
        // The lower-case "rock gnome" finds "Rock Gnome".
        SubRace gnome = SubRaceLoader.findByName("rock gnome", context);
        assertEquals("Rock Gnome", gnome.getName());
        // Only Constitution +1 comes as a fixed bonus; any further ability choice is a selection
        // instead.
        assertEquals(Collections.singletonMap(Ability.CONSTITUTION, 1), gnome.getAbilityBonuses());
        assertEquals(ListType.ABILITY_BONUS, gnome.getSelections().get(0).getListType());
        assertEquals("Tinker", gnome.getTraits().get(0).getName());
        // A "select" of 0 adds no selection.
        assertTrue(SubRaceLoader.findByName("Hill Dwarf", context).getSelections().isEmpty());
        // An unknown subrace returns null.
        assertNull(SubRaceLoader.findByName("Deep Gnome", context));
    }
}
