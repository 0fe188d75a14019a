/*
 * Reads racial traits by name through TraitLoader and checks what a trait carries: dragon
 * ancestries, granted spells, weapon proficiencies, speed, and the selections it asks the player
 * to make. A lowercase name still finds its trait, and an unknown one gives null.
 */
package dnd.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.proficiency.Proficiency;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Traits are read from traits.json. */
@RunWith(RobolectricTestRunner.class)
public class TraitLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void draconicAncestryListsDragonsAndAsksForOne() {
        Trait trait = TraitLoader.findTrait("Draconic Ancestry", context);
        // Four ancestries; the one at index 1 summarises the blue dragon with lightning damage.
        assertEquals(4, trait.getDraconicAncestries().size());
        assertEquals("Blue Dragon with Lightning Damage", trait.getDraconicAncestries().get(1).getSummary());
        // The trait owes one DRACONIC_ANCESTRY choice.
        Selection selection = trait.getSelections().get(0);
        assertEquals(ListType.DRACONIC_ANCESTRY, selection.getListType());
        assertEquals(1, selection.getAmount());
        assertNull(TraitLoader.findTrait("Wings", context));
    }

    @Test
    public void readsSpellsProficienciesLanguagesAndSpeed() {
        // The lowercase name still finds the trait.
        Trait legacy = TraitLoader.findTrait("infernal legacy", context);
        assertEquals("Thaumaturgy", legacy.getSpells().get(0).getName());
        // Its first choice is a level 1 spell limited to the Warlock list.
        Selection spells = legacy.getSelections().get(0);
        assertEquals(ListType.SPELLS, spells.getListType());
        assertEquals(1, spells.getSpellLevel());
        assertEquals(Collections.singletonList("Warlock"), spells.getNames());

        Trait training = TraitLoader.findTrait("Dwarven Combat Training", context);
        // The four weapon proficiencies in this order, plus a pending tool proficiency choice.
        assertEquals(Arrays.asList("Battleaxe", "Handaxe", "Light Hammer", "Warhammer"),
                training.getProficiencies().stream().map(Proficiency::getName).collect(Collectors.toList()));
        assertEquals(ListType.TOOL_PROFICIENCIES, training.getSelections().get(0).getListType());

        List<Selection> language = TraitLoader.findTrait("Extra Language", context).getSelections();
        assertEquals(ListType.LANGUAGES, language.get(0).getListType());
        // Fleet of Foot sets speed 35.
        assertEquals(35, TraitLoader.findTrait("Fleet of Foot", context).getSpeed());
    }
}
