/*
 * Lets the user enter or roll six ability scores for a character being created, then checks them
 * and stores them before moving on to the hit points step. onCreate gets a
 * CharacterCreationViewModel and observes its character, and onStart starts a load. Each loaded
 * character that has an id fills the six fields and reveals the save button. The roll button asks
 * the view model for scores, sorts them highest first and assigns them to abilities in an order
 * chosen by the character's first class. The save button reads the fields and checks the 1 to 20
 * range and, unless a preference lifts it, the distribution rule; it then writes the scores into
 * the character sheet, saves it and replaces this fragment with HitPointsFragment.
 */
package dalvelia.dungeonsdragons.create_character.views;

import R.CharismaScore;
import R.ConstitutionScore;
import R.DexterityScore;
import R.IntelligenceScore;
import R.StrengthScore;
import R.WisdomScore;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.charactercreation.CharacterCreationViewModel;
import org.apache.commons.lang3.StringUtils;
import app.ui.IntRangeFilter;
import app.preferences.PreferenceManager;

import java.util.Arrays;
import java.util.Locale;

public class AbilityScoresFragment extends Fragment {

    /**
     * Set in onCreate and used by every later step: it loads the character in onStart, supplies
     * the rolls and receives the saved sheet, so nothing else here can run before onCreate.
     */
    private CharacterCreationViewModel createCharacterViewModel;

    /**
     * One field per ability. The rolls and showAbilityScores write to these fields, and
     * parseAbilityScores reads them back when saving.
     */
    private EditText etStrength;
    private EditText etDexterity;
    private EditText etConstitution;
    private EditText etIntelligence;
    private EditText etWisdom;
    private EditText etCharisma;
    /**
     * Shows the full sorted roll, so the user can see all six values even before a loaded
     * character lets them be assigned to fields.
     */
    private TextView tvAbilityRollResults;
    /**
     * Save button. It is hidden when the view is built and is made visible only by
     * showAbilityScores, so saving is possible only after a character with an id has loaded.
     */
    private FloatingActionButton fab;

    /**
     * Relies on createCharacterViewModel having been set in onCreate. Each call starts a fresh load of
     * the character.
     */
    @Override
    public void onStart() {
        super.onStart();
        createCharacterViewModel.loadCharacterAsync();
    }

    /**
     * Calls create on the factory directly rather than going through a ViewModelProvider, so each
     * onCreate builds its own view model instance. The observer is registered before onStart
     * triggers the first load, so that load's result is not missed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCharacterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()).create(CharacterCreationViewModel.class);
        createCharacterViewModel.initLists();
        // The observer is tied to the fragment's lifecycle, and LiveData delivers only while the
        // owner is at least started. By then onCreateView has run, so the field references used by
        // handleCharacterLoaded are set.
        createCharacterViewModel.getCharacter().observe(this, this::handleCharacterLoaded);
    }

    /**
     * Ignores a null sheet and a sheet whose id is null, so a character that is not yet loaded or
     * stored never fills the fields or reveals the save button.
     */
    private void handleCharacterLoaded(CharacterSheet characterSheet) {
        if (characterSheet != null && characterSheet.getId() != null) {
            showAbilityScores(characterSheet);
        }
    }

