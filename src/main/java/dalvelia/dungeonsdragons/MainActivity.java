/*
 * Sends the user to the home screen on every resume, then finishes this activity.
 */
package dalvelia.dungeonsdragons;

import androidx.appcompat.app.AppCompatActivity;

import app.nav.Navigator;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.openHome(this, this, true);
        finish();
    }
}
