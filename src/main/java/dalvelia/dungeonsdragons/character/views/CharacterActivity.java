/*
 * Hosts a character's sheet and swaps section fragments into R.id.fragment as CharacterViewModel
 * publishes data. When a character with an id arrives, the progress bar hides, the title is set,
 * the main section is shown, and then a section requested through boolean intent extras replaces
 * it. A separate menu-state value invalidates the options menu, whose prepare step shows or hides
 * the character-select item. onStart asks the view model to refresh both values, so observers run
 * again whenever the screen returns.
 */
package dalvelia.dungeonsdragons.character.views;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.model.CharacterSection;
import app.nav.Navigator;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.adapters.CharacterFragment;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import viewmodel.CharacterViewModel;

import java.util.Objects;

public class CharacterActivity extends AppCompatActivity {

    /**
     * Intent extra keys read by openRequestedTab as booleans that default to false.
     */
    public static final String RETURN_TO_SPELLS = "RETURN_TO_SPELLS";
    public static final String RETURN_TO_FEATS = "RETURN_TO_FEATS";
    public static final String RETURN_TO_INVOCATIONS = "RETURN_TO_INVOCATIONS";
    public static final String RETURN_TO_METAMAGICS = "RETURN_TO_METAMAGICS";
    public static final String RETURN_TO_LANGUAGES = "RETURN_TO_LANGUAGES";
    public static final String RETURN_TO_DETAILS = "RETURN_TO_DETAILS";

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private CharacterViewModel characterViewModel;

    /**
     * Only the first true flag counts, checked in the order spells, feats, invocations,
     * metamagics, languages, details. The metamagics flag opens CharacterSection.JALNONOR.
     */
    private void openRequestedTab() {
        Bundle args = this.getIntent().getExtras();
        if (args != null) {
            boolean returnToSpells = args.getBoolean(RETURN_TO_SPELLS, false);
            boolean returnToFeats = args.getBoolean(RETURN_TO_FEATS, false);
            boolean returnToInvocations = args.getBoolean(RETURN_TO_INVOCATIONS, false);
            boolean returnToMetamagics = args.getBoolean(RETURN_TO_METAMAGICS, false);
            boolean returnToLanguages = args.getBoolean(RETURN_TO_LANGUAGES, false);
            boolean returnToDetails = args.getBoolean(RETURN_TO_DETAILS, false);
            if (returnToSpells) {
                this.showTab(CharacterSection.SPELLS);
            } else if (returnToFeats) {
                this.showTab(CharacterSection.FEATS);
            } else if (returnToInvocations) {
                this.showTab(CharacterSection.ELDRITCH_INVOCATIONS);
            } else if (returnToMetamagics) {
                this.showTab(CharacterSection.JALNONOR);
            } else if (returnToLanguages) {
                this.showTab(CharacterSection.LANGUAGES);
            } else if (returnToDetails) {
                this.showTab(CharacterSection.DETAILS);
            }
        }
    }

    /**
     * A missing character or one without an id keeps the spinner visible. Otherwise the main
     * section is committed before the requested one, so the requested tab ends up shown, and this
     * happens each time the observer delivers a loaded character.
     */
    private void onCharacterLoaded(CharacterSheet character) {
        if (character == null || character.getId() == null) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
            this.showTab(CharacterSection.CHARACTER);
            this.showCharacterTitle(character);
            this.openRequestedTab();
        }
    }

    /**
     * Null means no state yet; any real value invalidates the menu so onPrepareOptionsMenu reads
     * it again.
     */
    private void onMenuStateChanged(Boolean v) {
        if (v != null) {
            this.invalidateOptionsMenu();
        }
    }

    private void showCharacterTitle(CharacterSheet character) {
        this.toolbar.setTitle(character.getCharacterName());
    }

    /**
     * replace keeps one section fragment in the container; commit schedules the change rather than
     * running it at once.
     */
    private void showTab(CharacterSection character) {
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, CharacterFragment.newInstance(character)).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_character);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.getResources().getString(R.string.menu_default_title));
        this.setSupportActionBar(this.toolbar);
        // Throws if no support action bar is present; setSupportActionBar on the line before
        // installs the toolbar as one.
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        // create builds a new view model on each onCreate, and initialize must run before the two
        // observers are attached.
        this.characterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication())
                .create(CharacterViewModel.class);
        this.characterViewModel.initialize();
        this.characterViewModel.getCharacter().observe(this, v -> this.onCharacterLoaded(v));
        this.characterViewModel.getMenuState().observe(this, v -> this.onMenuStateChanged(v));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After navigating, the method still returns super's result instead of true.
        switch (item.getItemId()) {
            case R.id.action_character_select:
                Navigator.openChooseCharacter(this, this, false);
                break;
            case R.id.action_create_character:
                Navigator.openCreateCharacter(this, this, false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the state is null, the item keeps the visibility given by the menu resource.
        Boolean isMenuVisible = this.characterViewModel.getMenuState().getValue();
        if (isMenuVisible != null) {
            menu.findItem(R.id.action_character_select).setVisible(isMenuVisible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing on every start reloads the character and menu state when returning from
        // another screen.
        this.characterViewModel.refreshCharacter();
        this.characterViewModel.refreshMenuState();
    }
}
