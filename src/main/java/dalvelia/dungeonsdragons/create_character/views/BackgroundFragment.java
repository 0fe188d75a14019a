/*
 * Runs the background step of character creation. The background list loads into a spinner, and
 * each selection shows that background's description. Saving stores the choice on the character
 * and routes on: to the picker while the background still has pending choices, otherwise to
 * TraitsFragment. When built through newInstance, the fragment takes the same route once, as soon
 * as the loaded character arrives, so a later step can send the user back through here.
 */
package dalvelia.dungeonsdragons.create_character.views;

import background.Background;
import background.BackgroundLoader;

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

import java.util.List;
import java.util.Objects;

public class BackgroundFragment extends Fragment {

    private CharacterCreationViewModel createCharacterViewModel;

    /**
     * Argument key. newInstance sets it to true, and onCharacterChanged clears it after one use. A
     * fragment made with the plain constructor, as AlignmentFragment does, never has it.
     */
    private static final String RETURNING = "RETURNING";
    private Spinner sCharacterBackground;
    private TextView tvBackgroundDescription;
    private FloatingActionButton fab;

    // ---- Factory ----

    public static BackgroundFragment newInstance() {
        BackgroundFragment fragment = new BackgroundFragment();
        Bundle args = new Bundle();
        args.putBoolean(RETURNING, true);
        fragment.setArguments(args);
        return fragment;
    }

    // ---- Lifecycle ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_create_character_background, container, false);
        ((Toolbar) requireActivity().findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.character_background));
        tvBackgroundDescription = viewLayout.findViewById(R.id.tvBackgroundDescription);

        sCharacterBackground = viewLayout.findViewById(R.id.sCharacterBackground);
        sCharacterBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateBackgroundDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        fab = viewLayout.findViewById(R.id.fab);
        // Hidden until populateBackgroundSpinner has a non-empty list, so a save never reads an
        // empty spinner.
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
        createCharacterViewModel.getBackgrounds().observe(this, this::onBackgroundsLoaded);
        createCharacterViewModel.getCharacter().observe(this, character -> onCharacterChanged((CharacterSheet) character));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume that finds the spinner without its list. A non-empty result fills
        // the spinner and requests the character, so a pick made before a pause stays.
        if (sCharacterBackground.getAdapter() == null)
            createCharacterViewModel.loadBackgroundsAsync(getActivity());
    }

    // ---- Click handlers ----

    private void onSaveClicked(View v) {
        onBackgroundPicked();
    }

    // ---- Data callbacks / business logic ----

    private void onBackgroundPicked() {
        String chosen = sCharacterBackground.getSelectedItem().toString();
        Background background = BackgroundLoader.findBackground(chosen, getActivity());
        applyBackground(background);
    }

    private void onBackgroundsLoaded(List<String> backgrounds) {
        // A null or empty list leaves the adapter unset, so onResume will request the list again.
        if (backgrounds == null || backgrounds.isEmpty()) return;
        // The character is requested here. selectBackground needs the same list from
        // getBackgrounds to turn the stored name into a position.
        createCharacterViewModel.loadCharacterAsync();
        populateBackgroundSpinner();
    }

    private void onCharacterChanged(CharacterSheet character) {
        if (character == null || character.getId() == null) return;

        // Opened again from a later step: resume the flow once, then refresh the selection
        if (getArguments() != null && getArguments().getBoolean(RETURNING, false)) {
            // The bundle is cleared before routing, so later character updates only refresh the
            // selection and do not navigate again.
            getArguments().clear();
            continueWithCharacter(character);
        }

        selectBackground(character);
    }

    private void selectBackground(CharacterSheet character) {
        if (character.getBackground() != null) {
            // The index comes from the stored background's name. It must match a spinner entry
            // exactly.
            sCharacterBackground.setSelection(Objects.requireNonNull(createCharacterViewModel.getBackgrounds().getValue())
                    .indexOf(character.getBackground().getName()));
        }
    }

    private void populateBackgroundSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, Objects.requireNonNull(createCharacterViewModel.getBackgrounds().getValue()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sCharacterBackground.setAdapter(adapter);
        fab.setVisibility(View.VISIBLE);
    }

    private void updateBackgroundDescription() {
        Background background = BackgroundLoader.findBackground(
                sCharacterBackground.getSelectedItem().toString(), getActivity());
        // A blank or null description is shown as N/A; any other text is rendered as HTML.
        String description = background.getDescription();
        if (StringUtils.isNotBlank(description)) {
            tvBackgroundDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvBackgroundDescription.setText("N/A");
        }
    }

    private void applyBackground(Background background) {
        saveBackground(background);
    }

    private void saveBackground(Background background) {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        // Precondition: the character must already be loaded, otherwise this throws.
        Objects.requireNonNull(character);

        // A new background is set only when the name differs. Picking the background that is
        // already stored keeps the existing object and whatever it holds. For example, stored "X"
        // and picked "X" leaves the character's background untouched.
        if (character.getBackground() != null) {
            if (!character.getBackground().getName().equals(background.getName())) {
                character.setBackground(background);
            }
        } else {
            character.setBackground(background);
        }

        createCharacterViewModel.saveCharacter(character);

        // The same routing is used on a fresh save and on a reopened fragment, so both reach the
        // picker while choices are still pending.
        continueWithCharacter(character);
    }

    private void continueWithCharacter(CharacterSheet character) {
        if (PickerViewModel.hasPendingBackground(character.getBackground())) {
            openPicker(character);
        } else {
            navigateToTraits();
        }
    }

    // ---- Navigation ----

    private void openPicker(CharacterSheet character) {
        // No back stack entry is added here, unlike navigateToTraits. The picker is opened at the
        // first pending selection that PickerViewModel finds on the character.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        PickerFragment.newInstance(PickerViewModel.findFirstPendingSelection(character)))
                .commit();
    }

    private void navigateToTraits() {
        // The back stack entry is named after this class, so Back from the traits step returns to
        // this screen.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new TraitsFragment())
                .addToBackStack(this.getClass().getName())
                .commit();
    }
}
