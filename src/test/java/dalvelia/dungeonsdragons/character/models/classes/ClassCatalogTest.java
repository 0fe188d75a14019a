/*
 * Checks ClassCatalog against the bundled class data. It covers the class name list and lookup by
 * name, which ignores case and gives null for an unknown class. It also covers a built class's hit
 * die, sub-classes, primary abilities and selections, its per-level progression rows, and which
 * classes a sheet qualifies for by its ability scores.
 */
package dalvelia.dungeonsdragons.character.models.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheetTest;
import R.Ability;
import R.WisdomScore;
import app.classes.SubClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ClassCatalogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void namesEveryClassTheCodeSwitchesOn() {
        assertEquals(Arrays.asList("Barbarian", "Bard", "Cleric", "Druid", "Fighter", "Monk", "Paladin", "Ranger",
                "Rogue", "Sorcerer", "Warlock", "Wizard"), ClassCatalog.getClassNames(context));
        assertNull(ClassCatalog.getClassByName("Necromancer", context));
        // For an unknown class the description falls back to "N/A" rather than null.
        assertEquals("N/A", ClassCatalog.getClassDescription("Necromancer", context));
    }

    @Test
    public void buildsClassWithDieSubClassesAndSelections() {
        // The lower-case name still finds the Fighter.
        CharacterClass fighter = ClassCatalog.getClassByName("fighter", context);
        assertEquals(10, fighter.getHitDie().getFace());
        assertEquals(Arrays.asList("Champion", "Battle Master"),
                fighter.getSubClasses().stream().map(SubClass::getName).collect(Collectors.toList()));
        assertEquals(Arrays.asList(Ability.STRENGTH, Ability.DEXTERITY), fighter.getPrimaryAbilities());
        List<ListType> types = fighter.getSelections().stream().map(Selection::getListType).collect(Collectors.toList());
        // Selections keep the data's order: the primary ability choice first, then skill and
        // weapon proficiencies.
        assertEquals(Arrays.asList(ListType.PRIMARY_ABILITY, ListType.SKILL_PROFICIENCIES, ListType.WEAPON_PROFICIENCIES), types);
    }

    @Test
    public void progressionRowsHoldTheFeaturesOfTheirLevel() {
        List<ClassProgression> rows = ClassCatalog.getClassByName("Fighter", context).getProgressions();
        // There are four rows, one per level's features. Row 0 holds Fighting Style, row 2 a
        // sub-class choice and row 3 an ability-or-feat choice.
        assertEquals(4, rows.size());
        Feature style = rows.get(0).getFeatures().get(0);
        assertEquals("Fighting Style", style.getName());
        assertEquals(ListType.FIGHTER_FIGHTING_STYLE, style.getSelections().get(0).getListType());
        assertEquals(ListType.SUB_CLASS, rows.get(2).getFeatures().get(0).getSelections().get(0).getListType());
        assertEquals(ListType.ABILITY_OR_FEAT, rows.get(3).getFeatures().get(0).getSelections().get(0).getListType());
    }

    @Test
    public void offersAClassOnlyWhenEveryRequiredScoreIsMet() {
        // The wizard's DEX 14 meets the Rogue's score; Monk and Ranger also need WIS 13.
        CharacterSheet wizard = CharacterSheetTest.wizard();
        // Lowering WIS to 12 puts Monk and Ranger out of reach and leaves the wizard's other
        // scores as CharacterSheetTest built them.
        wizard.setWisdom(new WisdomScore(12));
        List<String> available = ClassCatalog.getAvailableClasses(context, wizard);
        // The list is sorted because the catalog's order is not what this test checks.
        Collections.sort(available);
        assertEquals(Arrays.asList("Rogue", "Wizard"), available);
    }
}
