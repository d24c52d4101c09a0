// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served): the sign-in client. This build reaches no
// Twitter server, so authorize and requestEmail end with a failure, posted to the main thread as the real flow
// reports its result later through the activity.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    private final AuthState authState = new AuthState();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        if (activity.isFinishing()) {
            return;
        }
        if (!authState.beginAuthorize()) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        mainHandler.post(() -> {
            authState.endAuthorize();
            callback.failure(new TwitterException("Authorize failed: Twitter sign-in is not available in this build."));
        });
    }

    public void cancelAuthorize() {
        authState.endAuthorize();
    }

    public int getRequestCode() {
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    /**
     * No authorize activity is ever started, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        mainHandler.post(() -> callback.failure(new TwitterException("Your application may not have access to email addresses or the user may not have an email address.")));
    }

    /**
     * Whether an authorize flow is running; the app ends a stale one by reflection.
     */
    static class AuthState {
        private boolean inProgress;

        synchronized boolean beginAuthorize() {
            if (inProgress) {
                return false;
            }
            inProgress = true;
            return true;
        }

        synchronized void endAuthorize() {
            inProgress = false;
        }
    }
}
