package dalvelia.dungeonsdragons.create_character.views;

import background.Background;
import background.BackgroundLoader;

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
import app.charactercreation.CharacterCreationViewModel;
import app.nav.FeatureFlags;
import org.apache.commons.lang3.ObjectUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Life of seclusion step. It reuses the character name layout and its ids and stores the entry
 * in the background's life of seclusions list. openNextScreen then builds an OriginFragment.
 */
public class LifeOfSeclusionFragment extends Fragment {

    private CharacterCreationViewModel createCharacterViewModel;
    private EditText etCharacterTrait;
    private TextInputLayout tilCharacterTraitHeading;
    private Button btnRollTraits;
    private FloatingActionButton fab;

    @Override
    public void onStart() {
        super.onStart();
        createCharacterViewModel.loadCharacterAsync();
        updateTraitHint();
        updateRollButton();
        // The roll button shows only while FeatureFlags.isAllContentEnabled is true, and this is
        // rechecked each time onStart runs.
        if (!FeatureFlags.isAllContentEnabled()) {
            btnRollTraits.setVisibility(View.GONE);
        }
        else {
            btnRollTraits.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
        createCharacterViewModel.initLists();
        createCharacterViewModel.getCharacter().observe(
                this, characterSheet -> updateFromCharacter((CharacterSheet) characterSheet));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character_name, container, false);
        Toolbar myToolbar = requireActivity().findViewById(R.id.toolbar);
        myToolbar.setTitle(getResources().getString(R.string.trait_life_of_seclusions));
        tilCharacterTraitHeading = view.findViewById(R.id.tilCharacterName);
        btnRollTraits = view.findViewById(R.id.btnRollCharacterName);
        btnRollTraits.setOnClickListener(v -> onRollClick(v));
        etCharacterTrait = view.findViewById(R.id.etCharacterName);
        etCharacterTrait.requestFocus();
        fab = view.findViewById(R.id.fab);
        // Stays hidden until showTraits runs for a loaded character with an id.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(v -> onFabClick(v));

        return view;
    }

    private void updateFromCharacter(CharacterSheet character) {
        if (character != null && character.getId() != null) {
            showTraits(character);
        }
    }

    private void onRollClick(View v) {
        rollTrait();
    }

    private void onFabClick(View view) {
        submitTrait();
    }

    private void openNextScreen(boolean isFromForwardNav) {
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new OriginFragment());
        // Only a submit puts this class's name on the back stack. The skip from showTraits leaves
        // it out.
        if (isFromForwardNav) {
            fragmentTransaction.addToBackStack(getClass().getName());
        }
        fragmentTransaction.commit();
    }

    private void rollTrait() {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // Does nothing until a character has been loaded. The background is looked up by the
        // stored background's name.
        if (character == null) return;
        Background background = BackgroundLoader.findBackground(character.getBackground().getName(), getActivity());
        // The suggestion comes from randomLifeOfSeclusion for that background and overwrites whatever was
        // typed.
        String trait = createCharacterViewModel.randomLifeOfSeclusion(background);
        etCharacterTrait.setText(trait);
    }

    private void storeTrait(String trait) {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // Replaces any existing list with a single entry. singletonList is immutable, so it cannot
        // be added to later. An empty trimmed entry is stored as it is.
        Objects.requireNonNull(character).getBackground().setLifeOfSeclusions(Collections.singletonList(trait));
        createCharacterViewModel.saveCharacter(character);
        openNextScreen(true);
    }

    private void saveTrait(String trait) {
        storeTrait(trait);
    }

    private void submitTrait() {
        String inputTrait = etCharacterTrait.getText().toString().trim();
        saveTrait(inputTrait);
    }

    private String getTraitLabel() {
        return getResources().getString(R.string.trait_life_of_seclusions);
    }

    private void updateTraitHint() {
        tilCharacterTraitHeading.setHint(getTraitLabel());
    }

    private void updateRollButton() {
        // With a label X the button reads "Roll X".
        btnRollTraits.setText("Roll " + getTraitLabel());
    }

    private void showTraits(CharacterSheet character) {
        // A null or empty list calls openNextScreen(false) at once. A saved empty string still
        // counts as one entry, so it does not trigger this.
        if (ObjectUtils.isEmpty(character.getBackground().getLifeOfSeclusions())) {
            openNextScreen(false);
        }
        else {
            List<String> traits = character.getBackground().getLifeOfSeclusions();
            // Only a one-entry list is copied into the field; longer lists leave the field
            // untouched.
            if (traits.size() == 1) {
                etCharacterTrait.setText(traits.get(0));
            }
        }
        // Made visible in both branches, including after openNextScreen(false).
        fab.setVisibility(View.VISIBLE);
    }
}
