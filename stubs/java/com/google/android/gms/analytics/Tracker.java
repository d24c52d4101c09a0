// Stand-in for Google Analytics (play-services-analytics-impl, not served): a tracker that sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * The hit is dropped: this build reports to no analytics service.
     */
    public void send(Map<String, String> params) {
    }
}
