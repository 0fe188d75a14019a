/*
 * Checks that the minimum roll setting starts off in a fresh application, is switched on by
 * clicking its row on the settings screen, and then changes how character creation rolls ability
 * scores. The framework PreferenceFragment shows each preference as a list row, so the click is
 * made on the list view, using the preference's order as the row position.
 */
package dalvelia.dungeonsdragons.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.charactercreation.CharacterCreationViewModel;
import app.preferences.PreferenceManager;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.settings.views.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void minimumRollToggleIsSavedAndReadByTheRule() {
        Application app = RuntimeEnvironment.getApplication();
        // A new application has the option off.
        assertFalse(new PreferenceManager(app).isMinimumRollEnabled());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Settings", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.containerView);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        int position = fragment.findPreference("minimum_roll").getOrder();
        // The row view is built by the list's own adapter and passed to performItemClick, as a tap
        // on that row would be.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        // A new PreferenceManager reads the stored value, so the click was saved, not just shown.
        assertTrue(new PreferenceManager(app).isMinimumRollEnabled());
        // Turning on minimum rolls leaves the any-score-distribution option off.
        assertFalse(new PreferenceManager(app).isAnyScoreDistributionAllowed());
        // With minimum rolls every die counts at least 3, so no score of three dice falls below 9.
        CharacterCreationViewModel creation = new CharacterCreationViewModel(app);
        // Twenty rounds of rolls, each score of every round checked.
        for (int i = 0; i < 20; i++) {
            for (Integer score : creation.rollAbilityScores()) {
                assertTrue(score >= 9);
            }
        }
    }
}
