/*
 * Drives the character-creation wizard under Robolectric and checks each step's refusal snackbar.
 * One test starts from Home's new-character menu and walks every step to the summary and the
 * stored sheet. Helpers find the current step in the activity's fragment container and look up its
 * views by resource-id name, so one routine serves steps whose layouts differ. readyStep waits
 * until a step has loaded before anything is typed or clicked. Every test starts from an emptied
 * repository. The per-step tests first store a creation character, open the wizard, wait for its
 * first step, then swap the wanted step into the container with commitNow before acting on it.
 */
package dalvelia.dungeonsdragons.create_character.views;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import R.ConstitutionScore;
import app.repository.CharacterRepository;
import background.Background;
import background.BackgroundLoader;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.home.views.HomeActivity;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.views.PickerFragment;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;

/** The creation wizard: every step from Home's "new character" to the sheet, and each step's refusal. */
@RunWith(RobolectricTestRunner.class)
public class CreateCharacterWizardTest {

    /**
     * Robolectric's application, used as the context for the repository, the loaders and the
     * resource lookups.
     */
    private Application app;
    /**
     * Seeds the character the wizard opens on and reads back what a step or the summary stored.
     */
    private CharacterRepository repository;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repository = new CharacterRepository(app);
        // Clearing every stored character first keeps an earlier test's creation or active
        // character from being what the wizard opens on or what the assertions read back.
        repository.deleteAllCharacters();
    }


    /**
     * The wizard shows one step at a time in R.id.fragment_container, so the fragment found there
     * is the current step. It is null before any step is attached.
     */
    private static Fragment current(CreateCharacterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View view(Fragment step, String idName) {
        // The id is resolved from its name at run time, so the helpers work across steps whose
        // layouts use different ids. Callers treat a null result as "this step has no such view".
        // A step whose view is not created yet also yields null.
        int id = step.getResources().getIdentifier(idName, "id", step.requireContext().getPackageName());
        return step.getView() == null ? null : step.getView().findViewById(id);
    }

    private static View fab(Fragment step) {
        // Steps name their save button either fab or fab_save, and the first one that exists is
        // used. Null means neither is present, which readyStep treats as not ready.
        View fab = view(step, "fab");
        return fab != null ? fab : view(step, "fab_save");
    }

    /** Waits until the shown step has loaded (its save button is visible) and stays on screen. */
    private static Fragment readyStep(CreateCharacterActivity activity) throws InterruptedException {
        FragmentManager fm = activity.getSupportFragmentManager();
        // A one-element array lets the lambda pass out the step it inspected, since a captured
        // local must be effectively final.
        Fragment[] ready = new Fragment[1];
        TestSupport.idleUntil(() -> {
            Fragment step = current(activity);
            View fab = step == null ? null : fab(step);
            // A step whose arguments have RETURNING set is not accepted as ready, so the wait goes
            // on past it.
            boolean returning = step != null && step.getArguments() != null && step.getArguments().getBoolean("RETURNING");
            ready[0] = step;
            // Ready needs three things: the save button is visible, executePendingTransactions
            // returned false because nothing was pending, and the same step is still in the
            // container afterwards. Without these checks, a step about to be replaced could be
            // returned and acted on.
            return fab != null && fab.getVisibility() == View.VISIBLE && !returning
                    && !fm.executePendingTransactions() && current(activity) == step;
        });
        // the step's character, requested once its list has loaded, arrives too
        TestSupport.drainBackgroundWork();
        // This is the step the final check accepted.
        return ready[0];
    }

    private static void select(Fragment step, String spinner, String item) {
        // The loop does not stop at the first match, so if an item appears twice the last one is
        // selected. When the item is absent the selection stays put, and the assertion fails here
        // rather than at a later step.
        Spinner s = (Spinner) view(step, spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
        }
        assertEquals(item, s.getSelectedItem());
    }

    private static void type(Fragment step, String field, String text) {
        ((EditText) view(step, field)).setText(text);
    }

    private static void pick(PickerFragment picker) throws InterruptedException {
        // The number of rows to tick is the count of the picker's own Selection, read from the
        // PickerProperties in its arguments.
        int count = ((PickerProperties) picker.requireArguments().getSerializable("PICKER_PROPERTIES")).getSelection().getCount();
        RecyclerView options = (RecyclerView) view(picker, "rvRecyclerView");
        // getChildAt only sees rows that are laid out, so the wait lasts until at least count rows
        // exist. With a count of 2, rows 0 and 1 are clicked and then the save button.
        TestSupport.idleUntil(() -> options.getAdapter() != null && options.getChildCount() >= count);
        for (int i = 0; i < count; i++) options.getChildAt(i).performClick();
        fab(picker).performClick();
    }

    private static String snackbar(CreateCharacterActivity activity) throws InterruptedException {
        // The test waits for Material's snackbar text view to appear in the activity, then returns
        // its message so refusals can be compared word for word.
        TestSupport.idleUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void newCharacterFromHomeWalksEveryStepToTheSavedSheet() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Launching through Home's menu means the wizard gets the intent Home builds, not a bare
        // one.
        shadowOf(home).clickMenuItem(R.id.menu_new_character);
        Intent intent = shadowOf(home).getNextStartedActivity();
        CreateCharacterActivity activity = Robolectric.buildActivity(CreateCharacterActivity.class, intent).setup().get();

        // shown collects every step class visited. pickerAfter records, for each picker, the form
        // step that came before it.
        Set<Class<?>> shown = new HashSet<>();
        Set<Class<?>> pickerAfter = new HashSet<>();
        Class<?> last = null;
        Fragment step = readyStep(activity);
        // The order and number of steps are not fixed here. Each pass fills whatever step is
        // showing and saves, until the summary appears.
        while (!(step instanceof CharacterSummaryFragment)) {
            shown.add(step.getClass());
            if (step instanceof PickerFragment) {
                // last only changes on form steps, so several pickers in a row all count against
                // the same preceding step.
                pickerAfter.add(last);
                pick((PickerFragment) step);
            } else {
                last = step.getClass();
                if (step instanceof CharacterDetailsFragment) {
                    type(step, "etPlayerName", "Sam");
                    type(step, "etCharacterName", "Aelar");
                    // Elf is the race that the later subrace choice of High Elf belongs to, and
                    // the summary checks it below.
                    select(step, "sCharacterRace", "Elf");
                } else if (step instanceof SubRaceFragment) {
                    select(step, "sRSelection_s_subRace", "High Elf");
                } else if (step instanceof CharacterClassFragment) {
                    select(step, "sCharacterClass", "Fighter");
                } else if (step instanceof AbilityScoresFragment) {
                    view(step, "btnRollAbilityScores").performClick();
                    assertFalse(((TextView) view(step, "tvAbilityRollResults")).getText().toString().isEmpty());
                    // These typed scores replace the roll so that Strength is known (16). 16 meets
                    // the one-score-at-16-or-more rule, and only the 8 is below 10.
                    String[] scores = {"16", "14", "13", "12", "10", "8"};
                    String[] fields = {"etStrength", "etDexterity", "etConstitution", "etIntelligence", "etWisdom", "etCharisma"};
                    for (int i = 0; i < 6; i++) type(step, fields[i], scores[i]);
                } else if (step instanceof HitPointsFragment) {
                    view(step, "btnRollHitPoints").performClick();
                } else if (step instanceof BackgroundFragment) {
                    select(step, "sCharacterBackground", "Criminal");
                } else if (step instanceof CreateCharacterFragment) {
                    view(step, "btnRoll").performClick();
                    assertEquals(View.VISIBLE, view(step, "tvStartingWealthRollResults").getVisibility());
                } else {
                    // Trait-style steps use one of three field ids. Each field present gets the
                    // step's class name, which is why the stored flaw reads FlawFragment.
                    for (String field : new String[]{"etCharacterTrait", "etCharacterName", "tellTrait_eT_charTrait"}) {
                        if (view(step, field) != null) type(step, field, step.getClass().getSimpleName());
                    }
                }
                fab(step).performClick();
            }
            // The test waits for the next step to settle before the loop tests its type.
            step = readyStep(activity);
        }

        // A picker must have followed each of these three form steps at least once.
        assertTrue(pickerAfter.containsAll(Arrays.asList(SubRaceFragment.class, CharacterClassFragment.class, BackgroundFragment.class)));
        for (Class<?> c : new Class<?>[]{CharacterDetailsFragment.class, SubRaceFragment.class, CharacterClassFragment.class,
                AbilityScoresFragment.class, HitPointsFragment.class, AlignmentFragment.class, BackgroundFragment.class,
                TraitsFragment.class, PhysicalStatsFragment.class, CreateCharacterFragment.class}) {
            assertTrue(c.getSimpleName(), shown.contains(c));
        }
        // Only the summary's view remains in the container, so no earlier step was left attached
        // behind it.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
        assertEquals("Aelar", ((TextView) view(step, "summary_tV_charName")).getText().toString());
        assertEquals("High Elf", ((TextView) view(step, "summary_tV_charSubRace")).getText().toString());
        assertEquals("Fighter", ((TextView) view(step, "summary_tV_charClass")).getText().toString());
        assertEquals("Criminal", ((TextView) view(step, "summary_tV_charBackground")).getText().toString());

        // Saving from the summary must start the character screen and store the sheet as the
        // active character, no longer building.
        fab(step).performClick();
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CharacterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        CharacterSheet stored = new CharacterSheet().fromDto(repository.getActiveCharacter());
        assertEquals("Aelar", stored.getCharacterName());
        assertFalse(stored.isBuilding());
        // 16 is the typed Strength and FlawFragment is the text typed into the flaw step, which
        // traces the wizard's inputs through to storage.
        assertEquals(16, stored.getStrength().getBaseScore());
        assertEquals("FlawFragment", stored.getBackground().getFlaws().get(0));
    }

    @Test
    public void eachTraitStepIsNamedAfterTheListItsRollDrawsFromAndItsSubmitSaves() throws InterruptedException {
        // Each step is paired with a background that has its list and with the label its roll
        // button must show. For example, the scam step needs Charlatan, and its button reads Roll
        // Scam.
        rollAndSubmit(new TraitsFragment(), "Acolyte", "Trait", Background::getPersonalityTraits);
        rollAndSubmit(new IdealFragment(), "Acolyte", "Ideal", Background::getIdeals);
        rollAndSubmit(new BondFragment(), "Acolyte", "Bonds", Background::getBonds);
        rollAndSubmit(new FlawFragment(), "Acolyte", "Flaw", Background::getFlaws);
        rollAndSubmit(new ScamFragment(), "Charlatan", "Scam", Background::getScams);
        rollAndSubmit(new SpecialityFragment(), "Criminal", "Speciality", Background::getSpecialities);
        rollAndSubmit(new RoutineFragment(), "Entertainer", "Routine", Background::getRoutines);
        rollAndSubmit(new DefiningEventFragment(), "Folk Hero", "Defining Event", Background::getDefiningEvents);
        rollAndSubmit(new GuildBusinessFragment(), "Guild Artisan", "Guild Business", Background::getGuildBusinesses);
        rollAndSubmit(new LifeOfSeclusionFragment(), "Hermit", "Life of Seclusion", Background::getLifeOfSeclusions);
        rollAndSubmit(new OriginFragment(), "Outlander", "Origin", Background::getOrigins);
    }

    /** A roll before the step's character has arrived does nothing; then the roll fills an entry of the list that submit saves. */
    private void rollAndSubmit(Fragment step, String background, String label, Function<Background, List<String>> list) throws InterruptedException {
        // The stored sheet carries only names and the background, so that background's lists are
        // the only source a roll can draw from.
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Ann");
        sheet.setCharacterName("Brann");
        sheet.setBackground(BackgroundLoader.findBackground(background, app));
        repository.saveCharacter(new CharacterSheet().toDto(sheet));
        CreateCharacterActivity activity = Robolectric.buildActivity(CreateCharacterActivity.class).setup().get();
        // The wizard's first step is let settle before the swap, so the readyStep below judges
        // only the step under test.
        readyStep(activity);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, step).commitNow();
        TextView roll = null;
        EditText field = null;
        // Steps differ in ids, and the last id present in each list wins. A step with none of them
        // leaves roll or field null, and the click below then fails.
        for (String id : new String[]{"btnRollTraits", "btnRollCharacterName", "tellTrait_bBtn_rollTrait"}) if (view(step, id) != null) roll = (TextView) view(step, id);
        for (String id : new String[]{"etCharacterTrait", "etCharacterName", "tellTrait_eT_charTrait"}) if (view(step, id) != null) field = (EditText) view(step, id);
        // This first click lands before the step has its character, so the field must stay empty.
        roll.performClick();
        assertEquals("", field.getText().toString());

        // assertSame shows that no other step replaced this one while it loaded.
        assertSame(step, readyStep(activity));
        assertEquals("Roll " + label, roll.getText().toString());
        roll.performClick();
        String rolled = field.getText().toString();
        // The rolled text must be an entry of the background's list, for example one of Acolyte's
        // personality traits for the traits step.
        assertTrue(label + ": " + rolled, list.apply(sheet.getBackground()).contains(rolled));
        fab(step).performClick();
        // Submit must store the rolled entry as the whole list in the creation character, in place
        // of the background's own entries.
        assertEquals(Collections.singletonList(rolled), list.apply(new CharacterSheet().fromDto(repository.getCreationCharacter()).getBackground()));
    }

    /** Opens the wizard on the given step over a stored creation character (a Fighter with Constitution 14). */
    private CreateCharacterActivity openOn(Fragment step) throws InterruptedException {
        CharacterSheet sheet = new CharacterSheet();
        sheet.setPlayerName("Ann");
        sheet.setCharacterName("Brann");
        sheet.setConstitution(new ConstitutionScore(14));
        sheet.getClasses().add(ClassCatalog.getClassByName("Fighter", app));
        // The step swapped in later loads this stored creation character, not a fresh one.
        repository.saveCharacter(new CharacterSheet().toDto(sheet));
        CreateCharacterActivity activity = Robolectric.buildActivity(CreateCharacterActivity.class).setup().get();
        readyStep(activity);
        // commitNow replaces the wizard's first step synchronously. Callers still use readyStep
        // when they need the step's character loaded.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, step).commitNow();
        return activity;
    }

    @Test
    public void anEmptyCharacterNameIsRefusedOnTheDetailsStep() throws InterruptedException {
        CreateCharacterActivity activity = Robolectric.buildActivity(CreateCharacterActivity.class).setup().get();
        Fragment step = readyStep(activity);
        type(step, "etCharacterName", "  ");
        fab(step).performClick();
        assertEquals("Invalid Character Name", snackbar(activity));
        assertTrue(current(activity) instanceof CharacterDetailsFragment);
    }

    @Test
    public void abilityScoresTheRulesRefuseStayOnTheStep() throws InterruptedException {
        CreateCharacterActivity activity = openOn(new AbilityScoresFragment());
        Fragment step = readyStep(activity);
        for (String field : new String[]{"etStrength", "etDexterity", "etConstitution", "etIntelligence", "etWisdom", "etCharisma"}) {
            // Six 12s mean no score reaches 16, so the rule fails on its first half even though no
            // score is below 10.
            type(step, field, "12");
        }
        fab(step).performClick();
        assertEquals("At least one score of 16 or higher, and no more than three scores below 10", snackbar(activity));
        assertTrue(current(activity) instanceof AbilityScoresFragment);
    }

    @Test
    public void rollsTappedBeforeTheCharacterHasLoadedDoNotCrash() throws InterruptedException {
        Fragment step = current(openOn(new AbilityScoresFragment()));
        view(step, "btnRollAbilityScores").performClick();
        assertFalse(((TextView) view(step, "tvAbilityRollResults")).getText().toString().isEmpty());

        view(current(openOn(new HitPointsFragment())), "btnRollHitPoints").performClick();
        view(current(openOn(new CreateCharacterFragment())), "btnRoll").performClick();
    }

    @Test
    public void hitPointsBelowOneAndNegativeCoinsStayOnTheirSteps() throws InterruptedException {
        CreateCharacterActivity activity = openOn(new HitPointsFragment());
        Fragment step = readyStep(activity);
        // 0 is one below the minimum of 1 hit point. Further down, -3 copper is below the minimum
        // of 0.
        type(step, "etHitPoints", "0");
        fab(step).performClick();
        assertEquals("Minimum of 1 Hit Point", snackbar(activity));
        assertTrue(current(activity) instanceof HitPointsFragment);

        activity = openOn(new CreateCharacterFragment());
        step = readyStep(activity);
        type(step, "etCopper", "-3");
        fab(step).performClick();
        assertEquals("Invalid Coin Amount, Minimum 0", snackbar(activity));
        assertTrue(current(activity) instanceof CreateCharacterFragment);
    }

    @Test
    public void aBlankCoinAmountStaysOnTheStep() throws InterruptedException {
        CreateCharacterActivity activity = openOn(new CreateCharacterFragment());
        Fragment step = readyStep(activity);
        type(step, "etCopper", "");
        type(step, "etGold", "50");
        fab(step).performClick();
        assertEquals("Invalid Coin Amount, Minimum 0", snackbar(activity));
        assertTrue(current(activity) instanceof CreateCharacterFragment);
    }

    @Test
    public void aRecreatedWizardStaysOnItsStep() throws InterruptedException {
        openOn(new HitPointsFragment());
        ActivityController<CreateCharacterActivity> controller = Robolectric.buildActivity(CreateCharacterActivity.class).setup();
        readyStep(controller.get());
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HitPointsFragment()).commitNow();
        controller.recreate();
        assertTrue(readyStep(controller.get()) instanceof HitPointsFragment);
    }
}
