/*
 * Lets the user set the character's starting hit points by typing them or rolling. onCreate
 * creates the view model and observes its character, and onStart asks it to load the character.
 * Once a character with an id arrives, the field is filled and the submit button appears. Rolling
 * puts the roll plus the constitution modifier in the field and shows how the sum was made.
 * Submitting parses the field, rejects anything below 1 with a snackbar, and otherwise stores the
 * value on the first class, saves, and opens AlignmentFragment with a back-stack entry.
 */
package dalvelia.dungeonsdragons.create_character.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import app.charactercreation.CharacterCreationViewModel;
import org.apache.commons.lang3.StringUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;
import java.util.Objects;

public class HitPointsFragment extends Fragment {

    /**
     * Assigned in onCreate, before onCreateView, onStart or any click handler can use it.
     */
    private CharacterCreationViewModel createCharacterViewModel;
    private TextView tvHitPointRollResults;
    private EditText etHitPoints;
    /**
     * Hidden in onCreateView and made visible only by displayHitPoints.
     */
    private FloatingActionButton fab;

    @Override
    public void onStart() {
        super.onStart();
        createCharacterViewModel.loadCharacterAsync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AndroidViewModelFactory.create constructs a new instance rather than returning one kept
        // in a ViewModelStore.
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
        createCharacterViewModel.initLists();
        createCharacterViewModel.getCharacter().observe(this, characterSheet -> updateFromCharacter(characterSheet));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_character_set_hit_points, container, false);
        Toolbar myToolbar = requireActivity().findViewById(R.id.toolbar);
        myToolbar.setTitle(getResources().getString(R.string.charactercreation_screen_hp_hit_points));
        etHitPoints = view.findViewById(R.id.etHitPoints);
        tvHitPointRollResults = view.findViewById(R.id.tvHitPointRollResults);
        // Kept only as a local; unlike the trait steps, no feature flag hides this roll button.
        Button btnRollHitPoints = view.findViewById(R.id.btnRollHitPoints);
        btnRollHitPoints.setOnClickListener(v -> onRollClick(v));
        fab = view.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(v -> onFabClick(v));

        return view;
    }

    private void updateFromCharacter(CharacterSheet character) {
        // A character without an id leaves the field empty and the submit button hidden.
        if (character != null && character.getId() != null) {
            displayHitPoints(character);
        }
    }

    private void onRollClick(View v) {
        computeHitPoints();
    }

    private void onFabClick(View view) {
        submitHitPoints();
    }

    private void computeHitPoints() {
        // Nothing to roll from until the character has loaded
        if (createCharacterViewModel.getCharacter().getValue() == null) return;
        Integer roll = createCharacterViewModel.rollHitPoints();
        // The added constitution modifier is labelled Con Mod in the results. Both
        // Integers are unboxed in the sum, so a null from either call throws.
        Integer constitutionModifier = createCharacterViewModel.getConstitutionModifier();
        // Locale.US fixes the number format whatever the device locale is.
        etHitPoints.setText(String.format(Locale.US, "%d", roll + constitutionModifier));
        showRollResults(roll, constitutionModifier);
    }

    private void openNextScreen() {
        // Always records a back-stack entry, so Back from AlignmentFragment returns here; this
        // step has no skip path.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AlignmentFragment())
                .addToBackStack(getClass().getName()).commit();
    }

    /**
     * For a roll of 8 and a modifier of 2 the text reads "8 [HP] + 2 [Con Mod] = 10"; a modifier
     * of -1 gives "8 [HP] + -1 [Con Mod] = 7".
     */
    private void showRollResults(int roll, int constitutionModifier) {
        tvHitPointRollResults.setText(new StringBuilder().append(roll)
                .append(" [HP] + ")
                .append(constitutionModifier)
                .append(" [Con Mod] = ")
                .append(roll + constitutionModifier));
    }

    private void displayHitPoints(CharacterSheet character) {
        // getMaxHitPoints sums the hit points stored on the classes, so stored hit points above 1
        // prefill the field. Otherwise it gets the first class's hit die value plus the
        // constitution modifier: a die value of 10 and a modifier of 2 give 12.
        if (character.getMaxHitPoints() > 1) {
            etHitPoints.setText(String.valueOf(character.getMaxHitPoints()));
        }
        else {
            // iterator().next() takes the first class and throws NoSuchElementException when the
            // character has none.
            int hp = character.getClasses().iterator().next().getHitDie().getFace()
                    + createCharacterViewModel.getConstitutionModifier();
            etHitPoints.setText(String.valueOf(hp));
        }
        fab.setVisibility(View.VISIBLE);
    }

    private void saveHitPoints(int hitPoints) {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // Only the first class from the iterator receives the value, and requireNonNull throws if
        // no character is held.
        Objects.requireNonNull(character).getClasses().iterator().next().setHitPoints(hitPoints);
        createCharacterViewModel.saveCharacter(character);
        openNextScreen();
    }

    private void validateHitPoints(int hitPoints) {
        // Zero, negative values and any input that failed to parse end here with a snackbar, with
        // no save and no navigation.
        if (hitPoints < 1) {
            // The snackbar is anchored to the activity's coordinator view, not to this fragment's
            // layout.
            Snackbar.make(requireActivity().findViewById(R.id.coordinator), "Minimum of 1 Hit Point", Snackbar.LENGTH_SHORT).show();
        }
        else {
            saveHitPoints(hitPoints);
        }
    }

    private void submitHitPoints() {
        String inputHitPoints = etHitPoints.getText().toString();
        // A blank field becomes "0", which validateHitPoints then rejects.
        inputHitPoints = StringUtils.isBlank(inputHitPoints) ? "0" : inputHitPoints;
        int hitPoints = 0;
        try {
            // The text is not trimmed, so " 12", "abc" and numbers beyond int range all throw here
            // and leave hitPoints at 0.
            hitPoints = Integer.valueOf(inputHitPoints);
        } catch (NumberFormatException e) {
            // The stack trace goes only to standard error; the user sees the snackbar for the
            // resulting 0.
            e.printStackTrace();
        }
        validateHitPoints(hitPoints);
    }
}
