package app.nav;

import app.config.BuildConfig;

/**
 * Switches that the build decides.
 */
public class FeatureFlags {

    /**
     * True when the build ships the full rule text and the random "Roll" helpers.
     */
    public static boolean isAllContentEnabled() {
        return BuildConfig.USE_ALL_CONTENT;
    }
}
