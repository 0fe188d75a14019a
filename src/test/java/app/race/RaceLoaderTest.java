/*
 * Tests RaceLoader over the bundled race data. findByName must build a Race with size, age, height
 * and speed ranges, ability bonuses, subraces, traits, languages and selections. A race's "select"
 * counts become Selection objects only when they are positive. The tests also check the sorted
 * name list, the subrace lookup by race name, and the NullPointerException for the subraces of an
 * unknown race.
 */
package app.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.model.Size;
import app.race2.SubRace;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import languages.Language;
import R.Ability;
import dnd.race.Trait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RaceLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsRaceWithItsSubRacesTraitsAndRanges() {
        // "DWARF" finds the Dwarf race, so the match ignores case.
        Race dwarf = RaceLoader.findByName("DWARF", context);
        assertEquals(Size.MEDIUM, dwarf.getSize());
        assertEquals(30, dwarf.getMinAge());
        assertEquals(350, dwarf.getMaxAge());
        assertEquals(5, dwarf.getMaxHeightFt());
        assertEquals(25, dwarf.getSpeed());
        // The bonus map holds only Constitution +2; singletonMap is equal to any Map with the same
        // entries.
        assertEquals(Collections.singletonMap(Ability.CONSTITUTION, 2), dwarf.getAbilityBonuses());
        // Subraces, traits and languages keep the data's order, not alphabetical order: "Dwarven
        // Resilience" comes before "Dwarven Combat Training".
        assertEquals(Arrays.asList("Hill Dwarf", "Mountain Dwarf"),
                dwarf.getSubRaces().stream().map(SubRace::getName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Darkvision", "Dwarven Resilience", "Dwarven Combat Training"),
                dwarf.getTraits().stream().map(Trait::getName).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Common", "Dwarvish"),
                dwarf.getLanguages().stream().map(Language::getName).collect(Collectors.toList()));
        // A race with no choices gives an empty list, not null, and no subrace is set until one is
        // chosen.
        assertTrue(dwarf.getSelections().isEmpty());
        assertNull(dwarf.getSubRace());
        // An unknown race returns null.
        assertNull(RaceLoader.findByName("Kobold", context));
    }

    @Test
    public void positiveSelectCountsBecomeSelections() {
        // The Half-Elf's ability-bonus choice of 2 comes before its single language choice.
        List<Selection> halfElf = RaceLoader.findByName("Half-Elf", context).getSelections();
        assertEquals(ListType.ABILITY_BONUS, halfElf.get(0).getListType());
        assertEquals(2, halfElf.get(0).getAmount());
        assertEquals(ListType.LANGUAGES, halfElf.get(1).getListType());
        assertEquals(1, halfElf.get(1).getAmount());
        // Human's ability "select" is 0, so only its language choice remains.
        List<Selection> human = RaceLoader.findByName("Human", context).getSelections();
        // Human has no ability-bonus selection, only the language one.
        assertEquals(1, human.size());
        assertEquals(ListType.LANGUAGES, human.get(0).getListType());
    }

    @Test
    public void listsNamesSortedAndSubRacesByRaceName() {
        // Sorted by String order: "Half-Elf" comes before "Halfling" because '-' sorts before 'l'.
        List<String> names = RaceLoader.loadNames(context);
        assertEquals(Arrays.asList("Dragonborn", "Dwarf", "Elf", "Gnome", "Half-Elf", "Halfling", "Human", "Tiefling"), names);
        // Every listed race must resolve its subraces without throwing, and each subrace must have
        // a name.
        for (String name : names)
            RaceLoader.getSubRacesByName(name, context).forEach(s -> assertTrue(s.getName() != null));
        // The subrace lookup also ignores case: "elf" finds the Elf's two subraces.
        assertEquals(2, RaceLoader.getSubRacesByName("elf", context).size());
    }

    /**
     * The subrace lookup for a race that does not exist throws NullPointerException rather than
     * returning an empty list.
     */
    @Test(expected = NullPointerException.class)
    public void subRacesOfAnUnknownRaceThrow() {
        RaceLoader.getSubRacesByName("Kobold", context);
    }
}
