/*
 * Shows a read-only summary of the character being created, with an edit button and a floating
 * button that completes creation. onCreate builds and initializes the view model and observes its
 * character, and onStart asks it to refresh. Each delivered sheet that has an id passes through
 * showCharacter into populateSummary, which fills the text views. The floating button stays hidden
 * until a sheet has been shown, so completion cannot be triggered before data arrives.
 */
package dalvelia.dungeonsdragons.create_character.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.charactercreation.CharacterCreationViewModel;
import app.nav.Navigator;
import app.race.Race;
import org.apache.commons.lang3.StringUtils;
import background.Background;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import dnd.alignment.Alignment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CharacterSummaryFragment extends Fragment {
    /**
     * Set in onCreate and used by the observer, refresh and completion. Each fragment creates its
     * own instance through the factory instead of reading one from a ViewModelProvider store.
     */
    private CharacterCreationViewModel createCharacterViewModel;

    private FloatingActionButton fab;

    private TextView tvCharacterName;
    private TextView tvCharacterClass;
    private TextView tvCharacterBackground;
    private TextView tvCharacterRace;
    private TextView tvCharacterSubRace;
    private TextView tvCharacterAlignment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_create_character_final));

        tvCharacterName = view.findViewById(R.id.summary_tV_charName);
        tvCharacterClass = view.findViewById(R.id.summary_tV_charClass);
        tvCharacterBackground = view.findViewById(R.id.summary_tV_charBackground);
        tvCharacterRace = view.findViewById(R.id.summary_tV_charRace);
        tvCharacterSubRace = view.findViewById(R.id.summary_tV_charSubRace);
        tvCharacterAlignment = view.findViewById(R.id.summary_tV_charAlignment);

        Button btEdit = view.findViewById(R.id.summary_btn_edit);
        // Edit leaves the summary for CharacterDetailsFragment.
        btEdit.setOnClickListener(v -> onEditClick(v));

        fab = view.findViewById(R.id.fab_save);

        // Hidden until populateSummary runs, so resetCharacter never acts before a sheet has been
        // displayed.
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(v -> onResetClick(v));

        return view;
    }

    private void onEditClick(View v) {
        navigateToEditor();
    }

    private void onResetClick(View v) {
        resetCharacter();
    }

    private void navigateToEditor() {
        // The summary is replaced without a back stack entry, so Back from the editor does not
        // return to this summary.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CharacterDetailsFragment()).commit();
    }

    private void resetCharacter() {
        // completeCharacter runs before navigation, so the character screen opens only after the
        // view model has been told creation is finished.
        createCharacterViewModel.completeCharacter();
        Navigator.openCharacter(getActivity(), getActivity(), true);
    }

    private void populateSummary(CharacterSheet character) {
        String characterName = character.getCharacterName();
        // Each field is written only when a value exists. A blank name or a missing part keeps
        // whatever text the view already had.
        if (StringUtils.isNotBlank(characterName)) {
            tvCharacterName.setText(characterName);
        }

        // Only the first class returned by the iterator is shown. The collection must hold at
        // least one entry, because next() throws on an empty collection; the null check guards
        // only against a null first element.
        CharacterClass characterClass = character.getClasses().iterator().next();
        if (characterClass != null) {
            tvCharacterClass.setText(characterClass.getName());
        }

        Background background = character.getBackground();
        if (background != null) {
            tvCharacterBackground.setText(background.getName());
        }

        Race r = character.getRace();
        if (r != null) {
            tvCharacterRace.setText(r.getName());
            // The sub-race is read only inside the race check, so a sheet with no race never
            // touches the sub-race view.
            if (r.getSubRace() != null) {
                tvCharacterSubRace.setText(r.getSubRace().getName());
            }
        }

        Alignment a = character.getAlignment();
        if (a != null) {
            tvCharacterAlignment.setText(a.getName());
        }
        fab.setVisibility(View.VISIBLE);
    }

    private void showCharacter(CharacterSheet character) {
        // Null sheets and sheets without an id are ignored and leave the summary empty.
        if (character != null && character.getId() != null) {
            populateSummary(character);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
        createCharacterViewModel.initialize();
        // LiveData delivers only once this fragment is at least started, which is after
        // onCreateView has bound the text views that populateSummary writes to.
        createCharacterViewModel.getCharacter().observe(this, characterSheet -> showCharacter(characterSheet));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen shows the current state of the sheet.
        createCharacterViewModel.refresh();
    }
}
