/*
 * Lets the user pick one character class from a spinner, shows that class's description, and
 * stores the class on the character being created. Loading runs as a chain. onStart asks the view
 * model for class names. Their arrival triggers loadCharacter and fills the spinner. The
 * character's arrival then restores the saved choice. Confirming writes a one-element class set,
 * saves it, and moves on either to a picker for pending class selections or to the ability scores
 * step. Spinner positions are mapped through the view model's class-name list by index, so the two
 * must hold the same order.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.picker.providers.PickerViewModel;
import dalvelia.dungeonsdragons.picker.views.PickerFragment;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import app.charactercreation.CharacterCreationViewModel;
import org.apache.commons.lang3.ObjectUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CharacterClassFragment extends Fragment {
    /**
     * Shows the description of whichever name the spinner currently holds, refreshed on every
     * selection change.
     */
    private TextView tvClassDescription;

    private Spinner sCharacterClass;

    /**
     * Confirm button. It stays hidden until populateSpinner has filled the spinner, so a selected
     * item exists whenever it is pressed.
     */
    private FloatingActionButton fab;

    private CharacterCreationViewModel createCharacterViewModel;

    /**
     * Argument key that newInstance sets to true. While it is set, the first saved character to
     * arrive sends the user onward without a button press.
     */
    private static final String RETURNING = "RETURNING";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_character_class, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.character_creation_steps_class));

        tvClassDescription = v.findViewById(R.id.tvClassDescription);

        sCharacterClass = v.findViewById(R.id.sCharacterClass);
        // Every selection change refreshes the description, including one made in code by
        // restoreSelection.
        sCharacterClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onClassSpinnerSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        fab = v.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(this::onFabClicked);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to this screen re-requests the class names and,
        // through onClassesLoaded, the character too.
        createCharacterViewModel.loadClasses(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling the factory's create directly builds a new view model for this fragment rather
        // than fetching one from a ViewModelStore. init prepares it before the observers below are
        // attached.
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().getApplication()).create(CharacterCreationViewModel.class);

        createCharacterViewModel.init();

        createCharacterViewModel.getClassNames().observe(this,
                classes -> onClassesLoaded((List<String>) classes));

        createCharacterViewModel.getCharacter().observe(this,
                character -> onCharacterLoaded((CharacterSheet) character));
    }

    private void onClassesLoaded(List<String> classes) {
        // A null or empty list leaves the spinner empty and the button hidden. The character is
        // requested only once names exist, because restoreSelection turns a class name into a
        // position in this list.
        if (!ObjectUtils.isEmpty(classes)) {
            createCharacterViewModel.loadCharacter();
            populateSpinner();
        }
    }

    private void onCharacterLoaded(CharacterSheet character) {
        // A character without an id is ignored.
        if (character != null && character.getId() != null) {
            if (getArguments() != null && getArguments()
                    .getBoolean(RETURNING, false)) {
                // Clearing the arguments makes the automatic forward move happen only once. Later
                // deliveries of the character just restore the spinner selection.
                getArguments().clear();
                navigateAfterClassSet(character);
            }
            restoreSelection(character);
        }
    }

    private void navigateAfterClassSet(CharacterSheet character) {
        // If class selections are still pending, the picker comes first; otherwise the ability
        // scores step follows.
        if (PickerViewModel.hasPendingClasses(character.getClasses())) {
            showPickerFor(character);
        } else {
            showNextStep();
        }
    }

    private void onFabClicked(View ignored) {
        selectClassFromSpinner();
    }

    private void onClassSpinnerSelected() {
        updateClassDescription();
    }

    private void selectClassFromSpinner() {
        // The spinner holds plain names, so the full class object is looked up in the catalog by
        // the selected name.
        CharacterClass characterClass =
                ClassCatalog.getClassByName(
                        sCharacterClass.getSelectedItem().toString(),
                        getActivity());

        setSelectedClass(characterClass);
    }

    private void populateSpinner() {
        final FragmentActivity context = requireActivity();
        final List<String> classes = createCharacterViewModel.getClassNames().getValue();
        // Throws if the LiveData holds no value. onClassesLoaded calls this only after a non-empty
        // list has arrived.
        Objects.requireNonNull(classes);
        ArrayAdapter<String> classAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item,
                classes);

        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sCharacterClass.setAdapter(classAdapter);

        fab.setVisibility(View.VISIBLE);
    }

    private void showPickerFor(CharacterSheet character) {
        PickerFragment picker = PickerFragment.newInstance(
                PickerViewModel.findFirstPendingSelection(character));

        // The picker replaces this screen without a back-stack entry, unlike showNextStep.
        requireActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.fragment_container, picker)
                                            .commit();
    }

    private void showNextStep() {
        requireActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.fragment_container,
                                                    new AbilityScoresFragment())
                                            .addToBackStack(this.getClass().getName())
                                            .commit();
    }

    /**
     * Only fragments built here carry RETURNING set to true. A fragment made with the plain
     * constructor has no arguments and never navigates on load.
     */
    public static CharacterClassFragment newInstance() {
        CharacterClassFragment fragment = new CharacterClassFragment();

        Bundle bundle = new Bundle();

        bundle.putBoolean(RETURNING, true);

        fragment.setArguments(bundle);

        return fragment;
    }

    private void updateClassDescription() {
        String description =
                ClassCatalog.getClassDescription(sCharacterClass.getSelectedItem().toString(),
                        getActivity());

        // Descriptions are HTML markup and are rendered here as styled text.
        tvClassDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
    }

    private void restoreSelection(CharacterSheet character) {
        if (!ObjectUtils.isEmpty(character.getClasses())) {
            // Only the first class the set yields is used; applyClass only ever stores one-element
            // sets.
            CharacterClass characterClass = (CharacterClass) character.getClasses().iterator().next();

            List<String> classes = createCharacterViewModel.getClassNames().getValue();

            Objects.requireNonNull(classes);

            // Positions follow the class-name list. For example, names [Fighter, Wizard] and a
            // saved Wizard give setSelection(1). A name missing from the list gives indexOf -1.
            sCharacterClass.setSelection(classes.indexOf(characterClass.getName()));
        }
    }

    private void setSelectedClass(CharacterClass characterClass) {
        applyClass(characterClass);
    }

    private void applyClass(CharacterClass characterClass) {
        CharacterSheet character = createCharacterViewModel.getCharacter().getValue();
        Set<CharacterClass> classes = new HashSet<>();
        classes.add(characterClass);

        // Throws if no character has arrived yet.
        Objects.requireNonNull(character);

        // A character with no class gets the new one. If the existing class has the same name,
        // that object is kept rather than swapped for the catalog copy. A different name replaces
        // the whole set.
        if (ObjectUtils.isEmpty(character.getClasses())) {
            character.setClasses(classes);
        } else {
            CharacterClass existing = (CharacterClass) character.getClasses().iterator().next();
            if (!existing.getName().equals(characterClass.getName())) {
                character.setClasses(classes);
            }
        }

        // The character is saved even when the class did not change. The next screen is then
        // chosen from the character's classes as they now stand.
        createCharacterViewModel.saveCharacter(character);

        navigateAfterClassSet(character);
    }
}
