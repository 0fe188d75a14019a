/*
 * Runs the personality trait step of character creation. Each resume reloads the character and
 * sets the field's hint and the roll button's label. The roll button shows only when all content
 * is enabled. When the character arrives, the screen either skips ahead to IdealFragment, if the
 * background has no traits, or prefills a single stored trait. Submitting saves the field's text
 * as the background's only trait and moves to IdealFragment.
 */
package dalvelia.dungeonsdragons.create_character.views;

import background.Background;
import background.BackgroundLoader;

import app.charactercreation.CharacterCreationViewModel;
import app.nav.FeatureFlags;
import org.apache.commons.lang3.ObjectUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TraitsFragment extends Fragment {

    private CharacterCreationViewModel createCharacterViewModel;
    private EditText etCharacterTrait;
    private TextInputLayout tilCharacterTraitHeading;
    private Button btnRollTraits;
    private FloatingActionButton fab;

    // ---- Lifecycle ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_create_character_traits, container, false);
        ((Toolbar) requireActivity().findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.character_traits));

        tilCharacterTraitHeading = viewLayout.findViewById(R.id.tilCharacterTraitHeading);
        btnRollTraits = viewLayout.findViewById(R.id.btnRollTraits);
        btnRollTraits.setOnClickListener(this::onRollClicked);

        etCharacterTrait = viewLayout.findViewById(R.id.etCharacterTrait);
        etCharacterTrait.requestFocus();

        fab = viewLayout.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(this::onSubmitClicked);

        return viewLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(CharacterCreationViewModel.class);
        createCharacterViewModel.initLists();
        createCharacterViewModel.getCharacter().observe(this, character -> onCharacterChanged((CharacterSheet) character));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unlike the list-driven steps, this reloads the character on every resume, so coming back
        // from IdealFragment shows the trait saved earlier.
        createCharacterViewModel.loadCharacterAsync();
        updateHeading();
        updateRollButtonLabel();

        // The roll button is visible only when FeatureFlags reports all content enabled; otherwise
        // it is gone.
        if (FeatureFlags.isAllContentEnabled()) {
            btnRollTraits.setVisibility(View.VISIBLE);
        } else {
            btnRollTraits.setVisibility(View.GONE);
        }
    }

    // ---- Click handlers ----

    private void onSubmitClicked(View v) {
        submitTraitFromField();
    }

    private void onRollClicked(View v) {
        rollTrait();
    }

    // ---- Data callbacks / business logic ----

    private void onCharacterChanged(CharacterSheet character) {
        if (character == null || character.getId() == null) return;
        loadTraits(character);
    }

    /**
     * ObjectUtils.isEmpty treats both a null and an empty trait list as empty.
     */
    private void loadTraits(CharacterSheet character) {
        // No traits for this background: move on without keeping this step in the back stack
        if (ObjectUtils.isEmpty(character.getBackground().getPersonalityTraits())) {
            navigateToRoller(false);
        } else {
            List<String> traits = character.getBackground().getPersonalityTraits();
            // A single trait is copied into the field. Once saveTrait has stored one trait, for
            // example "A", coming back to this step shows "A" again. With several traits the field
            // is left alone.
            if (traits.size() == 1) {
                etCharacterTrait.setText(traits.get(0));
            }
        }
        // The button is also shown on the skip path.
        fab.setVisibility(View.VISIBLE);
    }

    private void rollTrait() {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // The roll button shows before the character has arrived; a tap until then does nothing.
        if (character == null) return;
        // Looks up the background again by name instead of using the character's copy. saveTrait
        // may already have cut that copy's trait list down to one.
        Background background = BackgroundLoader.findBackground(character.getBackground().getName(), getActivity());
        String trait = createCharacterViewModel.randomPersonalityTrait(background);
        etCharacterTrait.setText(trait);
    }

    private void submitTrait(String trait) {
        saveTrait(trait);
    }

    private void saveTrait(String trait) {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // The whole trait list is replaced with a one-element list holding the submitted text.
        // Precondition: the character must already be loaded.
        Objects.requireNonNull(character).getBackground().setPersonalityTraits(Collections.singletonList(trait));
        createCharacterViewModel.saveCharacter(character);
        navigateToRoller(true);
    }

    private void submitTraitFromField() {
        // The text is trimmed, and an empty result is still saved.
        submitTrait(etCharacterTrait.getText().toString().trim());
    }

    // ---- Navigation ----

    private void navigateToRoller(boolean returning) {
        Fragment frag = new IdealFragment();
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, frag);
        if (returning) {
            // Only a submitted trait keeps this step on the back stack. The skip path replaces it
            // outright, so Back never lands on a screen that would skip again.
            transaction.addToBackStack(this.getClass().getName());
        }
        transaction.commit();
    }

    // ---- UI text helpers ----

    private void updateHeading() {
        tilCharacterTraitHeading.setHint(getRollLabel());
    }

    private void updateRollButtonLabel() {
        // The button text is "Roll " followed by the same trait label that updateHeading uses as
        // the field's hint.
        btnRollTraits.setText("Roll " + getRollLabel());
    }

    private String getRollLabel() {
        return getResources().getString(R.string.character_trait);
    }
}
