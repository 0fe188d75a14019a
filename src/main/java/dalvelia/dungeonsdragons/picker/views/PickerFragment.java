/*
 * Shows a list of options for one character-building choice and, once the user confirms the
 * required number, hands the options to the view model and moves to the screen named by the
 * properties' return type. onCreate gets the view model and observes three live values. onResume
 * fetches the character, and a loaded character with an id triggers showPicker. The resulting
 * picker either fills the list and toolbar title or, when it has no options, saves an empty
 * selection and moves on at once. A true skip flag moves on the same way, and without arguments
 * set through newInstance these callbacks do nothing.
 */
package dalvelia.dungeonsdragons.picker.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.create_character.views.BackgroundFragment;
import dalvelia.dungeonsdragons.create_character.views.CharacterClassFragment;
import dalvelia.dungeonsdragons.create_character.views.CharacterDetailsFragment;
import dalvelia.dungeonsdragons.create_character.views.SubRaceFragment;
import dalvelia.dungeonsdragons.picker.models.BasePicker;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.SelectableOption;
import dalvelia.dungeonsdragons.picker.providers.PickerViewModel;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import levelup.LevelUpFragment;

import org.apache.commons.lang3.ObjectUtils;
import adapters.PickerAdapter;

public class PickerFragment extends Fragment{

    /**
     * Bundle key under which newInstance stores the PickerProperties; every later read of the
     * arguments uses this key.
     */
    private static final String PICKER_PROPERTIES = "PICKER_PROPERTIES";

    /**
     * Made visible or gone by setupRecycler depending on whether the picker has options.
     */
    private CardView cvCardView;
    /**
     * Holds the PickerAdapter; confirmSelection reads the user's choices back out of this adapter.
     */
    private RecyclerView rvRecyclerView;

    private PickerViewModel pickerViewModel;

    /**
     * Skips the choice: saves an empty selection list for the stored properties, then navigates
     * exactly as a confirmed selection would.
     */
    private void reloadPicker() {
        if (getArguments() != null) {
            startPicker(new ArrayList(), (PickerProperties) getArguments().getSerializable(PICKER_PROPERTIES));
        }
    }

    /**
     * Only a non-null sheet with a non-null id counts as loaded; anything else leaves the picker
     * unrequested.
     */
    private void onCharacterLoaded(CharacterSheet characterSheet) {
        if (characterSheet != null && characterSheet.getId() != null && getArguments() != null) {
            pickerViewModel.showPicker((PickerProperties) getArguments().getSerializable(PICKER_PROPERTIES));
        }
    }

    /**
     * A null picker is ignored. ObjectUtils.isEmpty treats a null and an empty option collection
     * alike, so both skip ahead via reloadPicker.
     */
    private void onPickerDataChanged(BasePicker picker) {
        if (picker != null) {
            if (!ObjectUtils.isEmpty(picker.getOptions())) {
                setupRecycler(picker);
                setToolbarTitle(picker.describeChoice());
            } else {
                reloadPicker();
            }
        }
    }

    /**
     * The observed Boolean may be null; null and false both leave the screen as it is.
     */
    private void onReloadRequested(Boolean skipPicker) {
        if (skipPicker != null && skipPicker) {
            reloadPicker();
        }
    }

    private void onFabClicked(View v) {
        confirmSelection();
    }

    /**
     * The only place that sets the arguments the other methods read.
     */
    public static PickerFragment newInstance(PickerProperties pickerProperties) {
        PickerFragment pickerFragment = new PickerFragment();
        Bundle args = new Bundle();
        args.putSerializable(PICKER_PROPERTIES, pickerProperties);
        pickerFragment.setArguments(args);
        return pickerFragment;
    }