    /**
     * The toolbar is looked up in the activity, not in this fragment's view, so the hosting
     * activity's layout must contain R.id.toolbar or setTitle throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ability_scores, container, false);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.ability_scores));

        this.etStrength = view.findViewById(R.id.etStrength);
        // Each of the six fields gets the same IntRangeFilter with the bounds "1" and "20".
        // validateAndSave checks the same range again, because blank fields reach it as 0.
        this.etStrength.setFilters(new InputFilter[]{ new IntRangeFilter("1", "20")});

        this.etDexterity = view.findViewById(R.id.etDexterity);
        this.etDexterity.setFilters(new InputFilter[]{ new IntRangeFilter("1", "20")});

        this.etConstitution = view.findViewById(R.id.etConstitution);
        this.etConstitution.setFilters(new InputFilter[]{ new IntRangeFilter("1", "20")});

        this.etIntelligence = view.findViewById(R.id.etIntelligence);
        this.etIntelligence.setFilters(new InputFilter[]{ new IntRangeFilter("1", "20")});

        this.etWisdom = view.findViewById(R.id.etWisdom);
        this.etWisdom.setFilters(new InputFilter[]{ new IntRangeFilter("1", "20")});

        this.etCharisma = view.findViewById(R.id.etCharisma);
        this.etCharisma.setFilters(new InputFilter[]{ new IntRangeFilter("1", "20")});

        this.tvAbilityRollResults = view.findViewById(R.id.tvAbilityRollResults);

        Button btnRollAttributeScores = view.findViewById(R.id.btnRollAbilityScores);
        // Rolling does not save anything. It only fills the fields and the results text.
        btnRollAttributeScores.setOnClickListener(v -> onRollClick(v));

        this.fab = view.findViewById(R.id.fab);
        this.fab.setVisibility(View.GONE);
        // Saving is a chain of calls: parseAbilityScores turns text into ints, validateAndSave
        // checks them, and saveAbilityScores stores them and navigates.
        this.fab.setOnClickListener(v -> onSaveClick(v));

        return view;
    }

    private void onRollClick(View view) {
        rollAbilityScores();
    }

    private void onSaveClick(View view) {
        parseAbilityScores();
    }

    private void rollAbilityScores() {
        // Precondition: rollAbilityScores must return at least six values and a loaded character
        // must have at least one class. Otherwise the indexing or iterator().next() below throws.
        Integer[] randomAbilityScores = createCharacterViewModel.rollAbilityScores();
        // Highest roll first
        Arrays.sort(randomAbilityScores, (Integer first, Integer second) -> second.compareTo(first));
        // Arrays.toString gives a bracketed, comma-separated list, for example "[17, 15, 13, 12,
        // 10, 8]".
        tvAbilityRollResults.setText(Arrays.toString(randomAbilityScores));
        // Until the character has loaded, only the rolls are shown
        if (createCharacterViewModel.getCharacter().getValue() == null) return;

        // Suggest general ability scores based on character class
        CharacterClass characterClass = createCharacterViewModel.getCharacter().getValue().getClasses().iterator().next();
        // Matching uses String.equals, so class names are case-sensitive and a null name throws
        // NullPointerException. Each case sends the sorted index 0 (the highest roll) to that
        // class's main ability and index 5 to its least used one. For example, with rolls 12, 15,
        // 8, 17, 10, 13 sorted to 17, 15, 13, 12, 10, 8, a Wizard gets Intelligence 17, Wisdom 15,
        // Constitution 13, Dexterity 12, Charisma 10 and Strength 8.
        switch(characterClass.getName()) {
            case "Barbarian":
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Bard":
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Cleric":
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Druid":
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Fighter":
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Monk":
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Paladin":
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Ranger":
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Rogue":
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Sorcerer":
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Warlock":
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            case "Wizard":
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
                break;
            // Any name not listed, including one with different capitalisation, gets the rolls in
            // plain order: Strength, Dexterity, Constitution, Intelligence, Wisdom, Charisma.
            default:
                this.etStrength.setText(String.format(Locale.US, "%d", randomAbilityScores[0]));
                this.etDexterity.setText(String.format(Locale.US, "%d", randomAbilityScores[1]));
                this.etConstitution.setText(String.format(Locale.US, "%d", randomAbilityScores[2]));
                this.etIntelligence.setText(String.format(Locale.US, "%d", randomAbilityScores[3]));
                this.etWisdom.setText(String.format(Locale.US, "%d", randomAbilityScores[4]));
                this.etCharisma.setText(String.format(Locale.US, "%d", randomAbilityScores[5]));
        }
    }

    /**
     * The range check runs first, so a set that is out of range and also badly distributed shows
     * only the range message. The distribution check runs only when the preference returns false.
     * Both messages are shown in a Snackbar anchored on the activity's R.id.coordinator view, so
     * the activity layout must contain it. A rejected set leaves the fields unchanged and stays on
     * this screen.
     */
    private void validateAndSave(int strengthScore,int dexterityScore, int constitutionScore, int intelligenceScore,int wisdomScore, int charismaScore) {
        PreferenceManager pMgr = new PreferenceManager(requireActivity());

        // Abilities scores must be between 1 and 20
        if (strengthScore < 1 || strengthScore > 20 ||
            dexterityScore < 1 || dexterityScore > 20 ||
            constitutionScore < 1 || constitutionScore > 20 ||
            intelligenceScore < 1 || intelligenceScore > 20 ||
            wisdomScore < 1 || wisdomScore > 20 ||
            charismaScore < 1 || charismaScore > 20) {
            Snackbar.make(requireActivity().findViewById(R.id.coordinator),
                    "Ability scores must be between 1 and 20",
                    Snackbar.LENGTH_SHORT)
                    .show();
        } else if(pMgr.isAnyScoreDistributionAllowed() == false && checkScoreDistribution(strengthScore,dexterityScore,constitutionScore,intelligenceScore,wisdomScore,charismaScore))  {
            // Unless the preference allows otherwise, at least one score must be 16 or higher,
            // and no more than three scores may be lower than 10.
            Snackbar.make(requireActivity().findViewById(R.id.coordinator),
                    "At least one score of 16 or higher, and no more than three scores below 10",
                    Snackbar.LENGTH_SHORT)
                    .show();
        } else{
            // Reached only when all six scores are between 1 and 20 and the distribution is either
            // allowed or passes.
            this.saveAbilityScores(
                    strengthScore,
                    dexterityScore,
                    constitutionScore,
                    intelligenceScore,
                    wisdomScore,
                    charismaScore);
        }
    }

