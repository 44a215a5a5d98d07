package com.quariria.anatomi;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper. This app offers it through the ACTION_ATTACH_DATA chooser
 * and, where no app takes that, sets it itself: it prefers no other chooser and has no fallback.
 */
public final class WallpaperHelper {
    public static boolean useChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /** Opens the system wallpaper picker. */
    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
