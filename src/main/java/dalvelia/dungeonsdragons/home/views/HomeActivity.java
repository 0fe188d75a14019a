/*
 * Hosts the home screen: a toolbar, a left-side navigation drawer and a main frame that shows
 * UpdateNotesFragment each time the activity starts. Drawer items and overflow-menu items go to
 * Navigator or to local actions, and the refresh item asks for confirmation before it calls
 * HomeViewModel.load. setNavigationBackEnabled lets other code switch the toolbar button between
 * the drawer toggle and an up arrow that acts as back. onCreate must run before any other method
 * here, because it assigns drawerLayout, actionBarDrawerToggle and homeViewModel.
 */
package dalvelia.dungeonsdragons.home.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

import dalvelia.dungeonsdragons.R;
import app.home.HomeViewModel;
import app.nav.Navigator;
import app.updates.UpdateNotesFragment;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawerLayout;
    private HomeViewModel homeViewModel;

    /**
     * True while the toolbar navigation listener from setNavigationBackEnabled(true) is attached,
     * and reset to false when the drawer indicator is restored, so repeated enable calls do not
     * stack listeners.
     */
    private boolean mToolBarNavigationListenerIsRegistered = false;


    /**
     * Only the positive button triggers a load; the negative button just cancels the dialog.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dialog_confirm_loading_title))
                .setMessage(getResources().getString(R.string.dialog_confirm_loading_message))
                .setPositiveButton(android.R.string.yes, this::onConfirmAction)
                .setNegativeButton(android.R.string.no, HomeActivity::onCancelAction)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void showHomeFragment() {
        // commitNow applies the replace synchronously, so the fragment is attached before onStart
        // returns; a fresh UpdateNotesFragment replaces whatever fills main_frame on every start.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, new UpdateNotesFragment()).commitNow();
    }

    private void exitApp() {
        finishAndRemoveTask();
    }

    private void onConfirmAction(DialogInterface dialog, int id) {
        homeViewModel.load();
    }

    private static void onCancelAction(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so an open drawer closes first and
     * otherwise normal back handling runs.
     */
    private void onNavigationBackClick(View navigationBackClickListener) {
        this.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Only the home item passes true as the last Navigator argument; unknown ids fall through
        // and still close the drawer.
        switch (menuItem.getItemId()) {
            case R.id.nav_settings:
                Navigator.openSettings(this, this, false);
                break;
            case R.id.nav_character:
                Navigator.openCharacter(this,this, false);
                break;
                case R.id.nav_home:
                Navigator.openHome(this,this,true);
                break;
            default:
                break;
        }

        drawerLayout.closeDrawer(GravityCompat.START);

        // Returning true marks the item as handled for every id, including unmatched ones.
        return true;
    }

    public void setNavigationBackEnabled(boolean enabled) {
        if (enabled) {
            // Locking the drawer closed stops it from being swiped open while the up arrow is
            // shown; requireNonNull fails fast if no support action bar was set.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

            // register the back click handler only once
            if (!mToolBarNavigationListenerIsRegistered) {
                actionBarDrawerToggle.setToolbarNavigationClickListener(v -> onNavigationBackClick(v));
                mToolBarNavigationListenerIsRegistered = true;
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
            // The listener and the flag are cleared together, so a later enable call attaches the
            // listener again.
            actionBarDrawerToggle.setToolbarNavigationClickListener(null);

            mToolBarNavigationListenerIsRegistered = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first instead of leaving the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_home));
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is both the drawer listener and the toolbar's drawer icon; syncState aligns
        // the icon with the drawer's current open state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Calling create on the factory directly builds a new HomeViewModel on every onCreate, not
        // one taken from a ViewModelStore; onResume is then called on it once here.
        homeViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(HomeViewModel.class);
        homeViewModel.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true at once and leave the drawer as it is; any other id closes the
        // drawer and defers to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                showConfirmDialog();
                return true;
            case R.id.menu_exit:
                exitApp();
                return true;
            case R.id.menu_character_choice:
                Navigator.openChooseCharacter(this, this, false);
                return true;
            case R.id.menu_new_character:
                Navigator.openCreateCharacter(this, this, false);
                return true;
        }

        drawerLayout.closeDrawer(GravityCompat.START);

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        super.onStart();

        showHomeFragment();
    }
}
