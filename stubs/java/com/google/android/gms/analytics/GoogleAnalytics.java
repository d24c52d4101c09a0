// Stand-in for Google Analytics (play-services-analytics-impl, not served): GoogleAnalytics hands out trackers that
// keep their hits in memory and send nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracker configuration resource (an xml of the app) is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
