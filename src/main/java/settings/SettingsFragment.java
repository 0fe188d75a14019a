package settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import dalvelia.dungeonsdragons.R;

/**
 * The rule toggles, kept in the default shared preferences that PreferenceManager reads.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
