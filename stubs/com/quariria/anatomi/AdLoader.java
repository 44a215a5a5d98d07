package com.quariria.anatomi;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which this project does not rebuild: it serves no ad and leaves
 * the container empty.
 */
public final class AdLoader {
    public static void loadAd(Activity activity, LinearLayout container) {
    }
}
