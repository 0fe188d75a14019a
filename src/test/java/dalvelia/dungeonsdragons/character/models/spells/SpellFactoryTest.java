/*
 * Checks SpellFactory over the bundled spell data. It covers parsing level text to numbers,
 * filtering spells by level, and lookups by name, class and sub-class. It also covers the HTML
 * description and the spell rows built for a character sheet with their slot counts.
 */
package dalvelia.dungeonsdragons.character.models.spells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.race.RaceLoader;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import rows.SpellGroupRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SpellFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parsesLevelsFromCantripUp() {
        // Cantrip maps to 0, and unparsable text such as "seventh" also becomes 0.
        assertEquals(0, SpellFactory.parseLevel("Cantrip"));
        assertEquals(7, SpellFactory.parseLevel("7"));
        assertEquals(0, SpellFactory.parseLevel("seventh"));
    }

    @Test
    public void filtersByLevelAndDropsUnparsableLevels() {
        List<Spell> all = SpellFactory.loadAllSpells(context);
        // Every level from 0 to 9 must have at least one spell, and each filtered spell's parsed
        // level must equal the requested level.
        for (int level = 0; level <= 9; level++) {
            final int l = level;
            List<Spell> atLevel = SpellFactory.filterBySpellLevel(all, level);
            assertTrue("no spell of level " + level, !atLevel.isEmpty());
            assertTrue(atLevel.stream().allMatch(s -> SpellFactory.parseLevel(s.getLevel()) == l));
        }
        Spell odd = new Spell();
        odd.setLevel("seventh");
        // Although "seventh" parses to 0, a level-0 filter drops it, so the filter tells a real
        // cantrip apart from an unparsable level.
        assertTrue(SpellFactory.filterBySpellLevel(new ArrayList<>(Collections.singletonList(odd)), 0).isEmpty());
        // A null list gives an empty result rather than an exception.
        assertTrue(SpellFactory.filterBySpellLevel(null, 1).isEmpty());
    }

    @Test
    public void findsSpellsByNameClassAndSubClass() {
        // Name lookup ignores case, and an unknown name returns null.
        assertEquals("3", SpellFactory.findSpell("fireball", context).getLevel());
        assertNull(SpellFactory.findSpell("Summon Pizza", context));
        // Class and sub-class lookups ignore case and return spells sorted by name.
        assertEquals(Arrays.asList("Eldritch Blast", "Hellish Rebuke", "Hex", "Misty Step"), names(SpellFactory.loadClassSpells("WARLOCK", context)));
        assertEquals(Arrays.asList("Fireball", "Hellish Rebuke"), names(SpellFactory.loadSubclassSpells("the fiend", context)));
        String description = SpellFactory.describeSpell(SpellFactory.findSpell("Fire Bolt", context));
        // The description uses HTML bold labels and line breaks, and it joins the classes with a
        // comma.
        assertTrue(description.contains("<b>School:</b><br/>Evocation"));
        assertTrue(description.contains("<b>Classes:</b><br/>Sorcerer, Wizard"));
    }

    @Test
    public void spellSheetShowsSlotsOfTheReachedProgressions() {
        CharacterClass wizard = ClassCatalog.getClassByName("Wizard", context);
        // The class level decides which progression rows count toward the slots.
        wizard.setLevel(3);
        CharacterSheet sheet = new CharacterSheet();
        sheet.setRace(RaceLoader.findByName("Human", context));
        sheet.setClasses(new HashSet<>(Collections.singletonList(wizard)));
        // This is a raw List because the rows mix SpellGroupRow headers with other row types.
        List rows = SpellFactory.buildSpellList(sheet);
        List<Integer> slots = ((List<Object>) rows).stream().filter(r -> r instanceof SpellGroupRow)
                .map(r -> ((SpellGroupRow) r).getSpellSlots()).collect(Collectors.toList());
        // cantrips known, then level 1..9 slots of a level 3 wizard
        assertEquals(Arrays.asList(3, 4, 2, 0, 0, 0, 0, 0, 0, 0), slots);
    }

    private static List<String> names(List<Spell> spells) {
        return spells.stream().map(Spell::getName).collect(Collectors.toList());
    }
}
