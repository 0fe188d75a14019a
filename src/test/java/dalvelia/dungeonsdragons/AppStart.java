/*
 * Drives the launch the way a device would under Robolectric. Each activity is set up, and any
 * activity it starts is then built from the recorded Intent. The chain ends at the first activity
 * that starts nothing. That final screen's window is walked for visible text and drawn with native
 * graphics into a PNG.
 */
package dalvelia.dungeonsdragons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: Robolectric plays the phone. Launches MainActivity, follows each activity the app
 * starts, prints the screen it lands on and saves a screenshot to target/app-start.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Class<? extends Activity> launcher;
        try {
            // The class is loaded by name at run time, so the test still compiles and simply stops
            // when the class is absent.
            launcher = Class.forName("dalvelia.dungeonsdragons.MainActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("AppStart: stopped, MainActivity is not in the build yet (see the <excludes> in pom.xml).");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        Intent next;
        // getNextStartedActivity consumes each recorded start, so the loop advances and ends once
        // an activity starts none.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("AppStart: " + activity.getClass().getSimpleName() + " starts " + next.getComponent().getShortClassName());
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(target, next).setup().get();
            // Runs queued main-thread work so the new activity finishes what it posted before its
            // own starts are checked.
            ShadowLooper.idleMainLooper();
        }
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collectTexts(root, texts);
        // The support action bar's title is preferred because an AppCompat activity shows that
        // bar; otherwise the window title is used.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("AppStart: landed on " + activity.getClass().getSimpleName() + ", title \"" + title + "\"");
        System.out.println("AppStart: visible texts:" + texts);
        // A view not yet laid out reports zero size, and createBitmap rejects zero, so each side
        // is kept at least 1 pixel.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: screenshot " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and appends the text of each non-empty TextView. A view that is
     * not visible is skipped together with its whole subtree.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
