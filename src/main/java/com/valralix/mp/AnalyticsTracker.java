package com.valralix.mp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.valralix.models.TalentModel;
import com.valralix.models.UserModel;
import com.valralix.models.livestream.LiveStatsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Sends the app's analytics to Mixpanel: screen and click events, errors with their detail, the
 * user's profile (people properties) and the streamer's live session figures.
 * <p>
 * Error reports are Mixpanel events too: "Error" (or "Warning", "Failure", ...) with the message
 * shown to the user and the detail for developers as properties. Every report is also written to
 * the log. After release() nothing is sent.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private MixpanelAPI mixpanel;
    private long liveStartTime = -1;
    private String streamTitle;
    private String streamInterests;

    public AnalyticsTracker(MixpanelAPI mixpanel) {
        this.mixpanel = mixpanel;
    }

    // ---- plain events ----

    public void track(String event) {
        if (mixpanel == null || TextUtils.isEmpty(event)) return;
        mixpanel.track(event);
    }

    public void track(String event, JSONObject properties) {
        if (mixpanel == null || TextUtils.isEmpty(event)) return;
        mixpanel.track(event, properties);
    }

    /**
     * An error with the message shown to the user and its detail.
     */
    public void track(String message, String detail) {
        sendReport("Error", message, detail);
    }

    public void trackEvent(String event) {
        track(event);
    }

    /**
     * An error with the message shown to the user (may be null) and its detail.
     */
    public void trackEvent(String message, String detail) {
        sendReport("Error", message, detail);
    }

    /**
     * A viewer opens the given stream. The close event sent by trackWarning(UserModel) carries the
     * time spent watching.
     */
    public void trackEvent(UserModel streamer) {
        if (mixpanel == null) return;
        mixpanel.timeEvent("Viewer livestream closed");
        mixpanel.track("Viewer livestream opened", streamerProperties(streamer));
    }

    /**
     * The viewer's network when a stream fails to play: the device's address, the connection's
     * kind (or the public address once it is known) and name, with the stream and the intent that
     * opened it.
     */
    public void trackEvent(String ipAddress, String networkType, String networkName, UserModel streamer, Intent intent) {
        JSONObject properties = streamerProperties(streamer);
        try {
            properties.put("IP address", ipAddress);
            properties.put("Network type", networkType);
            properties.put("Network name", networkName);
            if (intent != null) {
                properties.put("Intent", describeIntent(intent));
            }
        } catch (JSONException e) {
            Log.e(TAG, "trackEvent", e);
        }
        Log.d(TAG, "Viewer network info " + properties);
        track("Viewer network info", properties);
    }

    /**
     * Device details (model, OS, app version, carrier ...) as one event.
     */
    public void trackDebug() {
        if (mixpanel == null) return;
        JSONObject properties = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : mixpanel.getDeviceInfo().entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            Log.e(TAG, "trackDebug", e);
        }
        mixpanel.track("Device info", properties);
    }

    public void trackWarning(String event) {
        track(event);
    }

    /**
     * A viewer closes the given stream; the time since trackEvent(UserModel) is added by Mixpanel.
     */
    public void trackWarning(UserModel streamer) {
        track("Viewer livestream closed", streamerProperties(streamer));
    }

    /**
     * A viewer sends the named gift.
     */
    public void trackUpdate(String giftName) {
        track("Viewer gift sent", singleProperty("Gift", giftName));
    }

    public void trackCommentEvent(String comment) {
        track("Nearby comment sent", singleProperty("Comment", comment));
    }

    public void trackPhotosAdded(int count) {
        track("Post photos added", singleProperty("Photos", count));
    }

    public void trackViewProfile(String username) {
        track("User profile visited", singleProperty("Username", username));
    }

    public void trackAddFriendClicked(String username) {
        track("User profile add friend clicked", singleProperty("Username", username));
    }

    public void trackFollowClicked(String username) {
        track("User profile follow clicked", singleProperty("Username", username));
    }

    public void trackConvertStars(int stars) {
        track("Profile convert stars selected", singleProperty("Stars", stars));
    }

    public void trackWithdrawalAmountSelected(int amount) {
        track("Profile withdrawal amount selected", singleProperty("Amount", amount));
    }

    public void trackWithdrawalMethodSelected(String method) {
        track("Profile withdrawal method selected", singleProperty("Method", method));
    }

    /**
     * A top-up purchase: an event, and the amount as a charge on the user's profile.
     */
    public void trackValue(double price) {
        track("Profile top up purchased", singleProperty("Price", price));
        if (mixpanel != null) {
            mixpanel.getPeople().trackCharge(price, null);
        }
    }

    public void trackTalents(List<TalentModel> talents) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Talents", getSelectedNames(talents));
        } catch (JSONException e) {
            Log.e(TAG, "trackTalents", e);
        }
        track("Registration talents selected", properties);
    }

    public void trackSupportRequest(String type) {
        track("Support request submitted", singleProperty("Type", type));
    }

    public void trackGiftPrice(long price) {
        track("Profile received gift viewed", singleProperty("Price", price));
    }

    // ---- errors ----

    public void trackError(String message) {
        sendReport("Error", message, null);
    }

    public void trackError(String message, String detail) {
        sendReport("Error", message, detail);
    }

    public void trackFailure(String message, String detail) {
        sendReport("Failure", message, detail);
    }

    public void trackRequestError(String message, String detail) {
        sendReport("Request error", message, detail);
    }

    /**
     * A failed sign-up, with the server's message and error code (null when it sent none).
     */
    public void trackSignupError(String message, String errorCode) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Message", message);
            properties.put("Error code", errorCode);
        } catch (JSONException e) {
            Log.e(TAG, "trackSignupError", e);
        }
        Log.w(TAG, "Registration error: " + message + " (" + errorCode + ")");
        track("Registration error", properties);
    }

    public void reportError(String message) {
        sendReport("Error", message, null);
    }

    public void reportError(String message, String detail) {
        sendReport("Error", message, detail);
    }

    public void report(String message, String detail) {
        sendReport("Report", message, detail);
    }

    public void logError(String message, String detail) {
        sendReport("Error", message, detail);
    }

    public void log(String message) {
        Log.d(TAG, message);
        track(message);
    }

    /**
     * The action, data and extras of an intent that opened a screen, e.g. from a push or a link.
     */
    public void logIntent(Intent intent) {
        if (intent == null) return;
        String description = describeIntent(intent);
        Log.d(TAG, "Intent: " + description);
        track("App intent received", singleProperty("Intent", description));
    }

    // ---- user profile ----

    /**
     * Identifies a newly signed-up user and stores the profile properties.
     */
    public void identifyUser(String userId, String distinctId, String username, String fullName, String email, String gender) {
        if (mixpanel == null) return;
        mixpanel.alias(userId, distinctId);
        identify(userId, distinctId, username, fullName, email, gender);
    }

    /**
     * Identifies a signed-in user, for events and people properties alike, and stores the profile
     * properties.
     */
    public void identify(String userId, String distinctId, String username, String fullName, String email, String gender) {
        if (mixpanel == null) return;
        mixpanel.identify(distinctId);
        MixpanelAPI.People people = mixpanel.getPeople();
        people.identify(distinctId);
        JSONObject properties = new JSONObject();
        try {
            properties.put("User ID", userId);
            properties.put("Username", username);
            properties.put("$name", TextUtils.isEmpty(fullName) ? username : fullName);
            properties.put("$email", email);
            properties.put("Gender", gender);
        } catch (JSONException e) {
            Log.e(TAG, "identify", e);
        }
        people.set(properties);
    }

    public void updateFriendNumber(int friends) {
        if (mixpanel == null) return;
        mixpanel.getPeople().set("Friends", friends);
    }

    public void updateFollowingNumber(int following) {
        if (mixpanel == null) return;
        mixpanel.getPeople().set("Following", following);
    }

    // ---- live sessions (streamer) ----

    public void startLiveTimer() {
        liveStartTime = SystemClock.elapsedRealtime();
        if (mixpanel != null) {
            mixpanel.timeEvent("Streamer live session ends");
        }
    }

    public void incrementLiveCount() {
        if (mixpanel == null) return;
        mixpanel.getPeople().increment("Live sessions", 1);
    }

    public void setStreamTitle(String title) {
        streamTitle = title;
        if (mixpanel == null) return;
        mixpanel.getPeople().set("Last stream title", title);
    }

    public void setStreamInterests(List<TalentModel> talents) {
        streamInterests = getInterestNames(talents);
        if (mixpanel == null) return;
        mixpanel.getPeople().set("Last stream interests", streamInterests);
    }

    /**
     * The selected talents' names joined with commas, e.g. "Music, Dance".
     */
    public String getInterestNames(List<TalentModel> talents) {
        JSONArray names = getSelectedNames(talents);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.length(); i++) {
            if (i > 0) builder.append(", ");
            builder.append(names.optString(i));
        }
        return builder.toString();
    }

    /**
     * Hearts received in the stream that just ended, added to the streamer's total.
     */
    public void reportHearts(long hearts) {
        if (mixpanel == null) return;
        mixpanel.getPeople().increment("Total hearts", hearts);
    }

    /**
     * The end of a live session with its figures; minutes are also added to the streamer's total.
     */
    public void reportLiveEnd(Activity activity, int minutes, LiveStatsModel.Stats stats, Intent intent) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Minutes", minutes);
            properties.put("Viewers", stats.view);
            properties.put("New fans", stats.follow);
            properties.put("Hearts", stats.like);
            properties.put("Stars", stats.star);
            properties.put("Gifts", stats.gift);
            if (streamTitle != null) properties.put("Stream title", streamTitle);
            if (streamInterests != null) properties.put("Stream interests", streamInterests);
            if (liveStartTime >= 0) {
                properties.put("Session length", (SystemClock.elapsedRealtime() - liveStartTime) / 1000);
            }
            if (intent != null) {
                properties.put("Stream ID", intent.getStringExtra("STREAM_ID"));
            }
            if (activity != null) {
                properties.put("Screen", activity.getClass().getSimpleName());
            }
        } catch (JSONException e) {
            Log.e(TAG, "reportLiveEnd", e);
        }
        track("Streamer live session ends", properties);
        if (mixpanel != null) {
            mixpanel.getPeople().increment("Total live minutes", minutes);
        }
        liveStartTime = -1;
    }

    /**
     * Sends what is queued and stops sending from this tracker.
     */
    public void release() {
        if (mixpanel != null) {
            mixpanel.flush();
        }
        mixpanel = null;
    }

    // ---- helpers ----

    private void sendReport(String event, String message, String detail) {
        Log.w(TAG, event + ": " + message + " --- " + detail);
        JSONObject properties = new JSONObject();
        try {
            if (message != null) properties.put("Message", message);
            if (detail != null) properties.put("Detail", detail);
        } catch (JSONException e) {
            Log.e(TAG, "sendReport", e);
        }
        track(event, properties);
    }

    private static JSONObject singleProperty(String name, Object value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            Log.e(TAG, "singleProperty", e);
        }
        return properties;
    }

    private static JSONObject streamerProperties(UserModel streamer) {
        JSONObject properties = new JSONObject();
        if (streamer == null) return properties;
        try {
            properties.put("Streamer ID", streamer.id);
            properties.put("Streamer", streamer.username);
        } catch (JSONException e) {
            Log.e(TAG, "streamerProperties", e);
        }
        return properties;
    }

    private static JSONArray getSelectedNames(List<TalentModel> talents) {
        JSONArray names = new JSONArray();
        if (talents == null) return names;
        for (TalentModel talent : talents) {
            if (talent != null && talent.selected) {
                names.put(talent.name);
            }
        }
        return names;
    }

    private static String describeIntent(Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("action=").append(intent.getAction());
        if (intent.getData() != null) {
            builder.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                builder.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return builder.toString();
    }
}
