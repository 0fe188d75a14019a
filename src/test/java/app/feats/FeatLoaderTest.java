/*
 * Checks the feat data under Robolectric. Feats are looked up by name in any letter case, with
 * their selections, bonuses and spells, and an unknown name gives null. The test also covers the
 * size and order of the full list and one strength prerequisite.
 */
package app.feats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import R.StrengthScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeatLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsFeatWithItsSelectionsAndReturnsNullForUnknown() {
        // The lower-case name still finds Magic Initiate, whose first selection is a spell list at
        // spell level 0 and whose second is at spell level 1.
        List<Selection> initiate = FeatLoader.findByName("magic initiate", context).getSelections();
        assertEquals(2, initiate.size());
        assertEquals(ListType.SPELLS, initiate.get(0).getListType());
        assertEquals(0, initiate.get(0).getSpellLevel());
        assertEquals(1, initiate.get(1).getSpellLevel());
        assertEquals(5, FeatLoader.findByName("Alert", context).getInitiative());
        assertEquals("Misty Step", FeatLoader.findByName("Fey Touched", context).getSpells().get(0).getName());
        // An unknown name gives null rather than an exception.
        assertNull(FeatLoader.findByName("Sleepy", context));
    }

    @Test
    public void loadsAllSortedByName() {
        List<Feat> feats = FeatLoader.loadAll(context);
        // All fourteen feats come back sorted by name, so Alert is first and War Caster sits at
        // index 13.
        assertEquals(14, feats.size());
        assertEquals("Alert", feats.get(0).getName());
        assertEquals("War Caster", feats.get(13).getName());
    }

    @Test
    public void prerequisiteScoreMustBeReached() {
        Feat grappler = FeatLoader.findByName("Grappler", context);
        CharacterSheet sheet = new CharacterSheet();
        sheet.setStrength(new StrengthScore(12));
        // A strength of 12 fails and 13 passes, which puts the Grappler threshold at exactly 13.
        assertFalse(grappler.meetsPrerequisites(sheet));
        sheet.setStrength(new StrengthScore(13));
        assertTrue(grappler.meetsPrerequisites(sheet));
    }
}
