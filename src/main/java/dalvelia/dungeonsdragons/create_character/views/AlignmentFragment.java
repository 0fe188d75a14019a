/*
 * Runs the alignment step of character creation, then hands off to the background step. onCreate
 * builds the view model and registers observers. onResume starts the asynchronous alignment load.
 * The loaded names fill the spinner and trigger a character load, and the loaded character sets
 * the spinner's selection. Each selection change shows that alignment's description. The floating
 * button appears only once the list is in; tapping it stores the selected alignment on the
 * character, saves it and replaces this screen with BackgroundFragment.
 */
package dalvelia.dungeonsdragons.create_character.views;

import dnd.alignment.Alignment;
import dnd.alignment.AlignmentLoader;

import app.charactercreation.CharacterCreationViewModel;
import org.apache.commons.lang3.StringUtils;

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

public class AlignmentFragment extends Fragment {

    /**
     * Set in onCreate by the factory's create, which builds a new instance, so the lists and
     * character it holds belong to this fragment alone.
     */
    private CharacterCreationViewModel createCharacterViewModel;
    private Spinner sCharacterAlignment;
    private TextView tvAlignmentDescription;
    private FloatingActionButton fab;

    // ---- Lifecycle ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_create_character_alignment, container, false);
        ((Toolbar) requireActivity().findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.character_alignment));
        tvAlignmentDescription = viewLayout.findViewById(R.id.tvAlignmentDescription);

        sCharacterAlignment = viewLayout.findViewById(R.id.sCharacterAlignment);
        // Fires on every selection change, including the one made from the loaded character and
        // the first item shown after an adapter is set.
        sCharacterAlignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateAlignmentDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        fab = viewLayout.findViewById(R.id.fab);
        // Stays hidden until populateSpinner has a non-empty list, so submit never reads the
        // selection of an empty spinner.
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
        // The observers are tied to this fragment's lifecycle, so results arriving while it is
        // stopped are delivered once it starts again.
        createCharacterViewModel.getAlignments().observe(this, this::onAlignmentsLoaded);
        createCharacterViewModel.getCharacter().observe(this, character -> onCharacterChanged((CharacterSheet) character));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume that finds the spinner without its list. A non-empty result fills
        // the spinner and requests the character, so a pick made before a pause stays.
        if (sCharacterAlignment.getAdapter() == null)
            createCharacterViewModel.loadAlignmentsAsync(getActivity());
    }

    // ---- Click handlers ----

    private void onSubmitClicked(View v) {
        pickAlignmentFromSpinner();
    }

    // ---- Data callbacks / business logic ----

    private void onAlignmentsLoaded(List<String> alignments) {
        // A null or empty result leaves the spinner without an adapter and the button hidden, so
        // the next onResume asks again.
        if (alignments == null || alignments.isEmpty()) return;
        // The character is requested before the spinner is filled; selectSpinnerItem later looks
        // up its index in the same getAlignments list.
        createCharacterViewModel.loadCharacterAsync();
        populateSpinner();
    }

    private void populateSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, Objects.requireNonNull(createCharacterViewModel.getAlignments().getValue()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sCharacterAlignment.setAdapter(adapter);
        fab.setVisibility(View.VISIBLE);
    }

    private void onCharacterChanged(CharacterSheet character) {
        // A missing character, or one without an id, leaves the spinner on its current item.
        if (character == null || character.getId() == null) return;
        selectSpinnerItem(character);
    }

    private void selectSpinnerItem(CharacterSheet character) {
        if (character.getAlignment() != null) {
            // The stored alignment is matched by name against the loaded list, so the name must
            // equal a list entry exactly.
            sCharacterAlignment.setSelection(Objects.requireNonNull(createCharacterViewModel.getAlignments().getValue())
                    .indexOf(character.getAlignment().getName()));
        }
    }

    private void updateAlignmentDescription() {
        // The lookup goes by the displayed name; requireNonNull throws if no alignment has that
        // name.
        Alignment alignment = AlignmentLoader.findAlignment(sCharacterAlignment.getSelectedItem().toString(), getActivity());
        String description = Objects.requireNonNull(alignment).getDescription();
        // A blank or null description shows N/A; any other text is rendered as HTML in legacy
        // mode.
        if (StringUtils.isNotBlank(description)) {
            tvAlignmentDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvAlignmentDescription.setText("N/A");
        }
    }

    private void pickAlignmentFromSpinner() {
        Alignment alignment = AlignmentLoader.findAlignment(sCharacterAlignment.getSelectedItem().toString(), getActivity());
        applyAlignment(alignment);
    }

    private void applyAlignment(Alignment alignment) {
        saveAlignment(alignment);
    }

    private void saveAlignment(Alignment alignment) {
        // Precondition: the character must already be loaded, otherwise requireNonNull throws when
        // the button is tapped.
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        Objects.requireNonNull(character).setAlignment(alignment);
        createCharacterViewModel.saveCharacter(character);
        // Navigation happens right after the save call. The back stack entry means Back from the
        // background step returns here.
        navigateToBackground();
    }

    // ---- Navigation ----

    private void navigateToBackground() {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new BackgroundFragment())
                .addToBackStack(this.getClass().getName())
                .commit();
    }
}
