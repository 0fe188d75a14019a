/*
 * Collects height in feet and inches, weight and age through four number pickers bounded by the
 * chosen race. It writes them to the character sheet and moves on to CreateCharacterFragment.
 * onCreate observes the view model's character, and each sheet with an id goes to bindCharacter,
 * which sets the picker ranges before the values and then reveals the save button. A save reads
 * the four pickers, copies the values into the current sheet, passes it to updateCharacter and
 * opens the next step with a back stack entry.
 */
package dalvelia.dungeonsdragons.create_character.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.charactercreation.CharacterCreationViewModel;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class PhysicalStatsFragment extends Fragment {
    /**
     * Hidden in onCreateView and shown only by setPickerValues, so a save cannot run before the
     * pickers are bound to a sheet.
     */
    private FloatingActionButton fab;
    private CharacterCreationViewModel createCharacterViewModel;
    private NumberPicker npCharacterHeightFeet;
    private NumberPicker npCharacterHeightInches;
    private NumberPicker npCharacterWeight;
    private NumberPicker npCharacterAge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_physical_stats, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_create_character_stage3));

        npCharacterHeightFeet =  view.findViewById(R.id.physicalStats_nP_heightFeet);
        npCharacterHeightInches =  view.findViewById(R.id.physicalStats_nP_heightInches);
        npCharacterWeight =  view.findViewById(R.id.physicalStats_nP_weight);
        npCharacterAge =  view.findViewById(R.id.physicalStats_nP_age);

        fab= view.findViewById(R.id.fab_save);

        fab.setVisibility(View.GONE);
        fab.setOnClickListener(this::onFabClick);

        return view;
    }

    private void onFabClick(View view) {
        readPickerValues();
    }

    private void readPickerValues() {
        int characterHeightFeet = npCharacterHeightFeet.getValue();
        int characterHeightInches = npCharacterHeightInches.getValue();
        int characterWeight = npCharacterWeight.getValue();
        int characterAge = npCharacterAge.getValue();

        // The values go to the sheet in the order feet, inches, weight, age, matching the
        // parameter order of submitStats and saveStats.
        submitStats(characterHeightFeet, characterHeightInches, characterWeight, characterAge);
    }

    private void submitStats(int feet, int inches, int weight, int age) {
        saveStats(feet, inches, weight, age);
    }

    private void saveStats(int feet, int inches, int weight, int age) {
        // Throws when no sheet has been delivered. Because the button stays hidden until binding,
        // this holds for normal taps.
        CharacterSheet character = Objects.requireNonNull(createCharacterViewModel.getCharacter().getValue());
        character.setHeightFt(feet);
        character.setHeightIn(inches);
        character.setWeight(weight);
        character.setAge(age);

        createCharacterViewModel.updateCharacter(character);
        navigateToNextStep();
    }

    private void navigateToNextStep() {
        requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new CreateCharacterFragment())
                .addToBackStack(this.getClass().getName())
                .commit();
    }

    private void bindCharacter(CharacterSheet characterSheet) {
        if (characterSheet != null && characterSheet.getId() != null) {
            // Ranges must be set first. NumberPicker clamps setValue to its current bounds, and a
            // fresh picker has bounds 0 to 0, so a stored height of 5 ft would become 0 if set
            // before the range.
            setPickerRanges(characterSheet);
            setPickerValues(characterSheet);
        }
    }

    private void setPickerRanges(CharacterSheet characterSheet) {
        // The sheet's race must be non-null here. All three ranges, except inches, come from it.
        npCharacterHeightFeet.setMinValue(characterSheet.getRace().getMinHeightFt());
        npCharacterHeightFeet.setMaxValue(characterSheet.getRace().getMaxHeightFt());

        // Inches run from 0 to 11 so that 12 inches are expressed as one more foot; for example 5
        // ft 11 in is the largest value below 6 ft.
        npCharacterHeightInches.setMinValue(0);
        npCharacterHeightInches.setMaxValue(11);

        npCharacterWeight.setMinValue(characterSheet.getRace().getMinWeight());
        npCharacterWeight.setMaxValue(characterSheet.getRace().getMaxWeight());

        npCharacterAge.setMinValue(characterSheet.getRace().getMinAge());
        npCharacterAge.setMaxValue(characterSheet.getRace().getMaxAge());
    }

    private void setPickerValues(CharacterSheet characterSheet) {
        // A value of zero or less means unset and leaves the picker where the range put it. For a
        // fresh picker that is the range minimum. A stored 0 inches is also skipped, but that
        // picker already starts at 0.
        if (characterSheet.getHeightFt() > 0) {
            npCharacterHeightFeet.setValue(characterSheet.getHeightFt());
            npCharacterHeightFeet.setFocusable(true);
        }
        if (characterSheet.getHeightIn() > 0) {
            npCharacterHeightInches.setValue(characterSheet.getHeightIn());
            npCharacterHeightInches.setFocusable(true);
        }
        if (characterSheet.getWeight() > 0) {
            npCharacterWeight.setValue(characterSheet.getWeight());
            npCharacterWeight.setFocusable(true);
        }
        if (characterSheet.getAge() > 0) {
            npCharacterAge.setValue(characterSheet.getAge());
            npCharacterAge.setFocusable(true);
        }
        fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
        createCharacterViewModel.initialize();
        createCharacterViewModel.getCharacter().observe(this, characterSheet -> bindCharacter(characterSheet));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on each start re-delivers the sheet, so the ranges and values are rebuilt
        // from the current race.
        createCharacterViewModel.refresh();
    }
}
