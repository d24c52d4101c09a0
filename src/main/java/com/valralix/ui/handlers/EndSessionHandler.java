/*
 * Ends a streamer's session from a click by logging it and triggering the back action, but only
 * when the view sits in an RtmpLiveStreamActivity.
 */
package com.valralix.ui.handlers;

import android.view.View;

import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;

public class EndSessionHandler {
    public void endSession(View v) {
        // The cast runs before the instanceof test, so a context that is not a BaseActivity throws
        // ClassCastException instead of returning.
        BaseActivity activity = (BaseActivity)v.getContext();
        if (!(activity instanceof RtmpLiveStreamActivity)) return;
        activity.getErrorReporter().track("Streamer ends session requested");
        activity.onBackPressed();
    }
}
