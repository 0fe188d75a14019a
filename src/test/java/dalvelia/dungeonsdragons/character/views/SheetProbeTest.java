package dalvelia.dungeonsdragons.character.views;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import R.*;
import app.inventory.CharacterEquipment;
import app.model.Gender;
import app.race.RaceLoader;
import app.repository.CharacterRepository;
import background.BackgroundLoader;
import dalvelia.dungeonsdragons.R;
import dalvelia.dungeonsdragons.character.models.classes.CharacterClass;
import dalvelia.dungeonsdragons.character.models.classes.ClassCatalog;
import dalvelia.dungeonsdragons.repository.models.character.CharacterSheet;
import dnd.alignment.AlignmentLoader;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SheetProbeTest {
    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CharacterSheet sheet = new CharacterSheet();
        sheet.setCharacterName("Mira"); sheet.setPlayerName("Ann");
        sheet.setRace(RaceLoader.findByName("Human", app));
        sheet.setBackground(BackgroundLoader.findBackground("Charlatan", app));
        sheet.setAlignment(AlignmentLoader.findAlignment("True Neutral", app));
        sheet.setGender(Gender.FEMALE);
        // sheet.setEquipment(new CharacterEquipment());
        CharacterClass warlock = ClassCatalog.getClassByName("Warlock", app);
        sheet.getClasses().add(warlock);
        sheet.setAge(30); sheet.setHeightFt(5); sheet.setHeightIn(7); sheet.setWeight(150);
        sheet.setActive(true);
        new CharacterRepository(app).updateCharacter(new CharacterSheet().toDto(sheet));

        ActivityController<CharacterActivity> c = Robolectric.buildActivity(CharacterActivity.class).setup();
        settle();
        CharacterActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.character_view_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            settle();
            StringBuilder sb = new StringBuilder();
            texts(a.getWindow().getDecorView(), sb);
            System.out.println("TAB " + i + " " + pager.getAdapter().getPageTitle(i) + ":" + sb);
        }
    }

    static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AsyncTask.execute(latch::countDown);
            latch.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
