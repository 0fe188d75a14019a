/*
 * Checks lookups in the class data under Robolectric. A sub-class and a class option are found
 * whatever the letter case of the name, and each lookup returns null when the name is absent. A
 * sub-class also lists its spells up to a given level.
 */
package app.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.spells.Spell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Sub-classes are read from sub_classes.json. */
@RunWith(RobolectricTestRunner.class)
public class CharacterClassRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsSubClassWithFeaturesAndSpellsByLevel() {
        SubClass life = CharacterClassRepository.findSubClass("life domain", context);
        // Features carry the sub-class name in the file's own spelling, although the lookup used
        // lower case.
        assertEquals("Disciple of Life", life.getProgressions().get(0).getFeatures().get(0).getName());
        assertEquals("Life Domain", life.getProgressions().get(0).getFeatures().get(0).getSubClassName());
        assertEquals(Arrays.asList("Bless"), names(life.getSpells(2)));
        // Spells add up by level: level 2 gives Bless alone, and level 3 adds Spiritual Weapon to
        // it.
        assertEquals(Arrays.asList("Bless", "Spiritual Weapon"), names(life.getSpells(3)));
        assertNull(CharacterClassRepository.findSubClass("Death Domain", context));
    }

    @Test
    public void findsOptionNamedAsInTheFile() {
        assertEquals("Circle of the Moon", CharacterClassRepository.findClassOption("CIRCLE OF THE MOON", context).getName());
        assertNull(CharacterClassRepository.findClassOption("Circle of Spores", context));
    }

    /**
     * Takes a raw List, casts it unchecked to List<Spell> and keeps only the names, so the lists
     * compare by value.
     */
    private static List<String> names(List spells) {
        return ((List<Spell>) spells).stream().map(Spell::getName).collect(Collectors.toList());
    }
}
