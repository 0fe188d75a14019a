/*
 * Shows the add-level screen: a toolbar with an up arrow and a LevelCharacterFragment in
 * main_frame. A ClassFeaturesViewModel is created and initCharacter is called on it before the
 * fragment transaction is committed.
 */
package dalvelia.dungeonsdragons.level_character.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import dalvelia.dungeonsdragons.R;
import app.features.ClassFeaturesViewModel;
import level.LevelCharacterFragment;

public class LevelCharacterActivity extends AppCompatActivity {

    private void loadLevelFragment() {
        // commit is asynchronous, so the fragment attaches after onCreate returns, which is after
        // initCharacter has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new LevelCharacterFragment()).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_level_character);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.character_creator_title_add_level));
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        ClassFeaturesViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(ClassFeaturesViewModel.class);

        viewModel.initCharacter();

        loadLevelFragment();
    }
}
