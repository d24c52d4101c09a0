/*
 * Reports screen views to Google Analytics: each call sets the tracker's current screen name, then
 * sends one screen-view hit under it.
 */
package com.valralix.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ScreenTracker {
    private Tracker tracker;

    public ScreenTracker(Tracker tracker){
        this.tracker = tracker;
    }

    public void trackScreen(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
