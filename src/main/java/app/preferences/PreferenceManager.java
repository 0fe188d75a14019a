package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the rule switches of the settings screen from the default shared preferences.
 */
public class PreferenceManager {
    public static final String KEY_MINIMUM_ROLL = "minimum_roll";
    public static final String KEY_ANY_SCORE_DISTRIBUTION = "any_score_distribution";

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        this.preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Rolls never go below a floor: 3 for an ability die, half the face for a hit die.
     */
    public boolean isMinimumRollEnabled() {
        return preferences.getBoolean(KEY_MINIMUM_ROLL, false);
    }

    /**
     * Lifts the creation rule "one score of 16 or higher, no more than three below 10".
     */
    public boolean isAnyScoreDistributionAllowed() {
        return preferences.getBoolean(KEY_ANY_SCORE_DISTRIBUTION, false);
    }
}
