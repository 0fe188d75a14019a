/*
 * Lets the user choose a sub-race for the character's race from a spinner, with the selected
 * entry's description shown below. The choice is stored and then leads either to PickerFragment
 * for pending choices or to CharacterClassFragment. Two LiveData feed the screen. The character
 * observer either loads the race's sub-races or, when opened through newInstance, clears that mark
 * and re-checks pending choices. The sub-race observer skips the step for an empty list, or else
 * fills the spinner and selects the stored sub-race. The save button appears only once the spinner
 * has entries.
 */
package dalvelia.dungeonsdragons.create_character.views;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.charactercreation.CharacterCreationViewModel;
import app.race2.SubRace;
import app.race2.SubRaceLoader;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.picker.providers.PickerViewModel;
import dalvelia.dungeonsdragons.picker.views.PickerFragment;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.Objects;

public class SubRaceFragment extends Fragment {
    private CharacterCreationViewModel createCharacterViewModel;

    private Spinner sCharacterSubRace;
    private FloatingActionButton fab;

    /**
     * Argument key set only by newInstance and read once by the character observer.
     */
    private static final String RETURNING = "RETURNING";

    private TextView tvSubRaceDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subrace_selection, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_create_character_stage2));

        tvSubRaceDescription = view.findViewById(R.id.sRSelection_tV_description);

        sCharacterSubRace = view.findViewById(R.id.sRSelection_s_subRace);
        sCharacterSubRace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        fab = view.findViewById(R.id.fab_save);

        fab.setVisibility(View.GONE);
        // Hidden until populateSpinner runs with a non-empty list, so the spinner always has a
        // selected item when this listener fires.
        fab.setOnClickListener(this::onFabClick);

        return view;
    }

    private void onFabClick(View view) {
        applySelectedSubRace();
    }

    private void applySelectedSubRace() {
        String subRaceName = sCharacterSubRace.getSelectedItem().toString();
        // The spinner holds names only, so the full SubRace is looked up again by name.
        // saveSubRace reads getName on the result, so the name must be found.
        SubRace selectedSubRace = SubRaceLoader.findByName(subRaceName, getActivity());
        applySubRace(selectedSubRace);
    }

    private void applySubRace(SubRace subRace) {
        saveSubRace(subRace);
    }

    private void saveSubRace(SubRace selectedSubRaceName) {
        CharacterSheet character = Objects.requireNonNull(createCharacterViewModel.getCharacter().getValue());
        // The stored sub-race is replaced only when none is set or the names differ, so a
        // same-named stored object is kept. updateCharacter runs in every case.
        if (character.getRace().getSubRace() != null) {
            if (character.getRace().getSubRace().getName().equals(selectedSubRaceName.getName())) {
                //nothing to do, sub-race already set
            } else {
                character.getRace().setSubRace(selectedSubRaceName);
            }
        } else {
            character.getRace().setSubRace(selectedSubRaceName);
        }
        createCharacterViewModel.updateCharacter(character);
        checkSubRaceAndProceed(character);
    }

    private void checkSubRaceAndProceed(CharacterSheet characterSheet) {
        // The stored sub-race decides the branch. If it still has choices to make, the picker
        // opens for the first pending selection; otherwise the flow continues to class selection.
        if (PickerViewModel.hasPendingSubRace(characterSheet.getRace().getSubRace())) {
            showSubRacePicker(characterSheet);
        } else {
            navigateToNextStep(true);
        }
    }

    private void showSubRacePicker(CharacterSheet characterSheet) {
        // The picker replaces this step without a back stack entry.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        PickerFragment.newInstance(PickerViewModel.findFirstPendingSelection(characterSheet)))
                .commit();
    }

    private void navigateToNextStep(boolean addToBackStack) {
        FragmentTransaction transaction = requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new CharacterClassFragment());
        // A save by the user adds a back stack entry, while the automatic skip for a race without
        // sub-races does not.
        if (addToBackStack) {
            transaction.addToBackStack(this.getClass().getName());
        }
        transaction.commit();
    }

    private void selectCurrentSubRace(CharacterSheet characterSheet) {
        if (characterSheet.getRace() != null && characterSheet.getRace().getSubRace() != null) {
            // The index comes from the same name list that filled the adapter, so it lines up with
            // the spinner positions. The view model's list must already hold a value.
            sCharacterSubRace.setSelection(Objects.requireNonNull(createCharacterViewModel.getSubRaces().getValue()).indexOf(characterSheet.getRace().getSubRace().getName()));
        }
    }

    private void populateSpinner(List<String> subraces) {
        ArrayAdapter<String> subraceAdapter = new ArrayAdapter<String>(requireActivity(),
                android.R.layout.simple_spinner_item, Objects.requireNonNull(subraces));
        subraceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sCharacterSubRace.setAdapter(subraceAdapter);
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the instance with RETURNING, so its first delivered sheet re-runs the pending-choice
     * check instead of loading sub-races.
     */
    public static SubRaceFragment newInstance() {
        SubRaceFragment fragment = new SubRaceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(RETURNING, true);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
        createCharacterViewModel.initialize();

        createCharacterViewModel.getCharacter().observe(this, characterSheet -> {
            if (characterSheet != null && characterSheet.getId() != null) {
                // Opened through newInstance(): consume the flag and continue without reloading sub-races
                if (getArguments() != null && getArguments().getBoolean(RETURNING, false)) {
                    // Clearing the arguments means later deliveries, such as the one caused by
                    // refresh in onStart, take the loading path instead of navigating again.
                    getArguments().clear();
                    checkSubRaceAndProceed(characterSheet);
                } else {
                    // Loading fills the getSubRaces LiveData, whose observer below populates or
                    // skips the step.
                    createCharacterViewModel.loadSubRaces(getActivity(), characterSheet.getRace());
                }
            }
        });

        createCharacterViewModel.getSubRaces().observe(this, subraces -> {
            // Race without sub-races: skip this step
            if (ObjectUtils.isEmpty(subraces)) {
                navigateToNextStep(false);
            } else {
                populateSpinner(subraces);
                // Here the character has already been delivered, because sub-races are loaded only
                // from within the character observer.
                selectCurrentSubRace(Objects.requireNonNull(createCharacterViewModel.getCharacter().getValue()));
            }
        });
    }

    private void updateDescription() {
        // The lookup must succeed for the selected name, or requireNonNull throws. The description
        // is rendered as legacy-mode HTML, and a blank one shows "N/A" instead.
        SubRace selectedSubRace = Objects.requireNonNull(SubRaceLoader.findByName(sCharacterSubRace.getSelectedItem().toString(), getActivity()));
        String description = selectedSubRace.getDescription();
        if (StringUtils.isNotBlank(description)) {
            tvSubRaceDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvSubRaceDescription.setText("N/A");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start re-delivers the sheet, which restarts the load-or-proceed decision in the
        // character observer.
        createCharacterViewModel.refresh();
    }
}
