package app.res;

/**
 * Theme style resource id.
 */
public abstract class ThemeIds {
    public static final int themeId;

    static {
        // Assigned in a static block, so it is not a compile-time constant that other classes
        // would inline.
        themeId = 2131886375;
    }
}