    /**
     * Each int is wrapped in its own score object and set on the sheet held by the view model's
     * LiveData. This changes that object in place before it is passed to saveCharacter.
     */
    private void saveAbilityScores(int strengthScore, int dexterityScore, int constitutionScore,
                                   int intelligenceScore, int wisdomScore, int charismaScore) {
        // Save abilities
        CharacterSheet characterSheet = createCharacterViewModel.getCharacter().getValue();
        // With no loaded sheet the setters are skipped, but the save call and navigation below
        // still run.
        if (characterSheet != null) {
            characterSheet.setStrength(new StrengthScore(strengthScore));
            characterSheet.setDexterity(new DexterityScore(dexterityScore));
            characterSheet.setConstitution(new ConstitutionScore(constitutionScore));
            characterSheet.setIntelligence(new IntelligenceScore(intelligenceScore));
            characterSheet.setWisdom(new WisdomScore(wisdomScore));
            characterSheet.setCharisma(new CharismaScore(charismaScore));
        }
        // The save is requested before the fragment transaction, so it is already issued when this
        // fragment is replaced.
        createCharacterViewModel.saveCharacter(characterSheet);

        // Next step
        showNextStep();
    }

    /**
     * Replaces fragment_container with HitPointsFragment. The transaction is tagged with this
     * class's name.
     */
    private void showNextStep() {
        // Because of addToBackStack, pressing back brings this fragment back; its onStart then
        // reloads the character and the fields are refilled from the stored scores.
        requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(
                    R.id.fragment_container,
                    new HitPointsFragment()
                )
                .addToBackStack(this.getClass().getName())
                .commit();
    }

    /**
     * Fills each field from the ability's base score. A field is left as it is when that ability
     * is null, so, for example, rolled values survive a reload of a sheet that has no scores yet.
     */
    private void showAbilityScores(CharacterSheet characterSheet) {
        if (characterSheet.getStrength() != null) {
            this.etStrength.setText(String.valueOf(characterSheet.getStrength().getBaseScore()));
        }
        if (characterSheet.getDexterity() != null) {
            this.etDexterity.setText(String.valueOf(characterSheet.getDexterity().getBaseScore()));
        }
        if (characterSheet.getConstitution() != null) {
            this.etConstitution.setText(String.valueOf(characterSheet.getConstitution().getBaseScore()));
        }
        if (characterSheet.getIntelligence() != null) {
            this.etIntelligence.setText(String.valueOf(characterSheet.getIntelligence().getBaseScore()));
        }
        if (characterSheet.getWisdom() != null) {
            this.etWisdom.setText(String.valueOf(characterSheet.getWisdom().getBaseScore()));
        }
        if (characterSheet.getCharisma() != null) {
            this.etCharisma.setText(String.valueOf(characterSheet.getCharisma().getBaseScore()));
        }
        // The save button becomes usable only here, so an initial load with a non-null id must
        // finish before a save is possible.
        this.fab.setVisibility(View.VISIBLE);
    }

