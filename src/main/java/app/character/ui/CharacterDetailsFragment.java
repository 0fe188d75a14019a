/*
 * Shows a loaded character sheet's classes, race, level, combat numbers, inspiration and
 * experience, and lets the user change three of them through dialogs. onCreate asks
 * CharacterViewModel to load the character and observes its LiveData. Each emission goes to
 * bindCharacter, which fills the views cached in onCreateView and re-attaches click listeners that
 * hold that sheet. The level, experience and inspiration rows open dialogs only while the
 * activity's progress bar is hidden. Experience and inspiration edits change the sheet, save it
 * and call refresh, whose next emission redraws the screen; confirming a level-up hands off to
 * Navigator instead.
 */
package app.character.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.nav.Navigator;
import app.race.Race;
import org.apache.commons.lang3.StringUtils;
import viewmodel.CharacterViewModel;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

import java.util.Set;
import java.util.stream.Collectors;

public class CharacterDetailsFragment extends TitledFragment {

    private ImageView ivCharacterPortrait;
    private CharacterViewModel characterViewModel;
    private LinearLayout llCharacterLevel;
    private LinearLayout llExperience;
    private LinearLayout llInspiration;
    /**
     * Looked up in the host activity rather than this fragment's layout; its visibility is the
     * only loading signal the click handlers check.
     */
    private ProgressBar progressBar;

    private TextView tvCharacterClass;
    private TextView tvCharacterLevel;
    private TextView tvCharacterInspiration;
    private TextView tvCharacterRace;
    private TextView tvCharacterSubRace;
    private TextView tvCharacterProficiencyBonus;
    private TextView tvCharacterPassiveWisdom;
    private TextView tvCharacterExperience;
    private TextView tvCharacterSpeed;
    private TextView tvCharacterMaxHitPoints;
    private TextView tvCharacterArmorClass;
    private TextView tvCharacterInitiative;
    private TextView tvCharacterHitDice;
    private TextView tvCharacterSubclass;
    /**
     * Wraps the subclass row so the whole row can be hidden when no class has a subclass.
     */
    private ConstraintLayout clCharacterDetails5;

    /**
     * Produces one "name - level" line per class, e.g. a Wizard at 3 and a Fighter at 2 give
     * "Wizard - 3" and "Fighter - 2" on separate lines. Line order follows the set's iteration
     * order, and an empty set gives an empty string.
     */
    private String formatClasses(Set<CharacterClass> classes){
        return classes.stream().map(CharacterDetailsFragment::describeClass).collect(Collectors.joining("\n"));
    }

    /**
     * True when the bar is GONE or INVISIBLE. A click that arrives during a load is dropped, not
     * queued.
     */
    private boolean isNotLoading() {
        return progressBar.getVisibility() != View.VISIBLE;
    }

