/*
 * Exposes the AppTheme style resource id as a static constant.
 */
package app.resources2;

import dalvelia.dungeonsdragons.R;

public abstract class ThemeIds {
    public static final int themeResId = R.style.AppTheme;
}
