/*
 * Checks how ThemedCheckBox tints its button. By default it builds a tint list from theme colors
 * once it is attached. An explicit buttonTint attribute takes precedence, and turning off material
 * theme colors clears the tint. The attached helper gives each test a themed activity window, so
 * tinting at attach time runs.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemedCheckBoxTest {

    private static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};
    /**
     * A negative attribute id means the state is absent, so UNCHECKED matches an enabled box that
     * is not checked.
     */
    private static final int[] UNCHECKED = {android.R.attr.state_enabled, -android.R.attr.state_checked};

    /** Inflates the box under the app theme and attaches it to a shown window. */
    private static ThemedCheckBox attached(AttributeSet attrs) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup so that the activity builds its window with the app theme.
        controller.get().setTheme(dalvelia.dungeonsdragons.R.style.AppTheme);
        Activity activity = controller.setup().get();
        ThemedCheckBox box = new ThemedCheckBox(activity, attrs);
        activity.setContentView(box);
        return box;
    }

    @Test
    public void attachedBoxIsTintedWithThemeColors() {
        ThemedCheckBox box = attached(Robolectric.buildAttributeSet().build());

        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int activated = MaterialColors.getColor(box, R.attr.colorControlActivated);
        assertEquals(activated, tint.getColorForState(CHECKED, 0));
        // The unchecked color must differ from the checked one, which shows the tint list varies
        // by state rather than being a single color.
        assertNotEquals(activated, tint.getColorForState(UNCHECKED, 0));
    }

    @Test
    public void buttonTintAttributeWinsOverThemeColorsUntilSwitchedOff() {
        ThemedCheckBox box = attached(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "#FF0000")
                .build());
        assertEquals(Color.RED, CompoundButtonCompat.getButtonTintList(box).getColorForState(CHECKED, 0));

        box.setUseMaterialThemeColors(false);
        assertEquals(null, CompoundButtonCompat.getButtonTintList(box));
    }
}
