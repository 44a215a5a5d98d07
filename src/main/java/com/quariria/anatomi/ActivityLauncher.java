package com.quariria.anatomi;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the app's screens open.
 */
public final class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
