package dalvelia.dungeonsdragons.settings.views;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dalvelia.dungeonsdragons.R;

import settings.SettingsFragment;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, or the toolbar lookup returns null.
        setContentView(R.layout.activity_settings);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // Set the Title
        toolbar.setTitle("Settings");

        ActionBar actionBar = getSupportActionBar();
        // Fails fast with NullPointerException if no action bar is attached after
        // setSupportActionBar.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.containerView,
                        new SettingsFragment())
                .commit();
    }

}
