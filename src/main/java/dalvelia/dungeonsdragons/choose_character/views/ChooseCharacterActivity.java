/*
 * Shows the saved characters as a list, or opens the create-character screen when there are none.
 * onCreate sets up the toolbar and subscribes to the view model's character list. onStart asks the
 * view model to reload, and each result that reaches onCharactersLoaded either builds a new
 * adapter or opens creation. The adapter's first callback records the chosen character in the view
 * model before opening its sheet. The second callback asks for confirmation and then deletes the
 * character through the view model.
 */
package dalvelia.dungeonsdragons.choose_character.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import characterlist.CharacterListAdapter;
import characterselection.ChooseCharacterViewModel;
import app.nav.Navigator;

import java.util.List;
import java.util.Objects;

public class ChooseCharacterActivity extends AppCompatActivity {

  private ChooseCharacterViewModel chooseCharacterViewModel;
  private RecyclerView rvCharactersRecyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.choose_character_activity);

    // Find the toolbar view inside the activity layout
    Toolbar toolbar = findViewById(R.id.toolbar);

    // Sets the Toolbar to act as the ActionBar for this Activity window.
    toolbar.setTitle(getResources().getString(R.string.choose_character));
    setSupportActionBar(toolbar);

    // requireNonNull throws if the activity has no action bar; setSupportActionBar just above is
    // what installs one.
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    rvCharactersRecyclerView = findViewById(R.id.rv_characters);
    // Calling create on the factory builds a new instance each time and does not go through a
    // ViewModelProvider store, so a recreated activity starts with a fresh view model.
    chooseCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(ChooseCharacterViewModel.class);

    // Loading starts in onStart, and the results reach onCharactersLoaded through this observer.
    chooseCharacterViewModel.getCharacters().observe(this, this::onCharactersLoaded);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // This runs on every start, the first one included, so a new or deleted character shows.
    chooseCharacterViewModel.refreshCharacters();
  }

  private void onCharactersLoaded(List<CharacterSheet> characters) {
    // A null value means nothing has been delivered yet, so the list is left untouched.
    if (characters != null) {

      if (characters.isEmpty()) {
        // This runs every time a reload comes back empty, including on each return to this screen
        // while no character exists.
        openNewCharacterFragment();
      } else {
        setupRecyclerView(characters);
      }
    }
  }

  private void setupRecyclerView(List<CharacterSheet> characters) {

    rvCharactersRecyclerView.setHasFixedSize(true);
    rvCharactersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Each load replaces the adapter with a new one over the delivered list. The first lambda
    // handles a selection and the second handles a delete request.
    CharacterListAdapter charactersListAdapter = new CharacterListAdapter(
        characters,
        (v, character) -> onCharacterSelected(v, character),
        (v, character) -> showDeleteDialog(v, character));
    rvCharactersRecyclerView.setAdapter(charactersListAdapter);
  }

  private void onCharacterSelected(View v, CharacterSheet character) {
    // The selection is recorded in the view model before navigating away.
    chooseCharacterViewModel.selectCharacter(character);
    openCharacterSheet();
  }

  private void openCharacterSheet() {
    Navigator.openCharacter(this, this, true);
  }

  private void showDeleteDialog(View v, CharacterSheet character) {

    // create an alert builder
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setTitle(this.getResources().getString(R.string.delete_character))
        .setMessage(this.getResources().getString(R.string.confirm_delete_character))
        .setPositiveButton(android.R.string.yes, (d, x) -> onDeleteConfirmed(character, d, x))
        .setNegativeButton(android.R.string.no, (d, x) -> onDeleteCancelled(d, x))
        .setIcon(android.R.drawable.ic_dialog_alert).show();
  }

  private void onDeleteConfirmed(CharacterSheet character, DialogInterface d, int x) {
    // An AlertDialog button closes the dialog by itself after the click, and the list is not
    // rebuilt here.
    chooseCharacterViewModel.deleteCharacter(character);
  }

  private static void onDeleteCancelled(DialogInterface d, int x) {
    d.cancel();
  }

  private void openNewCharacterFragment() {
    Navigator.openCreateCharacter(this, this, false);
  }
}
