/*
 * Checks FeatureLoader's lookups against the bundled feature data. These cover class features
 * matched by name, class and level, sub-class and background features, and the option lists of
 * fighting styles, totem spirits, pact boons and land circles. A lookup that matches nothing
 * returns a Feature whose name is null, so callers test the name instead of checking for null.
 */
package dalvelia.dungeonsdragons.character.models.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import dalvelia.dungeonsdragons.character.models.spells.Spell;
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
public class FeatureLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsClassFeatureByNameClassAndLevel() {
        // Name and class match regardless of case, but the level must match exactly.
        Feature fighter = FeatureLoader.findClassFeature("fighting style", "Fighter", 1, context);
        assertEquals("Fighter", fighter.getClassName());
        assertEquals(ListType.FIGHTER_FIGHTING_STYLE, fighter.getSelections().get(0).getListType());
        // The same feature name under another class carries that class's own selection list.
        Feature paladin = FeatureLoader.findClassFeature("Fighting Style", "paladin", 2, context);
        assertEquals(ListType.PALADIN_FIGHTING_STYLE, paladin.getSelections().get(0).getListType());
        // Same name and class at another level: a blank feature, not null.
        assertNull(FeatureLoader.findClassFeature("Fighting Style", "Fighter", 2, context).getName());
        // findClassFeatureModel follows the same matching rule: a hit has the name, and a miss has
        // a null name.
        assertEquals("Fighting Style", FeatureLoader.findClassFeatureModel("Fighting Style", "Fighter", 1, context).getName());
        assertNull(FeatureLoader.findClassFeatureModel("Fighting Style", "Wizard", 1, context).getName());
    }

    @Test
    public void findsSubClassAndBackgroundFeatures() {
        // A choice between features names other features of the same sub-class and level.
        Selection prey = FeatureLoader.findSubclassFeature("Hunter's Prey", "hunter", 3, context).getSelections().get(0);
        assertEquals(ListType.FEATURES, prey.getListType());
        // The choice itself was found under "hunter", and each option resolves under "Hunter", so
        // the sub-class match ignores case.
        for (String option : prey.getNames())
            assertEquals("Hunter", FeatureLoader.findSubclassFeature(option, "Hunter", 3, context).getSubClassName());
        Selection tools = FeatureLoader.findSubclassFeature("Student of War", "battle master", 3, context).getSelections().get(0);
        assertEquals(ListType.TOOL_PROFICIENCIES, tools.getListType());
        // Level 4 misses because the feature is tied to level 3.
        assertNull(FeatureLoader.findSubclassFeature("Student of War", "Battle Master", 4, context).getName());
        assertEquals(Arrays.asList("A benefit that comes from your life as a soldier."),
                FeatureLoader.findBackgroundFeature("Military Rank", "Soldier", context).getDescriptions());
        // A background feature is bound to its own background, so Sage does not find Military
        // Rank.
        assertNull(FeatureLoader.findBackgroundFeature("Military Rank", "Sage", context).getName());
    }

    @Test
    public void loadsEachOptionListSortedByName() {
        assertEquals(Arrays.asList("Archery", "Defense", "Dueling", "Great Weapon Fighting", "Protection", "Two-Weapon Fighting"),
                names(FeatureLoader.loadFightingStyles(context)));
        // For these lists only the count is checked, not their contents.
        assertEquals(4, FeatureLoader.loadRangerFightingStyles(context).size());
        assertEquals(3, FeatureLoader.loadTotemSpirits(context).size());
        assertEquals(3, FeatureLoader.loadPactBoons(context).size());
        // Mountain is third in the sorted circle list, and its first spells are only Misty Step.
        Feature mountain = FeatureLoader.loadCirclesOfTheLands(context).get(2);
        assertEquals("Mountain", mountain.getName());
        assertEquals(Arrays.asList("Misty Step"), ((List<Spell>) mountain.getFirstSpells()).stream().map(Spell::getName).collect(Collectors.toList()));
    }

    private static List<String> names(List<Feature> features) {
        return features.stream().map(Feature::getName).collect(Collectors.toList());
    }
}
