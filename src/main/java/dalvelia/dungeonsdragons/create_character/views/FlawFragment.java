/*
 * Captures the character's flaw in the same trait layout the bond step inflates. onCreate creates
 * the view model and observes its character, onCreateView wires the roll and submit buttons with
 * submit hidden, and onStart asks the view model to load the character and sets the hint and roll
 * text from the flaws string. An observed character with an id either has its single saved flaw
 * copied into the field or, when its flaw list is null or empty, is passed over straight to
 * ScamFragment. Saving runs onSaveClick, saveTrait and storeTrait in turn, which replace the flaw
 * list, save and navigate.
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

/**
 * Step of the creation flow that edits the background's flaws as a single trait, then moves on to
 * ScamFragment.
 */
public class FlawFragment extends Fragment {

    /**
     * Assigned in onCreate, which runs before both onCreateView and onStart, so each later use
     * finds it set.
     */
    private CharacterCreationViewModel createCharacterViewModel;

    private TextInputLayout tilCharacterTraitHeading;
    private EditText etCharacterTrait;
    private Button btnRollTraits;
    private FloatingActionButton fab;

    @Override
    public void onStart() {
        super.onStart();
        createCharacterViewModel.loadCharacterAsync();
        updateHeading();
        updateRollButtonText();
        // The roll button's visibility follows FeatureFlags.isAllContentEnabled and is recomputed
        // on every start.
        if (FeatureFlags.isAllContentEnabled() == true) {
            this.btnRollTraits.setVisibility(View.VISIBLE);
        } else {
            this.btnRollTraits.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create builds a fresh instance on each call rather than one held in a ViewModelStore, so
        // this fragment does not get another step's view model through the provider.
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
        createCharacterViewModel.initLists();
        // Registered with the fragment as owner, so updates arrive only while it is at least
        // started, after the views exist.
        createCharacterViewModel.getCharacter().observe(this, character -> this.onCharacterChanged(character));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_character_trait, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        // The toolbar uses the character_trait string, while the hint and roll button use
        // character_flaws through getTraitHeading.
        toolbar.setTitle(getResources().getString(R.string.character_trait));

        this.tilCharacterTraitHeading = view.findViewById(R.id.tilCharacterTraitHeading);

        this.btnRollTraits = view.findViewById(R.id.btnRollTraits);
        this.btnRollTraits.setOnClickListener(v -> onRollClick(v));

        this.etCharacterTrait = view.findViewById(R.id.etCharacterTrait);
        this.etCharacterTrait.requestFocus();

        fab = view.findViewById(R.id.fab);
        // Hidden until showTraits runs for a character with an id, so the save path starts only
        // after such a character has been observed.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(v -> onSaveClick(v));

        return view;
    }

    private void onRollClick(View view) {
        this.rollTrait();
    }

    private void onSaveClick(View view) {
        this.onSaveClick();
    }

    private void onCharacterChanged(CharacterSheet character) {
        // A character whose id is null changes nothing on screen and leaves the submit button
        // hidden.
        if (character != null && character.getId() != null) {
            this.showTraits(character);
        }
    }

    private void updateHeading() {
        tilCharacterTraitHeading.setHint(this.getTraitHeading());
    }

    private void updateRollButtonText() {
        btnRollTraits.setText("Roll " + this.getTraitHeading());
    }

    private void rollTrait() {
        // Select random trait from the character's background
        CharacterSheet characterSheet = createCharacterViewModel.getCharacter().getValue();
        // Does nothing while no character is loaded; the roll button shows before it arrives.
        if (characterSheet == null) return;
        Background background = BackgroundLoader.findBackground(characterSheet.getBackground().getName(), this.getActivity());
        // randomFlaw picks from the background found by the stored name, and the result overwrites
        // the field.
        String chosenTrait = createCharacterViewModel.randomFlaw(background);
        etCharacterTrait.setText(chosenTrait);
    }

    /**
     * Saves the trimmed trait textbox value.
     */
    private void onSaveClick() {
        String sCharacterTrait = etCharacterTrait.getText().toString().trim();
        saveTrait(sCharacterTrait);
    }

    private void saveTrait(String trait) {
        storeTrait(trait);
    }

    /**
     * Save the trait and transition to the next step.
     */
    private void storeTrait(String trait) {
        CharacterSheet characterSheet = createCharacterViewModel.getCharacter().getValue();
        // Throws NullPointerException if the view model holds no character when the user saves.
        Objects.requireNonNull(characterSheet);

        // The whole flaw list is replaced by an immutable one-entry list, so a blank field is
        // stored as a single empty string and earlier flaws are lost.
        characterSheet.getBackground().setFlaws(Collections.singletonList(trait));
        createCharacterViewModel.saveCharacter(characterSheet);

        // Next step
        this.showTraitRollFragment(true);
    }

    /**
     * Opens ScamFragment in fragment_container. Passing true adds a back-stack entry named after
     * this class so Back returns here; the skip from showTraits passes false and adds none.
     */
    private void showTraitRollFragment(boolean addToBackStack) {
        FragmentTransaction transaction = requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(
                    R.id.fragment_container,
                    new ScamFragment()
                );

        if (addToBackStack) {
            transaction = transaction.addToBackStack(this.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * Show any previously saved character traits, or move on when there are none.
     */
    private void showTraits(CharacterSheet character) {
        // ObjectUtils.isEmpty treats a null list and an empty one alike, so both skip this step.
        if (ObjectUtils.isEmpty(character.getBackground().getFlaws())) {
            this.showTraitRollFragment(false);
        } else {
            List<String> flaws = character.getBackground().getFlaws();
            // With two or more stored flaws the field stays blank, and saving then collapses them
            // to whatever was typed.
            if (flaws.size() == 1) {
                etCharacterTrait.setText(flaws.get(0));
            }
        }
        // Also runs on the skip path, although the committed replace then removes this screen.
        fab.setVisibility(View.VISIBLE);
    }

    private String getTraitHeading() {
        return this.getResources().getString(R.string.character_flaws);
    }
}
