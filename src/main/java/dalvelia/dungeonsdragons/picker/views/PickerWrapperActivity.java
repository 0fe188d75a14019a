/*
 * Hosts the picker. It sets up the toolbar with up navigation and initialises a PickerViewModel.
 * It then places a PickerFragment built from the PickerProperties in the launching intent's
 * extras, and opens the home screen when there are no extras.
 */
package dalvelia.dungeonsdragons.picker.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import app.nav.Navigator;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.providers.PickerViewModel;

public class PickerWrapperActivity extends AppCompatActivity {

    /**
     * Intent extra key; it has the same text as the fragment's argument key, but the two keys
     * index separate bundles.
     */
    public static final String PICKER_PROPERTIES = "PICKER_PROPERTIES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);
        setSupportActionBar((Toolbar) findViewById(2131296809));
        // requireNonNull fails fast if the set toolbar did not yield an action bar, before either
        // display flag is set.
        Objects.requireNonNull(getSupportActionBar())
                .setDisplayHomeAsUpEnabled(true);
        getSupportActionBar()
                .setDisplayShowHomeEnabled(true);
        ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(PickerViewModel.class)
                .initialize();
        // Extras present without this key give getSerializable a null, which is passed to the
        // fragment as its properties.
        if (getIntent().getExtras() != null) {
            showPicker((PickerProperties) getIntent().getExtras()
                    .getSerializable(PICKER_PROPERTIES));
        } else {
            Navigator.openHome(this, this, true);
        }
    }

    /**
     * replace removes whatever fragment is already in that view, so only one picker is shown at a
     * time.
     */
    private void showPicker(PickerProperties pickerProperties) {
        getSupportFragmentManager().beginTransaction()
                .replace(2131296489, PickerFragment.newInstance(pickerProperties))
                .commit();
    }
}
