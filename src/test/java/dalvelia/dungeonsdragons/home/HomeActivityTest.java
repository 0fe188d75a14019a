/*
 * Checks the app's launch path and Home's navigation under Robolectric. MainActivity forwards to
 * Home and finishes. Home shows its title, its drawer and the first update note, and each drawer
 * and options-menu item starts the expected screen. Reload asks in a dialog first: declining keeps
 * the stored characters, confirming clears the finished ones. Exit finishes Home. Started
 * activities are read back from the shadow's queue of intents, one per navigation action, in the
 * order they were started.
 */
package dalvelia.dungeonsdragons.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import dalvelia.dungeonsdragons.MainActivity;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.views.CharacterActivity;
import dalvelia.dungeonsdragons.choose_character.views.ChooseCharacterActivity;
import dalvelia.dungeonsdragons.create_character.views.CreateCharacterActivity;
import dalvelia.dungeonsdragons.home.views.HomeActivity;
import dalvelia.dungeonsdragons.repository.cache.AppCache;
import dalvelia.dungeonsdragons.repository.daos.CharacterDao;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import dalvelia.dungeonsdragons.settings.views.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void appLandsOnHomeWithTitleDrawerAndNotes() {
        // Main acts only as a launcher here: it starts Home and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Home is built with the intent Main produced, so it opens as it would on launch.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Work posted during setup runs before the toolbar and notes are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Home", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(home.findViewById(R.id.nav_view), false);
        assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.nav_view)));
        String notes = ((TextView) home.findViewById(R.id.tv_upgrade_notes)).getText().toString();
        String firstNote = home.getResources().getStringArray(R.array.update_notes_array)[0];
        // The notes view holds rendered HTML, so the first raw note is rendered with Html.fromHtml
        // (flags 0) before the prefix comparison.
        assertTrue(notes, notes.startsWith(android.text.Html.fromHtml(firstNote, 0).toString()));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);

        // Settings and the character screen open on top of Home, which stays open. Choosing Home
        // starts a new Home and finishes this one.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_character, 0);
        assertEquals(CharacterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.isFinishing());
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuItemsOpenScreensReloadAsksFirstAndExitEnds() {
        // One finished character is stored directly through the DAO, so the reload dialog has
        // exactly one character to keep or clear.
        CharacterDao dao = AppCache.getInstance(RuntimeEnvironment.getApplication()).characterDao();
        dao.deleteAll();
        CharacterSheet sheet = new CharacterSheet();
        sheet.setCharacterId("Arden");
        sheet.setCharacterName("Arden");
        sheet.setPlayerName("Player");
        dao.insert(sheet.toDto(sheet));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        shadowOf(home).clickMenuItem(R.id.menu_character_choice);
        assertEquals(ChooseCharacterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.menu_new_character);
        assertEquals(CreateCharacterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Reload", shadowOf(dialog).getTitle().toString());
        // The negative button only dismisses the dialog, and the count of not-building characters
        // stays at 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, dao.getCharactersNotBuilding().size());
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, dao.getCharactersNotBuilding().size());
        assertFalse(home.isFinishing());

        // Exit is the only item here that finishes Home.
        shadowOf(home).clickMenuItem(R.id.menu_exit);
        assertTrue(home.isFinishing());
    }
}
