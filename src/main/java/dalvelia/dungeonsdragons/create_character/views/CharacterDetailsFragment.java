/*
 * Runs the first step of character creation: player name, character name, sex and race. The race
 * spinner fills from an asynchronous load. The sex spinner fills from the view model's gender
 * names as the view is built. A loaded character prefills every field it has a value for. Saving
 * checks the character name, writes the fields onto the existing or a new character sheet, saves
 * it, and routes on. It goes to the picker while the race has pending choices, otherwise to
 * SubRaceFragment. A fragment built through newInstance takes that route once, as soon as the
 * character loads.
 */
package dalvelia.dungeonsdragons.create_character.views;

import app.race.Race;
import app.race.RaceLoader;
import app.model.Gender;

import app.charactercreation.CharacterCreationViewModel;
import org.apache.commons.lang3.StringUtils;

import dalvelia.dungeonsdragons.picker.providers.PickerViewModel;
import dalvelia.dungeonsdragons.picker.views.PickerFragment;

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
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;
import java.util.Objects;

public class CharacterDetailsFragment extends Fragment {

    private CharacterCreationViewModel createCharacterViewModel;

    /**
     * Argument key. newInstance sets it to true, and onCharacterChanged clears it after one use,
     * so only that instance takes the automatic route.
     */
    private static final String RETURNING = "RETURNING";
    private FloatingActionButton fab;
    private TextInputEditText etPlayerName;
    private TextInputEditText etCharacterName;
    private Spinner sCharacterSex;
    private TextView tvRaceDescription;
    private Spinner sCharacterRace;

    // ---- Factory ----

    public static CharacterDetailsFragment newInstance() {
        CharacterDetailsFragment fragment = new CharacterDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean(RETURNING, true);
        fragment.setArguments(args);
        return fragment;
    }