    /**
     * All six fields are read first, then all are parsed, then the whole set goes to
     * validateAndSave in one call.
     */
    private void parseAbilityScores() {
        String sStrengthScore = this.etStrength.getText().toString();
        // StringUtils.isBlank treats empty and whitespace-only text as blank. Substituting "0"
        // means an untouched field fails the 1 to 20 range check with a message instead of failing
        // to parse.
        if (StringUtils.isBlank(sStrengthScore)) {
            sStrengthScore = "0";
        }
        String sDexterityScore = this.etDexterity.getText().toString();
        if (StringUtils.isBlank(sDexterityScore)) {
            sDexterityScore = "0";
        }
        String sConstitutionScore = this.etConstitution.getText().toString();
        if (StringUtils.isBlank(sConstitutionScore)) {
            sConstitutionScore = "0";
        }
        String sIntelligenceScore = this.etIntelligence.getText().toString();
        if (StringUtils.isBlank(sIntelligenceScore)) {
            sIntelligenceScore = "0";
        }
        String sWisdomScore = this.etWisdom.getText().toString();
        if (StringUtils.isBlank(sWisdomScore)) {
            sWisdomScore = "0";
        }
        String sCharismaScore = this.etCharisma.getText().toString();
        if (StringUtils.isBlank(sCharismaScore)) {
            sCharismaScore = "0";
        }

        int iStrengthScore = 0;
        int iDexterityScore = 0;
        int iConstitutionScore = 0;
        int iIntelligenceScore = 0;
        int iWisdomScore = 0;
        int iCharismaScore = 0;

        // Integer.valueOf does not trim, so text such as " 12" throws. Parsing stops at the first
        // failure, so that field and every later one stay 0; for example, a bad Constitution
        // leaves Constitution, Intelligence, Wisdom and Charisma at 0.
        try {
            iStrengthScore = Integer.valueOf(sStrengthScore);
            iDexterityScore = Integer.valueOf(sDexterityScore);
            iConstitutionScore = Integer.valueOf(sConstitutionScore);
            iIntelligenceScore = Integer.valueOf(sIntelligenceScore);
            iWisdomScore = Integer.valueOf(sWisdomScore);
            iCharismaScore = Integer.valueOf(sCharismaScore);
        } catch (NumberFormatException e) {
            // The exception is only printed, and execution continues to validation, where the 0
            // values produce the range message.
            e.printStackTrace();
        }

        // Always called, whether parsing succeeded or not, so the user always gets either a
        // message or the next step.
        this.validateAndSave(iStrengthScore,iDexterityScore,iConstitutionScore,iIntelligenceScore,iWisdomScore,iCharismaScore);
    }

    /**
     * Returns true when the scores break the rule of at least one score of 16 or higher
     * and no more than three scores below 10.
     */
    private boolean checkScoreDistribution(int sStrengthScore, int sDexterityScore, int sConstitutionScore, int sIntelligenceScore, int sWisdomScore, int sCharismaScore) {
        // Each score counts at most once: below 10 adds to lowCount, 16 or more adds to highCount,
        // and 10 to 15 adds to neither.
        int lowCount = 0;
        int highCount = 0;
        // The same test is repeated for all six abilities in a fixed order, so the result does not
        // depend on which ability holds which value.
        if (sStrengthScore < 10) {
            lowCount++;
        } else if (sStrengthScore >= 16) {
            highCount++;
        }
        if (sDexterityScore < 10) {
            lowCount++;
        } else if (sDexterityScore >= 16) {
            highCount++;
        }
        if (sConstitutionScore < 10) {
            lowCount++;
        } else if (sConstitutionScore >= 16) {
            highCount++;
        }
        if (sIntelligenceScore < 10) {
            lowCount++;
        } else if (sIntelligenceScore >= 16) {
            highCount++;
        }
        if (sWisdomScore < 10) {
            lowCount++;
        } else if (sWisdomScore >= 16) {
            highCount++;
        }
        if (sCharismaScore < 10) {
            lowCount++;
        } else if (sCharismaScore >= 16) {
            highCount++;
        }
        // Worked cases: 15, 14, 13, 12, 10, 8 has highCount 0 and returns true (rejected). 16, 9,
        // 9, 9, 9, 12 has lowCount 4 and returns true. 16, 9, 9, 9, 12, 12 returns false and is
        // accepted.
        if (highCount == 0 || lowCount >= 4) {
            return true;
        }
        return false;
    }
}
