/*
 * Drives the picker screen end to end under Robolectric. A level 4 fighter with one
 * ability-or-feat choice is saved as the active character, and the wrapper activity is started
 * with picker properties in its intent. Rows of its recycler view are clicked, and the floating
 * button confirms. The return type put in the properties decides what follows a valid confirm: the
 * level-up screen plus a picker for the next choice, or the character sheet's feats. Each test
 * reads the stored character back to see what the screen saved.
 */
package dalvelia.dungeonsdragons.picker.views;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.repository.CharacterRepository;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.HitDie;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.picker.models.AttributeType;
import dalvelia.dungeonsdragons.picker.models.ListType;
import dalvelia.dungeonsdragons.picker.models.PickerProperties;
import dalvelia.dungeonsdragons.picker.models.ReturnType;
import dalvelia.dungeonsdragons.picker.models.Selection;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import levelup.LevelUpFragment;

/** The picker screen: the count check on confirm, applying the selection and where it returns. */
@RunWith(RobolectricTestRunner.class)
public class PickerFragmentTest {

    /**
     * Both fields are set fresh for each test in setUp.
     */
    private Application app;
    private CharacterRepository repository;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repository = new CharacterRepository(app);
        // Emptying the repository keeps the active character saved by one test out of the next.
        repository.deleteAllCharacters();
    }

    // AppCache keeps one open database per process; the next test opens its own.
    @After
    public void closeDatabase() throws Exception {
        TestSupport.closeDatabase();
    }


    /** Saves a Fighter 4 whose one pending choice is an ability score improvement or a feat. */
    private PickerProperties saveFighterWithChoice(ReturnType returnType) {
        CharacterClass fighter = new CharacterClass();
        fighter.setName("Fighter");
        // Level 4 with a d10 hit die; the single ABILITY_OR_FEAT choice of amount 1 is what the
        // picker shows as two rows.
        fighter.setLevel(4);
        fighter.setHitDie(new HitDie(1, 10));
        Selection selection = new Selection();
        selection.setListType(ListType.ABILITY_OR_FEAT);
        selection.setAmount(1);
        fighter.getSelections().add(selection);
        CharacterSheet sheet = new CharacterSheet();
        sheet.setCharacterId("brann");
        sheet.setPlayerName("Ann");
        sheet.setCharacterName("Brann");
        sheet.getClasses().add(fighter);
        sheet.setActive(true);
        repository.updateCharacter(new CharacterSheet().toDto(sheet));

        // The properties are built from the sheet read back from storage, so the class and
        // selection they carry match the stored ones.
        CharacterSheet stored = new CharacterSheet().fromDto(repository.getActiveCharacter());
        CharacterClass storedFighter = stored.getClasses().iterator().next();
        PickerProperties properties = new PickerProperties();
        // CLASS with the stored fighter and its first selection tells the picker which list to
        // show; the caller chooses the return type.
        properties.setAttributeType(AttributeType.CLASS);
        properties.setCharacterClass(storedFighter);
        properties.setSelection(storedFighter.getSelections().get(0));
        properties.setReturnType(returnType);
        return properties;
    }

    private PickerWrapperActivity openPicker(PickerProperties properties) throws InterruptedException {
        // The properties travel as a serializable extra under PICKER_PROPERTIES.
        Intent intent = new Intent(app, PickerWrapperActivity.class).putExtra(PickerWrapperActivity.PICKER_PROPERTIES, properties);
        PickerWrapperActivity activity = Robolectric.buildActivity(PickerWrapperActivity.class, intent).setup().get();
        RecyclerView options = activity.findViewById(R.id.rvRecyclerView);
        // The options load after setup, so the helper idles until both rows (ability score
        // improvement and feat) are laid out before any click.
        TestSupport.idleUntil(() -> options.getChildCount() == 2);
        return activity;
    }

    /**
     * Reads the active character again from the repository and returns the fighter's first
     * selection, as the screen left it.
     */
    private static Selection storedSelection(CharacterRepository repository) {
        CharacterSheet stored = new CharacterSheet().fromDto(repository.getActiveCharacter());
        return stored.getClasses().iterator().next().getSelections().get(0);
    }

    @Test
    public void wrongSelectionCountShowsTheMessageAndKeepsThePicker() throws InterruptedException {
        PickerWrapperActivity activity = openPicker(saveFighterWithChoice(ReturnType.LEVEL_UP_PROCESS));
        RecyclerView options = activity.findViewById(R.id.rvRecyclerView);
        // Clicking both rows ticks two options where the choice allows one.
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        // Confirming with the wrong count shows the toast and keeps the picker fragment in its
        // container.
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Invalid number of items selected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flPickerContainer) instanceof PickerFragment);
        // Nothing is opened in the level-up container, and the stored choice is still
        // ABILITY_OR_FEAT, so nothing was written.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(ListType.ABILITY_OR_FEAT, storedSelection(repository).getListType());
    }

    @Test
    public void levelUpChoiceIsAppliedAndTheNextChoiceIsOpened() throws InterruptedException {
        PickerWrapperActivity activity = openPicker(saveFighterWithChoice(ReturnType.LEVEL_UP_PROCESS));
        RecyclerView options = activity.findViewById(R.id.rvRecyclerView);
        options.getChildAt(0).performClick(); // Ability Score Improvement
        ShadowLooper.idleMainLooper();

        // Confirming one option replaces the stored choice with an ABILITY_BONUS choice of amount
        // 2 and shows the LevelUpFragment.
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LevelUpFragment);
        Selection next = storedSelection(repository);
        assertEquals(ListType.ABILITY_BONUS, next.getListType());
        assertEquals(2, next.getAmount());
        // The next picker is started after the confirm returns, so the test idles until an intent
        // is queued. That picker is for the new ABILITY_BONUS choice and still returns to the
        // level-up process.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickerWrapperActivity.class.getName(), started.getComponent().getClassName());
        PickerProperties nextProperties = (PickerProperties) started.getSerializableExtra(PickerWrapperActivity.PICKER_PROPERTIES);
        assertEquals(ListType.ABILITY_BONUS, nextProperties.getSelection().getListType());
        assertEquals(ReturnType.LEVEL_UP_PROCESS, nextProperties.getReturnType());
    }

    @Test
    public void sheetChoiceReturnsToItsTabOfTheSheet() throws InterruptedException {
        PickerWrapperActivity activity = openPicker(saveFighterWithChoice(ReturnType.FEAT_SPECIFIC));
        RecyclerView options = activity.findViewById(R.id.rvRecyclerView);
        options.getChildAt(1).performClick(); // Feat Selection
        ShadowLooper.idleMainLooper();

        // With FEAT_SPECIFIC the confirm starts the character activity with RETURN_TO_FEATS set,
        // and the test reads that intent straight after the click without idling.
        activity.findViewById(R.id.fab).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CharacterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("RETURN_TO_FEATS", false));
        // Choosing the feat row turns the stored choice into a FEATS choice.
        assertEquals(ListType.FEATS, storedSelection(repository).getListType());
    }
}
