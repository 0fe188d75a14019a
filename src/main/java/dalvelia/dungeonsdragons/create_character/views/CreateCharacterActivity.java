package dalvelia.dungeonsdragons.create_character.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import app.charactercreation.CharacterCreationViewModel;

import java.util.Objects;

public class CreateCharacterActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_character_activity);

    // Find the toolbar view inside the activity layout
    Toolbar toolbar = findViewById(R.id.toolbar);
    // Sets the Toolbar to act as the ActionBar for this Activity window.
    toolbar.setTitle(getResources().getString(R.string.create_character));
    setSupportActionBar(toolbar);

    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

    // The factory's create() returns a new instance, separate from the ones the fragments create
    // for themselves.
    CharacterCreationViewModel createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(CharacterCreationViewModel.class);

    createCharacterViewModel.initLists();

    // The details fragment is the first step. A recreated activity keeps the step it restores.
    if (savedInstanceState == null)
      showCreateFragment();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  private void showCreateFragment() {
    CharacterDetailsFragment newFragment = new CharacterDetailsFragment();

    // Put the fragment into 'fragment_container'
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, newFragment)
        .commit();
  }
}
