/*
 * Checks the character creation view model under Robolectric against real storage and real
 * preferences. A character saved by one instance is read back by another and then completed as the
 * active character. Ability scores must follow four six-sided dice keeping the best three, and the
 * minimum roll preference raises the low end of ability and hit point rolls. A one-entry
 * background list is also rolled from. setUp empties the character store before each test, and the
 * roll tests write the preference before they build their view model.
 */
package app.charactercreation;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;


import app.preferences.PreferenceManager;
import background.Background;
import app.repository.CharacterRepository;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.HitDie;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/** The creation wizard's view model: the character it builds is stored, and the rolls it makes. */
@RunWith(RobolectricTestRunner.class)
public class CharacterCreationViewModelTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from an empty store, so any saved or active character found later is
        // the one this test made.
        new CharacterRepository(app).deleteAllCharacters();
    }


    /**
     * commit() writes synchronously, so the preference is already stored when the next view model
     * is built.
     */
    public static void setMinimumRoll(Application app, boolean on) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PreferenceManager.KEY_MINIMUM_ROLL, on).commit();
    }

    /**
     * Every test takes its view models from here, so init() always precedes their use.
     */
    private CharacterCreationViewModel newViewModel() {
        CharacterCreationViewModel viewModel = new CharacterCreationViewModel(app);
        viewModel.init();
        return viewModel;
    }

    @Test
    public void createdCharacterIsStoredAndCompletedAsTheActiveOne() throws InterruptedException {
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Sam");
        sheet.setCharacterName("Brin");
        newViewModel().saveCharacter(sheet);

        // A second instance shares none of the first one's memory, so the character it shows has
        // come back through storage.
        CharacterCreationViewModel nextStep = newViewModel();
        nextStep.refresh();
        TestSupport.idleUntil(() -> nextStep.getCharacter().getValue() != null);
        assertEquals("Brin", nextStep.getCharacter().getValue().getCharacterName());
        assertTrue(nextStep.getCharacter().getValue().isBuilding());

        nextStep.completeCharacter();

        CharacterRepository repository = new CharacterRepository(app);
        // After completion getSavedCharacter must return null, and the active character is the
        // same one with building cleared.
        assertNull(repository.getSavedCharacter());
        CharacterSheet stored = new CharacterSheet().fromDto(repository.getActiveCharacter());
        assertEquals("Brin", stored.getCharacterName());
        assertFalse(stored.isBuilding());
    }

    @Test
    public void abilityScoresAreFourSixSidedDiceKeepingTheBestThree() {
        setMinimumRoll(app, false);
        CharacterCreationViewModel viewModel = newViewModel();
        // lowest starts at the highest possible score, so the first score read can only lower it.
        int sum = 0, count = 0, lowest = 18;
        for (int i = 0; i < 1000; i++) {
            for (int score : viewModel.rollAbilityScores()) {
                assertTrue(score >= 3 && score <= 18);
                lowest = Math.min(lowest, score);
                sum += score;
                count++;
            }
        }
        // 4d6 drop lowest averages 12.24 (3d6: 10.5, 4d6: 14)
        double mean = (double) sum / count;
        // The band is narrow enough to reject plain sums of three or of four dice, and a lowest
        // score under 9 shows that low totals still occur without the minimum setting.
        assertTrue("mean " + mean, mean > 11.9 && mean < 12.6);
        assertTrue(lowest < 9);
    }

    @Test
    public void minimumRollSettingKeepsEveryDieAtThreeOrMore() throws InterruptedException {
        setMinimumRoll(app, true);
        CharacterCreationViewModel viewModel = newViewModel();
        // With every die at three or more, the best three dice sum to at least 3 + 3 + 3 = 9.
        for (int i = 0; i < 300; i++)
            for (int score : viewModel.rollAbilityScores())
                assertTrue(score >= 9 && score <= 18);

        CharacterClass wizard = new CharacterClass();
        wizard.setName("Wizard");
        wizard.setHitDie(new HitDie(1, 6));
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Sam");
        sheet.setCharacterName("Brin");
        sheet.getClasses().add(wizard);
        viewModel.saveCharacter(sheet);
        viewModel.refresh();
        // Hit points are rolled only after the refresh has posted the saved sheet.
        TestSupport.idleUntil(() -> viewModel.getCharacter().getValue() != null);
        for (int i = 0; i < 200; i++) {
            int hitPoints = viewModel.rollHitPoints();
            // The wizard's only class has a HitDie(1, 6), and with the minimum setting every
            // result must lie between 3 and 6.
            assertTrue(hitPoints >= 3 && hitPoints <= 6);
        }
    }

    @Test
    public void aRollFromAOneEntryBackgroundListGivesThatEntry() {
        Background background = new Background();
        // With one entry in the list, there is nothing else a roll could return.
        background.setScams(Collections.singletonList("My only scam"));
        assertEquals("My only scam", newViewModel().randomScam(background));
    }
}
