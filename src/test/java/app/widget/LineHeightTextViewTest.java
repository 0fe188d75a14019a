/*
 * Checks how LineHeightTextView takes its line height from a text appearance. The appearance
 * applies when the view has no lineHeight attribute of its own, and a later setTextAppearance
 * overrides the view's own value. A theme that disables the feature stops both of these paths.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest {

    private final Context app = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), dalvelia.dungeonsdragons.R.style.AppTheme);

    @Test
    public void textAppearanceGivesLineHeightUnlessTheViewSetsOne() {
        LineHeightTextView fromAppearance = new LineHeightTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight")
                .build());
        // The expected 200 is the line height carried by TestStyleWithLineHeight.
        assertEquals(200, fromAppearance.getLineHeight());

        LineHeightTextView own = new LineHeightTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight")
                .addAttribute(R.attr.lineHeight, "@dimen/material_text_view_test_line_height_override")
                .build());
        // At construction, the view's own lineHeight attribute beats the appearance.
        assertEquals(100, own.getLineHeight());

        // An explicit setTextAppearance after construction replaces the view's own value.
        own.setTextAppearance(app, R.style.TestStyleWithLineHeight);
        assertEquals(200, own.getLineHeight());
    }

    @Test
    public void themeSwitchLeavesLineHeightAlone() {
        // This theme turns the appearance line height off, so neither construction nor
        // setTextAppearance may yield 200.
        Context disabled = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.TestThemeWithLineHeightDisabled);
        LineHeightTextView view = new LineHeightTextView(disabled, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight")
                .build());
        assertNotEquals(200, view.getLineHeight());
        view.setTextAppearance(disabled, R.style.TestStyleWithLineHeight);
        assertNotEquals(200, view.getLineHeight());
    }
}
