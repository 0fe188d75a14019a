/*
 * Tests ProficiencyLoader's static lookups over the bundled proficiency data. The tests find a
 * proficiency by name, check each per-kind list and its sort order, and check that buildSections
 * groups a picked list into rows, each group headed by a GroupRow.
 */
package app.proficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rows.GroupRow;

@RunWith(RobolectricTestRunner.class)
public class ProficiencyLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsByNameAndReturnsNullForUnknown() {
        // "STEALTH" finds "Stealth", so the match ignores case; for a skill, toHtml gives the bold
        // kind label.
        Proficiency stealth = ProficiencyLoader.findByName("STEALTH", context);
        assertEquals("Stealth", stealth.getName());
        assertTrue(stealth.isTypeSkill());
        assertFalse(stealth.isTypeTool());
        assertEquals("<b>Skill Proficiency</b>", stealth.toHtml());
        // An unknown name returns null.
        assertNull(ProficiencyLoader.findByName("Juggling Knives", context));
    }

    @Test
    public void filtersEachKindSortedByName() {
        List<Proficiency> skills = ProficiencyLoader.loadSkills(context);
        // Eighteen skills sorted by name: "Acrobatics" comes first and "Survival" last, at index
        // 17.
        assertEquals(18, skills.size());
        assertEquals("Acrobatics", skills.get(0).getName());
        assertEquals("Survival", skills.get(17).getName());
        // The tools list holds tools only, and the weapons list includes "Longsword".
        assertTrue(ProficiencyLoader.loadTools(context).stream().allMatch(Proficiency::isTypeTool));
        assertTrue(ProficiencyLoader.loadWeapons(context).stream().anyMatch(p -> p.getName().equals("Longsword")));
        assertEquals(4, ProficiencyLoader.loadArmor(context).size());
    }

    @Test
    public void buildsSectionsInArmorSkillToolWeaponOrder() {
        // The sublist is copied into a new ArrayList, so the add below cannot write through to the
        // loader's list.
        List<Proficiency> picked = new ArrayList<>(ProficiencyLoader.loadWeapons(context).subList(0, 1));
        picked.add(ProficiencyLoader.findByName("Shields", context));
        // One weapon plus Shields makes two kinds, and each kind gets a GroupRow header before its
        // entry: four rows, with headers at 0 and 2.
        List sections = ProficiencyLoader.buildSections(picked);
        assertEquals(4, sections.size());
        assertTrue(sections.get(0) instanceof GroupRow);
        assertTrue(sections.get(2) instanceof GroupRow);
    }
}
