package com.quariria.anatomi;

/**
 * The app's optional features. Wallpaper is on in this app.
 */
public final class FeatureFlags {
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
