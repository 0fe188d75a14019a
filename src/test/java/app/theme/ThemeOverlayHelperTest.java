/*
 * Checks that ThemeOverlayHelper.wrap reads the materialThemeOverlay attribute and wraps the
 * context in a ContextThemeWrapper that carries the overlay style. It wraps only once, and it
 * returns the context untouched when no overlay attribute is given.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayHelperTest {

    @Test
    public void overlayFromAttributesWrapsContextOnce() {
        Context app = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), dalvelia.dungeonsdragons.R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
                .build();

        Context wrapped = ThemeOverlayHelper.wrap(app, attrs, 0, 0);
        assertTrue(wrapped instanceof ContextThemeWrapper);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        // Wrapping an already wrapped context returns that same instance, so repeated calls do not
        // stack overlays.
        assertSame(wrapped, ThemeOverlayHelper.wrap(wrapped, attrs, 0, 0));

        // With an empty attribute set the original context comes back unchanged.
        assertSame(app, ThemeOverlayHelper.wrap(app, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