    // ---- Lifecycle ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_create_character_details, container, false);
        ((Toolbar) requireActivity().findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.character_details));
        tvRaceDescription = viewLayout.findViewById(R.id.tvRaceDescription);
        etPlayerName = viewLayout.findViewById(R.id.etPlayerName);
        etCharacterName = viewLayout.findViewById(R.id.etCharacterName);

        sCharacterSex = viewLayout.findViewById(R.id.sCharacterSex);
        // This needs the view model. onCreate runs before onCreateView, so the view model is
        // already set here.
        populateSexSpinner();

        sCharacterRace = viewLayout.findViewById(R.id.sCharacterRace);
        sCharacterRace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateRaceDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        fab = viewLayout.findViewById(R.id.fab);
        // Shown only after the race list fills its spinner, so collectAndSave always finds a
        // selected race.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(this::onSaveClicked);

        return viewLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(CharacterCreationViewModel.class);
        createCharacterViewModel.initLists();
        createCharacterViewModel.getRaces().observe(this, this::onRacesLoaded);
        createCharacterViewModel.getCharacter().observe(this, character -> onCharacterChanged((CharacterSheet) character));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only while the race spinner has no list, so what was entered before a pause stays
        if (sCharacterRace.getAdapter() == null)
            createCharacterViewModel.loadRacesAsync(getActivity());
    }

    // ---- Click handlers ----

    private void onSaveClicked(View v) {
        collectAndSave();
    }

    // ---- Data callbacks / business logic ----

    private void onRacesLoaded(List<String> races) {
        // A null or empty list leaves the race spinner without an adapter, so the next onResume
        // loads again.
        if (races == null || races.isEmpty()) return;
        // The character is loaded only after races arrive, because fillFields looks up the race's
        // position in that list.
        createCharacterViewModel.loadCharacterAsync();
        populateRaceSpinner();
    }

    private void onCharacterChanged(CharacterSheet character) {
        if (character == null || character.getId() == null) return;

        // Opened again from a later step: resume the flow once, then refresh the fields
        if (getArguments() != null && getArguments().getBoolean(RETURNING, false)) {
            // The arguments are cleared before routing, so later updates to the character only
            // refill the fields.
            getArguments().clear();
            continueWithCharacter(character);
        }

        fillFields(character);
    }

    private void populateRaceSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, Objects.requireNonNull(createCharacterViewModel.getRaces().getValue()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sCharacterRace.setAdapter(adapter);
        fab.setVisibility(View.VISIBLE);
    }

    private void populateSexSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, createCharacterViewModel.getGenderNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sCharacterSex.setAdapter(adapter);
    }

    private void fillFields(CharacterSheet character) {
        // Only fields with stored values are written, so text typed into an empty field is not
        // wiped by a character that lacks it.
        if (StringUtils.isNotBlank(character.getCharacterName())) {
            etCharacterName.setText(character.getCharacterName());
        }
        if (StringUtils.isNotBlank(character.getPlayerName())) {
            etPlayerName.setText(character.getPlayerName());
        }
        if (character.getRace() != null) {
            // The race is matched by name against the loaded race list; the name must equal an
            // entry exactly.
            sCharacterRace.setSelection(Objects.requireNonNull(createCharacterViewModel.getRaces().getValue())
                    .indexOf(character.getRace().getName()));
        }
        if (character.getGender() != null) {
            // Spinner position and Gender ordinal are used as the same index, here and in
            // collectAndSave. The order of getGenderNames must therefore follow the enum order.
            sCharacterSex.setSelection(character.getGender().ordinal());
        }
    }

    private void updateRaceDescription() {
        Race race = RaceLoader.findByName(sCharacterRace.getSelectedItem().toString(), getActivity());
        // requireNonNull throws if no race has the selected name. A blank or null description
        // shows N/A.
        String description = Objects.requireNonNull(race).getDescription();
        if (StringUtils.isNotBlank(description)) {
            tvRaceDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvRaceDescription.setText("N/A");
        }
    }

    private void collectAndSave() {
        // Both names are trimmed. For example, "  Bob " becomes "Bob", and an all-space entry
        // becomes "", which validateAndSave rejects for the character name.
        String playerName = Objects.requireNonNull(etPlayerName.getText()).toString().trim();
        String characterName = Objects.requireNonNull(etCharacterName.getText()).toString().trim();
        String selectedRace = sCharacterRace.getSelectedItem().toString();
        // The position is turned back into a Gender through fromOrdinal. This mirrors how
        // fillFields selects it.
        int selectedSex = sCharacterSex.getSelectedItemPosition();

        validateAndSave(playerName, characterName,
                RaceLoader.findByName(selectedRace, getActivity()),
                Gender.fromOrdinal(selectedSex));
    }

    private void validateAndSave(String playerName, String characterName, Race race, Gender sex) {
        // Only the character name is required; an empty player name is saved as is.
        if (StringUtils.isBlank(characterName)) {
            // Nothing is saved and the user stays on this screen. The message is anchored to the
            // activity's coordinator view.
            Snackbar.make(requireActivity().findViewById(R.id.coordinator), "Invalid Character Name", Snackbar.LENGTH_SHORT).show();
        } else {
            saveCharacter(playerName, characterName, race, sex);
        }
    }

    private void saveCharacter(String playerName, String characterName, Race race, Gender sex) {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // On the first pass no character is loaded yet, so a fresh sheet is filled and saved.
        if (character == null) {
            character = new CharacterSheet();
        }

        character.setPlayerName(playerName);
        character.setCharacterName(characterName);
        character.setGender(sex);

        // The race is replaced only when the name changes. Re-picking the stored race keeps the
        // existing race object and what it already holds.
        if (character.getRace() != null) {
            if (!character.getRace().getName().equals(race.getName())) {
                character.setRace(race);
            }
        } else {
            character.setRace(race);
        }

        createCharacterViewModel.saveCharacter(character);
        continueWithCharacter(character);
    }

    private void continueWithCharacter(CharacterSheet character) {
        // hasPendingRace decides the route. Pending choices go to the picker; otherwise the flow
        // goes to SubRaceFragment.
        if (PickerViewModel.hasPendingRace(character.getRace())) {
            openPicker(character);
        } else {
            navigateToNextStep();
        }
    }

    private void openPicker(CharacterSheet character) {
        // Replaces this fragment without a back stack entry and opens the picker at the
        // character's first pending selection.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        PickerFragment.newInstance(PickerViewModel.findFirstPendingSelection(character)))
                .commit();
    }

    private void navigateToNextStep() {
        // Added to the back stack under this class's name, so Back from SubRaceFragment returns to
        // these fields.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SubRaceFragment())
                .addToBackStack(this.getClass().getName())
                .commit();
    }
}
