package level;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

import app.features.ClassFeaturesViewModel;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.character.models.classes.ClassProgression;
import dalvelia.dungeonsdragons.character.models.classes.HitDie;
import dalvelia.dungeonsdragons.character.models.features.Feature;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import levelup.LevelUpFragment;

/**
 * First step of a level-up: choose one of the classes the rules allow (a class the character has,
 * or a new one whose multiclass prerequisites the scores meet), set the hit points gained by a roll
 * or by the fixed value (half the die plus one), then raise that class one level and save.
 * LevelUpFragment then opens a picker for each choice the new level brings.
 */
public class LevelCharacterFragment extends Fragment {

    private ClassFeaturesViewModel viewModel;
    private Spinner spClass;
    private TextView tvHitDie;
    private EditText etHitPoints;
    private TextView tvRollResults;

    /** A class the character did not have, put into the sheet at level 0 while it is chosen. */
    private CharacterClass addedClass;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(ClassFeaturesViewModel.class);
        viewModel.initCharacter();
        viewModel.getCharacter().observe(this, this::onCharacterLoaded);
        viewModel.loadCharacterAsync();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_level_character, container, false);
        spClass = view.findViewById(R.id.spLevelClass);
        tvHitDie = view.findViewById(R.id.tvLevelHitDie);
        etHitPoints = view.findViewById(R.id.etLevelHitPoints);
        tvRollResults = view.findViewById(R.id.tvLevelRollResults);
        Button btnRoll = view.findViewById(R.id.btnLevelRollHitPoints);
        btnRoll.setOnClickListener(v -> rollHitPoints());
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> confirmLevel());
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                showFixedHitPoints();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    private void onCharacterLoaded(CharacterSheet character) {
        if (character != null && getContext() != null) {
            addedClass = null;
            List<String> names = ClassCatalog.getAvailableClasses(requireContext(), character);
            spClass.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, names));
        }
    }

    /**
     * The class chosen in the spinner, as held by the loaded sheet. A class the sheet lacks is read
     * from the catalogue and put into the sheet at level 0, so that the roll and levelUp() treat
     * it like any other; choosing another class takes it out again.
     */
    private CharacterClass chosenClass() {
        CharacterSheet character = viewModel.getCharacter().getValue();
        String name = (String) spClass.getSelectedItem();
        if (addedClass != null && !addedClass.getName().equalsIgnoreCase(name)) {
            character.getClasses().remove(addedClass);
            addedClass = null;
        }
        for (CharacterClass characterClass : character.getClasses()) {
            if (characterClass.getName().equalsIgnoreCase(name)) {
                return characterClass;
            }
        }
        addedClass = ClassCatalog.getClassByName(name, requireContext());
        addedClass.setLevel(0);
        character.getClasses().add(addedClass);
        return addedClass;
    }

    private void showFixedHitPoints() {
        CharacterClass characterClass = chosenClass();
        HitDie hitDie = characterClass.getHitDie();
        tvHitDie.setText(getString(R.string.level_character_hit_die, characterClass.getName(),
                characterClass.getLevel() + 1, hitDie.getRolls(), hitDie.getFace()));
        etHitPoints.setText(String.valueOf(hitDie.getFace() / 2 + 1 + viewModel.getConstitutionModifier() + viewModel.getFeatHitPoints()));
        tvRollResults.setText("");
    }

    private void rollHitPoints() {
        int roll = viewModel.rollHitDie(chosenClass().getName());
        int constitutionModifier = viewModel.getConstitutionModifier();
        int featHitPoints = viewModel.getFeatHitPoints();
        int total = roll + constitutionModifier + featHitPoints;
        etHitPoints.setText(String.valueOf(total));
        tvRollResults.setText(getString(R.string.level_character_roll_results, roll, constitutionModifier, featHitPoints, total));
    }

    /**
     * The pickers spend an ability score improvement or a feat only from the class's own
     * selections, so that choice, where a feature of the new level brings it, moves there.
     */
    private static void moveAbilityOrFeatChoices(CharacterClass characterClass) {
        for (ClassProgression progression : characterClass.getProgressions()) {
            if (progression.getLevel() == characterClass.getLevel()) {
                for (Feature feature : progression.getFeatures()) {
                    List<Selection> choices = feature.getSelections().stream()
                            .filter(selection -> selection.getListType() == ListType.ABILITY_OR_FEAT)
                            .collect(Collectors.toList());
                    feature.getSelections().removeAll(choices);
                    characterClass.getSelections().addAll(choices);
                }
            }
        }
    }

    private void confirmLevel() {
        String input = etHitPoints.getText().toString();
        int hitPoints = 0;
        try {
            hitPoints = StringUtils.isBlank(input) ? 0 : Integer.parseInt(input.trim());
        } catch (NumberFormatException e) {
            // a number too long for an int counts as none
        }
        if (hitPoints < 1) {
            Toast.makeText(getContext(), R.string.level_character_minimum_hit_points, Toast.LENGTH_SHORT).show();
            return;
        }
        CharacterClass characterClass = chosenClass();
        characterClass.levelUp();
        characterClass.setHitPoints(characterClass.getHitPoints() + hitPoints);
        moveAbilityOrFeatChoices(characterClass);
        viewModel.saveCharacter(viewModel.getCharacter().getValue());
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, LevelUpFragment.newInstance())
                .commit();
    }
}
