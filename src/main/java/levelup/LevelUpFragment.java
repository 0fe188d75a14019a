/*
 * Decides the next step of a level-up from the stored character. onCreate asks the view model to
 * load it, and each character posted to the observer sends the activity to a picker for the next
 * pending choice, or back to the character sheet when none is left. The fragment keeps no state of
 * its own besides its view model.
 */
package levelup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.features.ClassFeaturesViewModel;
import app.nav.Navigator;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/**
 * Goes on with a level-up once the level is saved and after each picker: it reloads the character
 * and opens the picker for the next choice the new level brings, or the character sheet when none
 * is left.
 */
public class LevelUpFragment extends Fragment {

    /**
     * Built through the factory's create(), so each fragment instance holds its own view model
     * rather than one shared through a ViewModelStore.
     */
    private ClassFeaturesViewModel viewModel;

    public static LevelUpFragment newInstance() {
        return new LevelUpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(ClassFeaturesViewModel.class);
        viewModel.initCharacter();
        // Observing with the fragment as owner stops delivery once the fragment is destroyed.
        viewModel.getCharacter().observe(this, this::onCharacterLoaded);
        viewModel.loadCharacterAsync();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_up, container, false);
    }

    private void onCharacterLoaded(CharacterSheet character) {
        // A null value or a fragment no longer attached is skipped, because both navigation calls
        // need requireActivity().
        if (character != null && getActivity() != null) {
            // findNextLevelUpChoice runs only when hasAnyPendingChoice is true; a false answer and
            // a null result both lead to the character sheet.
            PickerProperties next = viewModel.hasAnyPendingChoice(character.getClasses()) ? viewModel.findNextLevelUpChoice(character) : null;
            if (next != null) {
                Navigator.openPicker(requireActivity(), requireActivity(), next, true);
            } else {
                Navigator.openCharacter(requireActivity(), requireActivity(), true);
            }
        }
    }
}
