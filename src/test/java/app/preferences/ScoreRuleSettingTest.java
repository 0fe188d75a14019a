/*
 * Runs the character-creation flow end to end under Robolectric. The test turns the any-score
 * setting on, saves a Fighter character in creation, shows AbilityScoresFragment in
 * CreateCharacterActivity, and enters 12 for all six scores before pressing the FAB. It then waits
 * until the activity has moved to HitPointsFragment and the stored character holds the scores. The
 * screens load and save asynchronously, so each check waits through TestSupport.idleUntil instead
 * of asserting at once.
 */
package app.preferences;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.repository.CharacterRepository;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.create_character.views.AbilityScoresFragment;
import dalvelia.dungeonsdragons.create_character.views.CreateCharacterActivity;
import dalvelia.dungeonsdragons.create_character.views.HitPointsFragment;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/** The "allow any ability scores" setting lifts the rule of one 16+ and at most three scores below 10. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRuleSettingTest {

    @Test
    public void evenScoresPassTheAbilityStepWhenTheSettingIsOn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        CharacterRepository repository = new CharacterRepository(app);
        // Clearing the store means getSavedCharacter later returns this test's character and no
        // other.
        repository.deleteAllCharacters();
        // commit writes the setting synchronously, so it is in place before the activity is built.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PreferenceManager.KEY_ANY_SCORE_DISTRIBUTION, true).commit();
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Sam");
        sheet.setCharacterName("Brann");
        sheet.getClasses().add(ClassCatalog.getClassByName("Fighter", app));
        // The creation screens load the saved character, so it must be stored before the activity
        // starts; toDto turns the sheet into the stored entity.
        repository.saveCharacter(new CharacterSheet().toDto(sheet));

        CreateCharacterActivity activity = Robolectric.buildActivity(CreateCharacterActivity.class).setup().get();
        Fragment step = new AbilityScoresFragment();
        // commitNow runs the transaction at once, so requireView works on the following lines.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, step).commitNow();
        // The score fields are filled in only after the FAB shows, so text typed before then could
        // be overwritten.
        TestSupport.idleUntil(() -> step.requireView().findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        // Six scores of 12 give no score of 16 or more, so this step can pass only because the
        // setting lifts the rule.
        for (int field : new int[]{R.id.etStrength, R.id.etDexterity, R.id.etConstitution, R.id.etIntelligence, R.id.etWisdom, R.id.etCharisma})
            ((EditText) step.requireView().findViewById(field)).setText("12");
        step.requireView().findViewById(R.id.fab).performClick();

        // Moving on to HitPointsFragment shows the ability step accepted the scores.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof HitPointsFragment);
        // The save can land after the navigation, so the repository is polled until strength reads
        // 12 before wisdom is checked once.
        TestSupport.idleUntil(() -> new CharacterSheet().fromDto(repository.getSavedCharacter())
                .getStrength().getBaseScore() == 12);
        assertEquals(12, new CharacterSheet().fromDto(repository.getSavedCharacter()).getWisdom().getBaseScore());
    }
}
