/*
 * Robolectric tests of the character chooser against the character DAO from AppCache. Setup clears
 * the table and inserts two characters. open() builds the screen, waits for background work, and
 * lays out the list so its rows exist as children. Tests tap or long-press rows and check the DAO
 * and the screens started. The remaining tests cover the empty case, where the chooser must send
 * the user to character creation, including when the load finishes before the screen's first
 * start.
 */
package dalvelia.dungeonsdragons.choose_character;

import dalvelia.dungeonsdragons.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.choose_character.views.ChooseCharacterActivity;
import dalvelia.dungeonsdragons.create_character.views.CreateCharacterActivity;
import dalvelia.dungeonsdragons.repository.cache.AppCache;
import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import entities.CharacterEntity;

@RunWith(RobolectricTestRunner.class)
public class ChooseCharacterActivityTest {

    /**
     * The DAO is shared by setup, savedNames() and the assertions, so all of them see one table.
     */
    private CharacterDao dao;

    @Before
    public void saveTwoCharacters() {
        dao = AppCache.getInstance(RuntimeEnvironment.getApplication()).characterDao();
        // Clearing the table first means the list holds exactly these two characters.
        dao.deleteAll();
        for (String name : new String[]{"Arden", "Brisa"}) {
            CharacterSheet sheet = new CharacterSheet();
            // The id equals the name, so the two rows can never share an id.
            sheet.setCharacterId(name);
            sheet.setCharacterName(name);
            sheet.setPlayerName("Player");
            dao.insert(sheet.toDto(sheet));
        }
    }


    private ChooseCharacterActivity open() throws InterruptedException {
        ChooseCharacterActivity activity = Robolectric.buildActivity(ChooseCharacterActivity.class).setup().get();
        // Rows appear only after the load delivers, so background work is drained before the list
        // is read.
        TestSupport.drainBackgroundWork();
        RecyclerView list = activity.findViewById(R.id.rv_characters);
        // The list is measured and laid out at 1000 by 2000 pixels so both rows become child views
        // that row() can search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return activity;
    }

    private static View row(ChooseCharacterActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_characters);
        // Only child views that are laid out are searched; a row that was never laid out counts as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_character_row_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        // Only characters that are not being built are counted.
        for (CharacterEntity entity : dao.getCharactersNotBuilding()) {
            names.add(new CharacterSheet().fromDto(entity).getCharacterName());
        }
        return names;
    }

    @Test
    public void tapOpensTheCharacterAsActive() throws InterruptedException {
        ChooseCharacterActivity activity = open();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_characters)).getChildCount());

        row(activity, "Brisa").performClick();
        TestSupport.drainBackgroundWork();

        assertEquals(CharacterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The chooser finishes itself after opening the character.
        assertTrue(activity.isFinishing());
        // The tapped character must now be the active one in storage.
        assertEquals("Brisa", new CharacterSheet().fromDto(dao.getActiveCharacter()).getCharacterName());
    }

    @Test
    public void longPressDeletesOnlyAfterConfirmation() throws InterruptedException {
        ChooseCharacterActivity activity = open();

        row(activity, "Arden").performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button cancels, so both characters must remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.drainBackgroundWork();
        assertEquals(2, savedNames().size());

        row(activity, "Arden").performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.drainBackgroundWork();
        assertEquals(List.of("Brisa"), savedNames());
    }

    @Test
    public void noSavedCharacterSendsToCreation() throws InterruptedException {
        // Removes the two characters from setup so the empty case is tested.
        dao.deleteAll();
        ChooseCharacterActivity activity = open();
        assertEquals(CreateCharacterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadDeliveredBeforeTheFirstStartOpensOneWizard() throws InterruptedException {
        dao.deleteAll();
        ActivityController<ChooseCharacterActivity> controller = Robolectric.buildActivity(ChooseCharacterActivity.class).create();
        // Draining between create and start lets the load result arrive before the screen first
        // starts.
        TestSupport.drainBackgroundWork();
        controller.start().resume();
        TestSupport.drainBackgroundWork();

        ShadowActivity shadow = shadowOf(controller.get());
        assertEquals(CreateCharacterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A second null read shows that only one creation screen was started.
        assertNull(shadow.getNextStartedActivity());
    }
}
