/*
 * Drives the level-up screen end to end under Robolectric. A Dwarf character with one chosen class
 * is saved as the active character, LevelCharacterActivity is opened, the hit points field is read
 * or set, and the floating button confirms. Each confirm is checked twice: once in the stored
 * sheet, and once in the activity started next. The later tests follow the chain that a confirm
 * starts: each picker for a choice the new level brings is built from the intent the previous
 * screen started, its rows are clicked and confirmed, until the character sheet is started. Each
 * test empties the repository first and closes the database after.
 */
package level;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import R.ConstitutionScore;
import R.IntelligenceScore;
import app.inventory.CharacterEquipment;
import app.race.RaceLoader;
import app.repository.CharacterRepository;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.character.models.classes.HitDie;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.level_character.views.LevelCharacterActivity;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.views.PickerWrapperActivity;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/** The level-up screen: raising a class, its hit points, and the choices the new level brings. */
@RunWith(RobolectricTestRunner.class)
public class LevelCharacterFragmentTest {

    /**
     * Both fields are set fresh for each test in setUp.
     */
    private Application app;
    private CharacterRepository repository;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repository = new CharacterRepository(app);
        repository.deleteAllCharacters();
    }

    // AppCache keeps one open database per process; the next test opens its own.
    @After
    public void closeDatabase() throws Exception {
        TestSupport.closeDatabase();
    }


    /** A Fighter 3 with a d10 and 28 hit points. */
    private static CharacterClass fighter3() {
        CharacterClass fighter = new CharacterClass();
        fighter.setName("Fighter");
        fighter.setLevel(3);
        fighter.setHitPoints(28);
        fighter.setHitDie(new HitDie(1, 10));
        return fighter;
    }

    /** Saves a Dwarf (Constitution 12 + 2) of the given class. */
    private void saveCharacter(CharacterClass fighter, int intelligence) {
        // The class parameter takes any class, not only a fighter, and intelligence varies so that
        // a score can meet a class prerequisite.
        CharacterSheet sheet = new CharacterSheet();
        sheet.setCharacterId("brann");
        sheet.setPlayerName("Ann");
        sheet.setCharacterName("Brann");
        sheet.setConstitution(new ConstitutionScore(12));
        sheet.setIntelligence(new IntelligenceScore(intelligence));
        // The Dwarf comes from race data, and its bonus makes constitution 12 + 2 = 14, the +2
        // modifier used in the hit point checks below.
        sheet.setRace(RaceLoader.findByName("Dwarf", app));
        sheet.setEquipment(new CharacterEquipment());
        sheet.getClasses().add(fighter);
        sheet.setActive(true);
        repository.updateCharacter(new CharacterSheet().toDto(sheet));
    }

    /**
     * The screen fills the hit points field once the character is loaded, so non-empty text means
     * the form is ready.
     */
    private LevelCharacterActivity openLevelUp() throws InterruptedException {
        LevelCharacterActivity activity = Robolectric.buildActivity(LevelCharacterActivity.class).setup().get();
        EditText hitPoints = activity.findViewById(R.id.etLevelHitPoints);
        TestSupport.idleUntil(() -> hitPoints.getText().length() > 0);
        return activity;
    }

    private CharacterClass storedFighter() {
        // The sheets saved here start with one class, so the first in the set is that class.
        return new CharacterSheet().fromDto(repository.getActiveCharacter()).getClasses().iterator().next();
    }

    @Test
    public void raisesTheClassWithTheFixedHitPointsAndTheSheetShowsTheNewLevel() throws InterruptedException {
        saveCharacter(fighter3(), 10);
        LevelCharacterActivity activity = openLevelUp();
        Spinner classes = activity.findViewById(R.id.spLevelClass);
        // The existing class is preselected in the spinner.
        assertEquals("Fighter", classes.getSelectedItem());
        // half the d10 plus one, plus the Constitution modifier +2
        assertEquals("8", ((EditText) activity.findViewById(R.id.etLevelHitPoints)).getText().toString());

        activity.findViewById(R.id.fab).performClick();

        assertEquals(4, storedFighter().getLevel());
        // Confirming raises the fighter to level 4 and adds the 8 shown to 28, giving 36.
        assertEquals(36, storedFighter().getHitPoints());
        // The character activity is started after the save, and the test waits until its level
        // view reads 4, since the sheet fills its views after setup.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CharacterActivity.class.getName(), started.getComponent().getClassName());
        CharacterActivity sheet = Robolectric.buildActivity(CharacterActivity.class, started).setup().get();
        TestSupport.idleUntil(() -> sheet.findViewById(R.id.tv_character_level) != null
                && "4".contentEquals(((TextView) sheet.findViewById(R.id.tv_character_level)).getText()));
    }

    @Test
    public void addsAClassWhosePrerequisiteTheScoresMeet() throws InterruptedException {
        saveCharacter(fighter3(), 14);
        LevelCharacterActivity activity = openLevelUp();
        Spinner classes = activity.findViewById(R.id.spLevelClass);
        // Intelligence 14 opens the Wizard (13); every other class needs a score this sheet lacks.
        assertEquals(2, classes.getCount());
        int wizard = classes.getItemAtPosition(0).equals("Wizard") ? 0 : 1;
        classes.setSelection(wizard);
        TextView hitDie = activity.findViewById(R.id.tvLevelHitDie);
        // Changing the class rewrites the hit die text, and the test waits for "Wizard level 1"
        // before reading the hit points the new class fills.
        TestSupport.idleUntil(() -> hitDie.getText().toString().startsWith("Wizard level 1"));
        assertEquals("6", ((EditText) activity.findViewById(R.id.etLevelHitPoints)).getText().toString());

        activity.findViewById(R.id.fab).performClick();

        CharacterSheet stored = new CharacterSheet().fromDto(repository.getActiveCharacter());
        // Total level 3 + 1 = 4; the fighter keeps level 3 and 28 hit points, and the wizard is
        // stored at level 1 with 6.
        assertEquals(4, stored.getLevel());
        for (CharacterClass characterClass : stored.getClasses()) {
            assertEquals(characterClass.getName().equals("Wizard") ? 1 : 3, characterClass.getLevel());
            assertEquals(characterClass.getName().equals("Wizard") ? 6 : 28, characterClass.getHitPoints());
        }
        assertEquals(2, stored.getClasses().size());
    }

    @Test
    public void rolledHitPointsAreTheDiePlusTheConstitutionModifier() throws InterruptedException {
        saveCharacter(fighter3(), 10);
        LevelCharacterActivity activity = openLevelUp();

        // A roll writes its breakdown to the results text and its total to the hit points field.
        activity.findViewById(R.id.btnLevelRollHitPoints).performClick();

        String results = ((TextView) activity.findViewById(R.id.tvLevelRollResults)).getText().toString();
        // The pattern captures the die and the total; constitution adds 2 and feats 0, so the
        // total must be the roll plus 2.
        Matcher m = Pattern.compile("(\\d+) \\[HP\\] \\+ 2 \\[Con Mod\\] \\+ 0 \\[Feats\\] = (\\d+)").matcher(results);
        assertTrue(results, m.matches());
        int roll = Integer.parseInt(m.group(1));
        // The roll must lie within the d10's range of 1 to 10.
        assertTrue(roll >= 1 && roll <= 10);
        assertEquals(roll + 2, Integer.parseInt(m.group(2)));
        assertEquals(m.group(2), ((EditText) activity.findViewById(R.id.etLevelHitPoints)).getText().toString());
    }

    @Test
    public void noHitPointsKeepsTheLevel() throws InterruptedException {
        saveCharacter(fighter3(), 10);
        LevelCharacterActivity activity = openLevelUp();
        ((EditText) activity.findViewById(R.id.etLevelHitPoints)).setText("");

        // An empty field fails the confirm with the toast, keeps level 3 stored, and leaves the
        // level-up fragment on screen.
        activity.findViewById(R.id.fab).performClick();

        assertEquals("Minimum of 1 Hit Point", ShadowToast.getTextOfLatestToast());
        assertEquals(3, storedFighter().getLevel());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof LevelCharacterFragment);
    }

    /** Saves the catalogue's class of that name at the given level, its creation choices made, and confirms the next level. */
    private LevelCharacterActivity confirmNextLevelOfCatalogueClass(String name, int level) throws InterruptedException {
        CharacterClass characterClass = ClassCatalog.getClassByName(name, app);
        characterClass.setLevel(level);
        // Clearing the creation selections leaves only the choices that the next level brings.
        characterClass.getSelections().clear();
        saveCharacter(characterClass, 10);
        LevelCharacterActivity activity = openLevelUp();
        // The confirm raises the class to level + 1.
        activity.findViewById(R.id.fab).performClick();
        return activity;
    }

    @Test
    public void theSubClassChoiceOfTheNewLevelOpensItsPicker() throws InterruptedException {
        // Fighter 2 → 3 brings the Martial Archetype feature's SUB_CLASS choice.
        LevelCharacterActivity activity = confirmNextLevelOfCatalogueClass("Fighter", 2);

        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerWrapperActivity.class.getName(), started.getComponent().getClassName());
        PickerProperties properties = (PickerProperties) started.getSerializableExtra(PickerWrapperActivity.PICKER_PROPERTIES);
        assertEquals(ListType.SUB_CLASS, properties.getSelection().getListType());
        assertEquals("Martial Archetype", properties.getFeature().getName());
        assertEquals(ReturnType.LEVEL_UP_PROCESS, properties.getReturnType());
        // The picker's class is already at level 3 and the return type is the level-up process, so
        // later pickers continue the chain.
        assertEquals(3, properties.getCharacterClass().getLevel());
    }

    /** Opens the picker that the screen started, ticks the options at the given positions and confirms. */
    private static PickerWrapperActivity choose(Activity screen, int... positions) throws InterruptedException {
        // The picker is started after the screen's confirm returns, so the helper idles until an
        // intent is queued, then builds the picker from it.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerWrapperActivity.class.getName(), started.getComponent().getClassName());
        PickerWrapperActivity picker = Robolectric.buildActivity(PickerWrapperActivity.class, started).setup().get();
        RecyclerView options = picker.findViewById(R.id.rvRecyclerView);
        // Waits until the row at the last given position exists, so at least one position must be
        // given and the last must be the largest.
        TestSupport.idleUntil(() -> options.getChildCount() > positions[positions.length - 1]);
        for (int position : positions) {
            options.getChildAt(position).performClick();
        }
        picker.findViewById(R.id.fab).performClick();
        // The picker is returned so that the next call can follow the intent its confirm started.
        return picker;
    }

    @Test
    public void theAbilityScoreImprovementOfLevelFourIsAppliedOnceAndEndsOnTheSheet() throws InterruptedException {
        // Fighter 3 → 4 brings the ability-or-feat choice; position 0 is the ability score
        // improvement, then the two-point ability bonus goes to Strength and Dexterity.
        LevelCharacterActivity activity = confirmNextLevelOfCatalogueClass("Fighter", 3);
        PickerWrapperActivity improvement = choose(activity, 0); // Ability Score Improvement
        PickerWrapperActivity abilities = choose(improvement, 0, 1); // Strength, Dexterity

        TestSupport.idleUntil(() -> shadowOf(abilities).peekNextStartedActivity() != null);
        assertEquals(CharacterActivity.class.getName(), shadowOf(abilities).getNextStartedActivity().getComponent().getClassName());
        CharacterSheet stored = new CharacterSheet().fromDto(repository.getActiveCharacter());
        // saveCharacter sets no strength or dexterity, so each base score of 1 is that single
        // point; constitution keeps 12.
        assertEquals(1, stored.getStrength().getBaseScore());
        assertEquals(1, stored.getDexterity().getBaseScore());
        assertEquals(12, stored.getConstitution().getBaseScore());
        // No selection is left on the class, so the improvement is not offered again.
        assertTrue(storedFighter().getSelections().isEmpty());
    }

    @Test
    public void aHunterOfLevelThreeChoosesItsPreyAndTheSheetShowsTheChoice() throws InterruptedException {
        // Ranger 2 → 3 brings the archetype choice; Hunter is row 0, and its prey choice has Giant
        // Killer at row 1.
        LevelCharacterActivity activity = confirmNextLevelOfCatalogueClass("Ranger", 2);
        PickerWrapperActivity archetype = choose(activity, 0); // Hunter
        PickerWrapperActivity prey = choose(archetype, 1); // Giant Killer, after Colossus Slayer

        TestSupport.idleUntil(() -> shadowOf(prey).peekNextStartedActivity() != null);
        Intent started = shadowOf(prey).getNextStartedActivity();
        assertEquals(CharacterActivity.class.getName(), started.getComponent().getClassName());
        CharacterActivity sheet = Robolectric.buildActivity(CharacterActivity.class, started).setup().get();
        ViewPager pager = sheet.findViewById(R.id.character_view_pager);
        // Page 10 of the sheet's pager holds the features list.
        pager.setCurrentItem(10, false); // Features
        ListView features = ((FragmentPagerAdapter) pager.getAdapter()).getItem(10).requireView().findViewById(R.id.lvcFeatures);
        TestSupport.idleUntil(() -> features.getAdapter() != null);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < features.getAdapter().getCount(); i++) shown.add(features.getAdapter().getItem(i));
        // The list shows the archetype, the prey feature and the option chosen, but not the one
        // passed over.
        assertTrue(shown.toString(), shown.containsAll(List.of("Ranger Archetype", "Hunter's Prey", "Giant Killer")));
        assertFalse(shown.contains("Colossus Slayer"));
        CharacterClass ranger = storedFighter();
        assertEquals("Hunter", ranger.getSubClass().getName());
        // The prey feature in the stored Hunter sub class has no selection left.
        assertTrue(ranger.getSubClass().getProgressions().get(0).getFeatures().get(0).getSelections().isEmpty());
    }
}
