/*
 * Loads the eldritch invocations and checks three things: they come sorted by name, a description
 * of several paragraphs is joined with newlines, and the prerequisite check needs both the class
 * level and a named feature.
 */
package invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import background.Background;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EldritchInvocationLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadsAllSortedWithParagraphsJoined() {
        List<EldritchInvocation> all = EldritchInvocationLoader.loadAllInvocations(context);
        // Five invocations; the first by name is Agonizing Blast, whose two paragraphs are joined
        // by one newline.
        assertEquals(5, all.size());
        assertEquals("Agonizing Blast", all.get(0).getName());
        assertEquals("Your eldritch blast adds your charisma to its damage.\nIt lasts until you give it up.",
                all.get(0).getDescription());
    }

    @Test
    public void levelAndFeaturePrerequisitesMustBothHold() {
        // Index 4, the last in sorted order, is Thirsting Blade.
        EldritchInvocation blade = EldritchInvocationLoader.loadAllInvocations(context).get(4);
        assertEquals("Thirsting Blade", blade.getName());
        CharacterSheet sheet = new CharacterSheet();
        CharacterClass warlock = new CharacterClass();
        warlock.setLevel(5);
        // One class at level 5, and a background whose feature list starts empty.
        sheet.setClasses(new HashSet<>(Collections.singletonList(warlock)));
        Background background = new Background();
        background.setFeatures(new ArrayList<>());
        sheet.setBackground(background);
        // Level 5 alone does not meet the prerequisites.
        assertFalse(blade.meetsPrerequisites(sheet));
        Feature pact = new Feature();
        pact.setName("pact of the blade");
        // Once a feature named pact of the blade is in the background's features, the check
        // passes.
        background.getFeatures().add(pact);
        assertTrue(blade.meetsPrerequisites(sheet));
        // Dropping to level 4 fails again with the feature still present, so both conditions are
        // checked.
        warlock.setLevel(4);
        assertFalse(blade.meetsPrerequisites(sheet));
    }
}