    private static String describeClass(CharacterClass characterClass) {
        return characterClass.getName() + " - " + characterClass.getLevel();
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    
    /**
     * Both dialog arguments are ignored; confirming only starts the level-up flow and does not
     * change the sheet here.
     */
    private void onLevelUpConfirmed(DialogInterface dialog, int which) {
        startLevelUp();
    }

    private void onLevelClick(CharacterSheet character, View v) {
        if (isNotLoading()) {
            showLevelUpDialog(character);
        }
    }

    private void onExperienceClick(CharacterSheet character, View v) {
        if (isNotLoading()) {
            showExperienceDialog(character);
        }
    }

    private void onInspirationClick(CharacterSheet character, View v) {
        if (isNotLoading()) {
            showInspirationDialog(character);
        }
    }

    /**
     * LiveData observer. A null sheet, or one without an id, is skipped, so the screen keeps
     * whatever it showed last. The listeners are set again on each emission so every lambda
     * captures the newest sheet; a view holds one click listener, so the old ones are replaced
     * rather than stacked.
     */
    private void bindCharacter(CharacterSheet character) {
        if ((character != null) && (character.getId() != null)) {
            populateFields(character);
            showPortrait();
            llCharacterLevel.setOnClickListener(it -> onLevelClick(character, it));
            llExperience.setOnClickListener(it -> onExperienceClick(character, it));
            llInspiration.setOnClickListener(it -> onInspirationClick(character, it));
        }
    }

    private static boolean hasSubclass(CharacterClass characterClass) {
        return characterClass.getSubClass() != null;
    }

    private static String subclassName(CharacterClass characterClass) {
        return characterClass.getSubClass().getName();
    }

    /**
     * Parses the trimmed field text, e.g. " 950 " becomes 950. If the text is empty, not a number
     * or outside int range, the exception is only logged and the old experience stays, but the
     * sheet is still saved and refreshed.
     */
    private void saveExperience(CharacterSheet character, EditText etExperience, DialogInterface dialog, int id) {
        try {
            character.setExperience(Integer.valueOf(etExperience.getText().toString().trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        characterViewModel.saveCharacter(character);
        characterViewModel.refresh();
    }

    private static void cancelExperienceEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private static void cancelInspirationEdit(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Persists the whole sheet, not just the flag, and refreshes so the observer redraws the
     * inspiration label.
     */
    private void clearInspiration(CharacterSheet character, DialogInterface dialog, int which) {
        character.setInspiration(false);
        characterViewModel.saveCharacter(character);
        characterViewModel.refresh();
    }

    /**
     * Same save-and-refresh path as clearInspiration, with the flag set to true.
     */
    private void setInspiration(CharacterSheet character, DialogInterface dialog, int which) {
        character.setInspiration(true);
        characterViewModel.saveCharacter(character);
        characterViewModel.refresh();
    }

    private void startLevelUp() {
        // The activity is passed for both of Navigator's first two parameters, with true as the
        // final flag.
        Navigator.openLevelCharacter(getActivity(), getActivity(), true);
    }

    private void showLevelUpDialog(CharacterSheet character) {
        // Level 20 is the cap: at 20 or above the click does nothing and no dialog appears.
        if (character.getLevel() < 20) {
            String title = "Level Up " + character.getCharacterName() + "?";
            String warning = requireActivity().getResources().getString(2131820691);

            // Neutral cancels and positive leads to startLevelUp; setCancelable(true) also lets
            // back or an outside tap dismiss it with no callback here.
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(warning)
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(2131230873))
                    .setNeutralButton(getString(2131820623),
                            (dialog, which) -> cancelDialog(dialog, which))
                    .setPositiveButton(getString(2131820625),
                            (dialog, which) -> this.onLevelUpConfirmed(dialog, which))
                    .show();
        }
    }

    /**
     * getRace() and getClasses() are used without null checks, so a bound sheet must carry both.
     * The subclass and subrace views get their own handling for missing values.
     */
    private void populateFields(CharacterSheet character) {
        tvCharacterClass.setText(formatClasses(character.getClasses()));
        showSubclass(character.getClasses());
        tvCharacterRace.setText(character.getRace().getName());
        showSubRace(character.getRace());
        tvCharacterLevel.setText(String.valueOf(character.getLevel()));
        tvCharacterMaxHitPoints.setText(String.valueOf(character.getMaxHitPoints()));
        tvCharacterArmorClass.setText(String.valueOf(character.getArmorClass()));
        tvCharacterInitiative.setText(String.valueOf(character.getInitiative()));
        tvCharacterSpeed.setText(String.valueOf(character.getSpeed()));
        tvCharacterProficiencyBonus.setText(String.valueOf(character.getProficiencyBonus()));
        tvCharacterInspiration.setText(character.getInspirationLabel());
        tvCharacterHitDice.setText(character.getHitDiceText());
        tvCharacterPassiveWisdom.setText(String.valueOf(character.getPassivePerception()));
        tvCharacterExperience.setText(String.valueOf(character.getExperience()));
    }

    private void showPortrait() {
        ivCharacterPortrait.setImageResource(2131230839);
    }

    /**
     * Joins the names of the subclasses that exist, one per line. With none, the string is empty,
     * isBlank is true and the row is hidden. Otherwise the row is made visible again, which
     * matters when a later emission gains a subclass after an earlier one hid the row.
     */
    private void showSubclass(Set<CharacterClass> classes) {
        final String subclassString = classes.stream()
                .filter(CharacterDetailsFragment::hasSubclass)
                .collect(Collectors.toList()).stream()
                .map(CharacterDetailsFragment::subclassName)
                .collect(Collectors.joining("\n"));

        if (StringUtils.isBlank(subclassString)) {
            clCharacterDetails5.setVisibility(View.GONE);
        } else {
            clCharacterDetails5.setVisibility(View.VISIBLE);
            tvCharacterSubclass.setText(subclassString);
        }
    }

    /**
     * Writes "N/A" when there is no subrace, which also overwrites a name left by an earlier bind.
     */
    private void showSubRace(Race race) {
        if (race.getSubRace() != null) {
            tvCharacterSubRace.setText(race.getSubRace().getName());
        } else {
            tvCharacterSubRace.setText("N/A");
        }
    }

    private void showExperienceDialog(CharacterSheet character) {
        // Does nothing when the fragment has no activity to build the dialog from.
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated with a null parent because the dialog adopts it through setView. The field
            // is prefilled with the current experience, so pressing the positive button without
            // edits saves the same value.
            View view = inflater.inflate(2131492920, null);

            EditText etExperience = view.findViewById(R.id.et_decrement_exp);
            etExperience.setText(String.valueOf(character.getExperience()));

            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(2131820739))
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(2131230872))
                    .setNeutralButton(getActivity().getString(2131820623),
                            (dialog, which) -> cancelExperienceEdit(dialog, which))
                    .setPositiveButton(getActivity().getString(2131820626),
                            (dialog, which) -> saveExperience(character, etExperience, dialog, which))
                    .setMessage(getActivity().getString(2131820738))
                    .setView(view)
                    .show();
        }
    }

    /**
     * Three buttons: neutral cancels, negative clears and positive sets inspiration. Both of the
     * latter save and refresh at once, with no further confirmation.
     */
    private void showInspirationDialog(CharacterSheet character) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(2131820748))
                    .setCancelable(true)
                    .setIcon(getActivity().getDrawable(2131230872))
                    .setMessage(getActivity().getString(2131820747))
                    .setNeutralButton(getActivity().getString(2131820623),
                            (dialog, which) -> cancelInspirationEdit(dialog, which))
                    .setNegativeButton(getActivity().getString(2131820624),
                            (dialog, which) -> clearInspiration(character, dialog, which))
                    .setPositiveButton(getActivity().getString(2131820627),
                            (dialog, which) -> setInspiration(character, dialog, which))
                    .show();
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume so changes made elsewhere, such as in the level-up flow, reach
        // the observer.
        super.onResume();
        characterViewModel.refresh();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(2131820944);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        characterViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(CharacterViewModel.class);
        // Loading starts before the observer is added. Observing with the fragment as lifecycle
        // owner means values are delivered only once it is started, after onCreateView has cached
        // the views that bindCharacter writes to.
        characterViewModel.loadCharacter();
        LiveData<CharacterSheet> characterLiveData = characterViewModel.getCharacter();
        characterLiveData.observe(this, this::bindCharacter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only caches view references; content arrives later through bindCharacter.
        View root = inflater.inflate(2131492927, container, false);
        progressBar = requireActivity().findViewById(R.id.progress_bar);

        llCharacterLevel = root.findViewById(R.id.ll_decrement_level);
        llExperience = root.findViewById(R.id.ll_exp);
        llInspiration = root.findViewById(R.id.ll_Inspiration);
        tvCharacterClass = root.findViewById(R.id.tv_character_class);
        tvCharacterLevel = root.findViewById(R.id.tv_character_level);
        tvCharacterSubclass = root.findViewById(R.id.tv_character_subclass);
        tvCharacterRace = root.findViewById(R.id.tv_character_race);
        tvCharacterSubRace = root.findViewById(R.id.tv_character_subrace);
        tvCharacterInspiration = root.findViewById(R.id.tv_Inspiration);
        tvCharacterProficiencyBonus = root.findViewById(R.id.tv_proficiency_bonus);
        tvCharacterPassiveWisdom = root.findViewById(R.id.tv_passive_wisdom);
        tvCharacterExperience = root.findViewById(R.id.tv_exp);
        tvCharacterSpeed = root.findViewById(R.id.tv_speed);
        tvCharacterMaxHitPoints = root.findViewById(R.id.tv_hit_points);
        tvCharacterArmorClass = root.findViewById(R.id.tv_armor_class);
        tvCharacterInitiative = root.findViewById(R.id.tv_initiative);
        tvCharacterHitDice = root.findViewById(R.id.tv_Hit_dice);
        clCharacterDetails5 = root.findViewById(R.id.cl_character_details_5);
        ivCharacterPortrait = root.findViewById(R.id.iv_character_picture);

        return root;
    }
}
