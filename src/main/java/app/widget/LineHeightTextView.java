/*
 * Sets a text view's line height from the lineHeight attribute of its text appearance style, both
 * at construction and whenever setTextAppearance is called. The constructors first wrap the
 * context through ThemeOverlayHelper, then applyLineHeightFromAttrs makes three checks in order:
 * the textAppearanceLineHeightEnabled theme flag (true when unset), whether the view's attributes
 * or style already give a line height directly, and whether a textAppearance is set. The
 * appearance's line height is applied only when the flag is on, no direct line height exists, and
 * an appearance is present.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

import app.theme.ThemeOverlayHelper;
import app.util.StyleAttributes;

public class LineHeightTextView extends AppCompatTextView {

    /**
     * Delegates with textViewStyle as the default style attribute, so themed TextView defaults
     * still apply.
     */
    public LineHeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private void applyLineHeight(Resources.Theme theme, int resid) {
        TypedArray ta = theme.obtainStyledAttributes(resid, R.styleable.MaterialTextAppearance);
        int lineHeight = getFirstValidAttr(
                getContext(), ta, R.styleable.MaterialTextAppearance_lineHeight,
                R.styleable.MaterialTextAppearance_android_lineHeight);
        ta.recycle();
        // A negative value means neither attribute resolved, so the current line height is left as
        // it is.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isLineHeightEnabled(Context context) {
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    private static int getLineHeightResId(Resources.Theme theme,
                                          AttributeSet attrs,
                                          int defStyleAttr,
                                          int defStyleRes) {
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        // -1 marks that no textAppearance is set, which is distinct from any real resource id.
        int lineHeightResId = ta.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
        ta.recycle();
        return lineHeightResId;
    }

    private void applyLineHeightFromAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (!isLineHeightEnabled(context)) {
            return;
        }

        Resources.Theme theme = context.getTheme();
        // A line height given directly on the view or in its style takes priority, so the method
        // returns before the appearance can override it.
        if (hasLineHeightOverride(context, theme, attrs, defStyleAttr, defStyleRes)) {
            return;
        }

        int lineHeightStyleId = getLineHeightResId(theme, attrs, defStyleAttr, defStyleRes);
        if (lineHeightStyleId != -1) {
            applyLineHeight(theme, lineHeightStyleId);
        }
    }

    // Returns the first non-negative dimension among the given attributes, or -1.
    private static int getFirstValidAttr(Context context,
                                         TypedArray a,
                                         int... attrs) {
        int val = -1;
        // The app attribute is tried before the android one, and the loop stops at the first
        // non-negative value. For example, an unset lineHeight (-1) followed by an
        // android:lineHeight of 20px gives 20, while a lineHeight of 18px gives 18 without reading
        // the second.
        for (int i = 0; i < attrs.length && val < 0; i++) {
            val = StyleAttributes.getThemeDimensionPixelSize(
                    context, a, attrs[i], -1);
        }
        return val;
    }

    private static boolean hasLineHeightOverride(Context context,
                                                 Resources.Theme theme,
                                                 AttributeSet attrs,
                                                 int defStyleAttr,
                                                 int defStyleRes) {
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr, defStyleRes);
        int styleLineHeight = getFirstValidAttr(context, ta, R.styleable.MaterialTextView_lineHeight,
                R.styleable.MaterialTextView_android_lineHeight);
        ta.recycle();
        // Only the exact -1 sentinel counts as having no override.
        return styleLineHeight != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The base appearance is applied first, then its line height. Only the flag is checked
        // here, not hasLineHeightOverride, so an explicit line height is replaced whenever a new
        // appearance with a line height is set.
        super.setTextAppearance(context, resid);
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resid);
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrapped context is what the view stores, so getContext() in applyLineHeightFromAttrs
        // resolves attributes against the overlay theme.
        super(
                ThemeOverlayHelper.wrap(context, attrs, defStyleAttr, 0),
                attrs,
                defStyleAttr
        );
        applyLineHeightFromAttrs(attrs, defStyleAttr, 0);
    }
}
