/*
 * Wraps a Context in a ContextThemeWrapper that carries the materialThemeOverlay style found in a
 * view's attributes or default style. It then reapplies any theme set by the view's own
 * android:theme or app:theme attribute, so the view-level theme sits on top of the overlay. wrap
 * is the only entry point; getOverlayStyle and resolveThemeStyle each read one small attribute
 * array and recycle it before returning.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlayHelper {

    /**
     * resolveThemeStyle reads these by position: index 0 is the platform theme attribute, index 1
     * the library one.
     */
    private static final int[] themeAttrs = new int[]{
            android.R.attr.theme,
            R.attr.theme,
    };

    private static final int[] overlayAttrs = new int[]{
            R.attr.materialThemeOverlay,
    };

    private static int resolveThemeStyle(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeResId = a.getResourceId(0, 0);
        int supportThemeResId = a.getResourceId(1, 0);
        a.recycle();
        // The platform attribute wins when both are set; if neither is set the result is 0,
        // meaning no theme.
        return (themeResId != 0) ? themeResId : supportThemeResId;
    }

    private static int getOverlayStyle(Context context,
                                       AttributeSet attrs,
                                       int defStyleAttr,
                                       int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(
                attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // 0 means no overlay was found in the attributes, the default style attribute or the
        // default style resource.
        int overlayResId = ta.getResourceId(0, 0);
        ta.recycle();
        return overlayResId;
    }

    // Wraps the context with the overlay theme unless it is already applied.
    public static Context wrap(Context context,
                                        AttributeSet attrs,
                                        int defStyleAttr,
                                        int defStyleRes) {
        int attrOverlay = getOverlayStyle(context, attrs, defStyleAttr, defStyleRes);
        // When the context is already a ContextThemeWrapper whose theme res id equals this overlay, no second wrapper is
        // made.
        boolean skipWrapping = (context instanceof ContextThemeWrapper)
                && (((ContextThemeWrapper) context).getThemeResId() == attrOverlay);
        // A missing overlay returns the original context untouched, as does an already matching
        // wrapper, so no extra wrapper layers build up.
        if (attrOverlay == 0 || skipWrapping) {
            return context;
        }

        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, attrOverlay);
        // The view's own theme is applied after the overlay and with force set to true, so on any
        // attribute both define, the view's theme value wins.
        int themeResId = resolveThemeStyle(context, attrs);
        if (themeResId != 0) {
            wrapper.getTheme().applyStyle(themeResId, true);
        }
        return wrapper;
    }
}