    /**
     * Builds a new adapter and layout manager each time the picker changes, so the previous list
     * and its selection state are replaced.
     */
    private void setupRecycler(BasePicker roller) {
        if (!ObjectUtils.isEmpty(roller.getOptions())) {
            PickerAdapter adapter = new PickerAdapter(getContext(), roller);
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());

            cvCardView.setVisibility(View.VISIBLE);
            // Declares that content changes won't alter the list's own size, letting RecyclerView
            // skip relayout of itself on updates.
            rvRecyclerView.setHasFixedSize(true);
            rvRecyclerView.setLayoutManager(layoutManager);
            rvRecyclerView.setAdapter(adapter);
        } else {
            cvCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Creation and level-up steps replace the fragment in the activity's view with the given id.
     * The *_SPECIFIC cases restart CharacterActivity with a boolean extra naming where to return,
     * and the flags clear activities above an existing instance. A return type not listed leaves
     * the user on the picker.
     */
    private void navigateToStep(ReturnType returnType) {
        switch (returnType) {
            case RACE_CREATION: {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(2131296495, CharacterDetailsFragment.newInstance())
                        .commit();
                break;
            }
            case SUB_RACE_CREATION: {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(2131296495, SubRaceFragment.newInstance())
                        .commit();
                break;
            }
            case CLASS_CREATION: {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(2131296495, CharacterClassFragment.newInstance())
                        .commit();
                break;
            }
            case BACKGROUND_CREATION: {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(2131296495, BackgroundFragment.newInstance())
                        .commit();
                break;
            }
            case BACKGROUND_SPECIFIC: {
                startActivity(new Intent(getContext(), CharacterActivity.class)
                        .putExtra("RETURN_TO_DETAILS", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
            case FEAT_SPECIFIC: {
                startActivity(new Intent(getContext(), CharacterActivity.class)
                        .putExtra("RETURN_TO_FEATS", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
            case SPELL_SPECIFIC: {
                startActivity(new Intent(getContext(), CharacterActivity.class)
                        .putExtra("RETURN_TO_SPELLS", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
            case LEVEL_UP_PROCESS: {
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(2131296495, LevelUpFragment.newInstance())
                        .commit();
                break;
            }
            case ELDRITCH_INVOCATION_SPECIFIC: {
                startActivity(new Intent(getContext(), CharacterActivity.class)
                        .putExtra("RETURN_TO_INVOCATIONS", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
            case JALNONOR_SPECIFIC: {
                startActivity(new Intent(getContext(), CharacterActivity.class)
                        .putExtra("RETURN_TO_METAMAGICS", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
            case LANGUAGE_SPECIFIC: {
                startActivity(new Intent(getContext(), CharacterActivity.class)
                        .putExtra("RETURN_TO_LANGUAGES", true)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
        }
    }

    /**
     * Selections are saved in the view model before the transaction or activity start is issued.
     */
    private void startPicker(List<SelectableOption> selections, final PickerProperties pickerProperties) {
        pickerViewModel.saveSelections(selections, pickerProperties);
        navigateToStep(pickerProperties.getReturnType());
    }

    /**
     * Looks the toolbar up in the hosting activity, not in this fragment's view; requireActivity
     * throws if the fragment is detached.
     */
    private void setToolbarTitle(String title) {
        ((Toolbar) requireActivity().findViewById(2131296809)).setTitle(title);
    }

    /**
     * Proceeds only when the number of checked options equals the selection count from the
     * properties. For example, with a count of 2, checking 1 or 3 options shows the toast, and
     * checking exactly 2 continues. Without arguments the count defaults to 1, and a match then
     * does nothing.
     */
    private void confirmSelection() {
        int choices = 1;
        if (getArguments() != null) {
            choices = ((PickerProperties) requireArguments().getSerializable(PICKER_PROPERTIES)).getSelection().getCount();
        }

        int selectedCount = 0;

        RecyclerView.Adapter<?> recyclerAdapter = rvRecyclerView.getAdapter();
        // Throws if the button is tapped before setupRecycler has attached an adapter, for example
        // while the picker is still loading.
        Objects.requireNonNull(recyclerAdapter);
        // The whole item list is both counted and passed on, so unselected options reach the view
        // model too, carrying their isSelected flags.
        List<SelectableOption> selections = ((PickerAdapter) recyclerAdapter).getItems();

        for (int i = 0; i < selections.size(); i++) {
            SelectableOption selectedOption = selections.get(i);
            if (selectedOption.isSelected()) {
                selectedCount++;
            }
        }

        if (selectedCount == choices) {
            if (getArguments() != null) {
                startPicker(selections, (PickerProperties) getArguments().getSerializable(PICKER_PROPERTIES));
            }
        } else {
            Toast.makeText(getContext(), "Invalid number of items selected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this fragment fetches the character again and
        // shows the picker again.
        if (getArguments() != null) {
            pickerViewModel.fetchCharacterAsync((PickerProperties) getArguments().getSerializable(PICKER_PROPERTIES));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is keyed to this fragment, so it lives as long as the fragment does.
        pickerViewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(PickerViewModel.class);
        // initialize runs before the observers below are registered.
        pickerViewModel.initialize();
        // All three observers are bound to the fragment's lifecycle. The casts assume the live
        // values hold a CharacterSheet, a BasePicker and a Boolean.
        pickerViewModel.getCharacter().observe(this, character -> onCharacterLoaded((CharacterSheet) character));
        pickerViewModel.getPicker().observe(this, picker -> onPickerDataChanged((BasePicker) picker));
        pickerViewModel.getSkipPicker().observe(this, skipPicker -> onReloadRequested((Boolean) skipPicker));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three lookups below expect these ids in the inflated layout.
        View view = inflater.inflate(2131492956, container, false);

        cvCardView = view.findViewById(2131296418);
        rvRecyclerView = view.findViewById(2131296699);
        FloatingActionButton fabConfirm = view.findViewById(2131296477);
        // The floating button is the only path to confirmSelection.
        fabConfirm.setOnClickListener(this::onFabClicked);

        return view;
    }
}
