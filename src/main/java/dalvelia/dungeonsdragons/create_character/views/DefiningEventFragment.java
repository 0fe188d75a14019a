/*
 * Lets the user type or roll one defining event for the character's background. The event is
 * stored in the sheet held by the view model. onCreate observes the character, and each delivered
 * sheet with an id reaches showCharacterTraits, which either skips the step or prefills the field
 * and reveals the save button. onStart refreshes the view model, sets the hint and roll label, and
 * shows the roll button only when FeatureFlags reports all content enabled. Saving mutates the
 * current sheet's background in place, passes the sheet to updateCharacter and then navigates.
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.charactercreation.CharacterCreationViewModel;
import app.nav.FeatureFlags;
import org.apache.commons.lang3.ObjectUtils;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Creation step that sets one defining event on the character's background, then moves on to
 * GuildBusinessFragment.
 */
public class DefiningEventFragment extends Fragment {
    /**
     * Built fresh by the factory in onCreate; its character LiveData is the single source of the
     * sheet that every method here reads and writes.
     */
    private CharacterCreationViewModel createCharacterViewModel;

    private EditText etCharacterTrait;
    private TextInputLayout tilCharacterTraitHeading;
    private Button btnRollTraits;
    private FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tell_trait, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.trait_defining_events));

        tilCharacterTraitHeading = view.findViewById(R.id.tellTrait_tIL_srRaces);

        btnRollTraits = view.findViewById(R.id.tellTrait_bBtn_rollTrait);
        btnRollTraits.setOnClickListener(this::onRollClick);

        etCharacterTrait = view.findViewById(R.id.tellTrait_eT_charTrait);
        // Focus goes straight to the text field so the user can type without tapping it first.
        etCharacterTrait.requestFocus();

        fab = view.findViewById(R.id.fab_save);

        // Stays hidden until showCharacterTraits runs, so saveTrait's requireNonNull normally
        // finds a delivered sheet.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(this::onFabClick);

        return view;
    }

    private void onRollClick(View view) {
        rollTrait();
    }

    private void onFabClick(View view) {
        submitTraitFromInput();
    }

    private void rollTrait() {
        // This needs a loaded character sheet; until one has been delivered a tap does nothing.
        CharacterSheet characterSheet = createCharacterViewModel.getCharacter().getValue();
        if (characterSheet == null) return;
        // The background is reloaded by name through BackgroundLoader instead of being taken from
        // the sheet. The sheet's background must be non-null, or this line throws.
        Background background = BackgroundLoader.findBackground(characterSheet.getBackground().getName(), getActivity());
        String definingEvent = createCharacterViewModel.randomDefiningEvent(background);
        etCharacterTrait.setText(definingEvent);
    }

    private void submitTraitFromInput() {
        // Input is only trimmed. An empty field is not rejected and is saved as a single empty
        // entry.
        String definingEvent = etCharacterTrait.getText().toString().trim();
        submitTrait(definingEvent);
    }

    private void submitTrait(String traitText) {
        saveTrait(traitText);
    }

    private void saveTrait(String traitText) {
        CharacterSheet characterSheet = Objects.requireNonNull(createCharacterViewModel.getCharacter().getValue());
        // This replaces the whole list with exactly one entry, so any other stored events are
        // discarded. The new list is immutable.
        characterSheet.getBackground().setDefiningEvents(Collections.singletonList(traitText));
        createCharacterViewModel.updateCharacter(characterSheet);
        // A user-driven save adds a back stack entry, so Back returns to this step.
        navigateToNextStep(true);
    }

    private void navigateToNextStep(boolean addToBackStack) {
        FragmentTransaction transaction = requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container,
                        new GuildBusinessFragment());
        if (addToBackStack) {
            // The entry is named after this class.
            transaction.addToBackStack(this.getClass().getName());
        }
        transaction.commit();
    }

    private String getTraitLabel() {
        return getResources().getString(R.string.trait_defining_events);
    }

    private void updateHint() {
        tilCharacterTraitHeading.setHint(getTraitLabel());
    }

    private void updateRollButtonText() {
        // Uses the same resource string as the toolbar title and the hint, prefixed with a fixed
        // English word.
        String label = "Roll " + getTraitLabel();
        btnRollTraits.setText(label);
    }

    /**
     * With no stored defining events the step is skipped. With exactly one, the field is
     * prefilled. With several, the field is left as it is.
     */
    private void showCharacterTraits(CharacterSheet characterSheet) {
        // No defining events for this background: skip straight to the next step
        if (ObjectUtils.isEmpty(characterSheet.getBackground().getDefiningEvents())) {
            // The skip uses no back stack entry, so Back does not land on a step that would skip
            // again at once.
            navigateToNextStep(false);
        } else {
            List<String> definingEvents = characterSheet.getBackground().getDefiningEvents();
            // saveTrait always stores exactly one entry, so after a save this branch prefills the
            // field with that event when the step is shown again.
            if (definingEvents.size() == 1) {
                etCharacterTrait.setText(definingEvents.get(0));
            }
        }
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication())
                .create(CharacterCreationViewModel.class);
        createCharacterViewModel.initialize();

        createCharacterViewModel.getCharacter().observe(this, characterSheet -> {
            // Null sheets and sheets without an id are ignored, which also keeps the save button
            // hidden.
            if (characterSheet != null && characterSheet.getId() != null) {
                showCharacterTraits(characterSheet);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        createCharacterViewModel.refresh();

        updateHint();
        updateRollButtonText();

        // Checked on every start, so a change to the flag takes effect the next time this step
        // becomes visible.
        if (FeatureFlags.isAllContentEnabled()) {
            btnRollTraits.setVisibility(View.VISIBLE);
        } else {
            btnRollTraits.setVisibility(View.GONE);
        }
    }
}
