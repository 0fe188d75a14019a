/*
 * Character-creation step for the scam trait. The user types a scam or, when all content is
 * enabled, rolls one from the character's background, then confirms. Each start reloads the
 * character and sets the labels. The observer from onCreate either prefills a single saved scam
 * or, when the background has none, moves straight on to SpecialityFragment. Confirming stores the
 * trimmed text as a one-element list, saves the character, and navigates with a back-stack entry.
 */
package dalvelia.dungeonsdragons.create_character.views;

import background.Background;
import background.BackgroundLoader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import app.charactercreation.CharacterCreationViewModel;
import app.nav.FeatureFlags;
import org.apache.commons.lang3.ObjectUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * One step of character creation. The user types or rolls a scam, and it is stored as the
 * background's scams list before this screen is replaced by SpecialityFragment.
 */
public class ScamFragment extends Fragment {

    /**
     * Visible only while FeatureFlags.isAllContentEnabled() is true; its text is set in onStart.
     */
    private Button btnRollTraits;
    private TextInputLayout tilCharacterTraitHeading;
    private EditText etCharacterTrait;
    /**
     * Confirm button. It is hidden until a character with an id arrives, which keeps saveTrait
     * from running without one.
     */
    private FloatingActionButton fab;

    private CharacterCreationViewModel createCharacterViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_character_trait, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.trait_scams));

        tilCharacterTraitHeading = v.findViewById(R.id.tilCharacterTraitHeading);

        btnRollTraits = v.findViewById(R.id.btnRollTraits);
        etCharacterTrait = v.findViewById(R.id.etCharacterTrait);
        fab = v.findViewById(R.id.fab);

        btnRollTraits.setOnClickListener(this::onRollClicked);
        fab.setOnClickListener(this::onSubmitClicked);
        // Focus starts in the text field so typing can begin immediately.
        etCharacterTrait.requestFocus();

        fab.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Called on every start; each resulting delivery goes through onCharacterLoaded.
        createCharacterViewModel.loadCharacter();

        updateHeadingHint();
        updateRollButton();

        // Re-evaluated on each start, so a flag change shows the next time this screen starts.
        if (FeatureFlags.isAllContentEnabled()) {
            btnRollTraits.setVisibility(View.VISIBLE);
        } else {
            btnRollTraits.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory's create makes a new view model owned by this fragment, not one taken from a
        // ViewModelStore. init runs before observing.
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().getApplication()).create(CharacterCreationViewModel.class);

        createCharacterViewModel.init();

        createCharacterViewModel.getCharacter().observe(this,
                character -> onCharacterLoaded((CharacterSheet) character));
    }

    private void onCharacterLoaded(@Nullable CharacterSheet character) {
        // A character without an id is skipped, leaving the confirm button hidden.
        if (character != null
                && character.getId() != null) {
            showSavedTraits(character);
        }
    }

    private void onRollClicked(@Nullable View ignored) {
        rollTrait();
    }

    private void onSubmitClicked(@Nullable View ignored) {
        submitEnteredTrait();
    }

    private void rollTrait() {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // Does nothing until a character has arrived; the roll button is not hidden while loading.
        if (character == null) return;

        // The scam is drawn from the background named on the character, looked up on each press.
        // The rolled text only fills the field until the user confirms.
        Background background =
                BackgroundLoader.findBackground(character.getBackground().getName(),
                        getActivity());

        String result = createCharacterViewModel.randomScam(background);

        etCharacterTrait.setText(result);
    }

    private void submitEnteredTrait() {
        // Leading and trailing spaces are removed. A blank field still saves a one-element list
        // holding an empty string.
        String trait = etCharacterTrait.getText().toString().trim();

        submitTrait(trait);
    }

    private void updateRollButton() {
        // Fixed "Roll " text joined to the localized label.
        btnRollTraits.setText("Roll " + getTraitLabel());
    }

    private void updateHeadingHint() {
        tilCharacterTraitHeading.setHint(getTraitLabel());
    }

    private String getTraitLabel() {
        // The toolbar title string, reused as the hint and in the roll button text.
        return getResources().getString(R.string.trait_scams);
    }

    private void showSavedTraits(CharacterSheet character) {
        // With no saved scams, this screen is replaced immediately and without a back-stack entry,
        // so back from the next screen skips it. One saved scam is placed in the field; with two
        // or more, the field is left alone.
        if (ObjectUtils.isEmpty(character.getBackground().getScams())) {
            navigateToNext(false);
        } else {
            List<String> traits = character.getBackground().getScams();
            if (traits.size() == 1) {
                etCharacterTrait.setText(traits.get(0));
            }
        }
        // Shown only after a known character arrives, since saveTrait needs one.
        fab.setVisibility(View.VISIBLE);
    }

    private void submitTrait(String trait) {
        saveTrait(trait);
    }

    private void saveTrait(String trait) {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        Objects.requireNonNull(character);
        // A singleton list overwrites any earlier scams, so at most one is stored, and the list is
        // unmodifiable.
        character.getBackground().setScams(
                Collections.singletonList(
                        trait));
        createCharacterViewModel.saveCharacter(character);
        // A back-stack entry makes this step reachable again with back from SpecialityFragment.
        navigateToNext(true);
    }

    private void navigateToNext(boolean addToBackStack) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SpecialityFragment());

        if (addToBackStack) {
            // The entry takes this class's name.
            transaction.addToBackStack(this.getClass().getName());
        }

        transaction.commit();
    }
}
