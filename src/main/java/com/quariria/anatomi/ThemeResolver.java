package com.quariria.anatomi;

import android.content.Context;

/**
 * Tells the screens which theme the app uses.
 */
public final class ThemeResolver {
    /** Returns the resource id of the app's theme. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
