// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served): the sign-in client. As the kit does,
// authorize starts the authorize activity for result under the client's request code, and onActivityResult reports
// its answer to the callback. The stand-in OAuthActivity reaches no Twitter server and always cancels, so the
// answer is a failure. requestEmail ends with a failure, posted to the main thread.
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
        if (!authState.beginAuthorize(callback)) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), getRequestCode());
    }

    public void cancelAuthorize() {
        authState.endAuthorize();
    }

    public int getRequestCode() {
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    /**
     * Takes the authorize activity's answer while an authorize runs; it carries no session, so it is a failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> callback = authState.callback;
        if (callback == null || requestCode != getRequestCode()) {
            return;
        }
        authState.endAuthorize();
        callback.failure(new TwitterException("Authorize failed."));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        mainHandler.post(() -> callback.failure(new TwitterException("Your application may not have access to email addresses or the user may not have an email address.")));
    }

    /**
     * The callback of the authorize flow that is running, if any; the app ends a stale one by reflection.
     */
    static class AuthState {
        private Callback<TwitterSession> callback;

        synchronized boolean beginAuthorize(Callback<TwitterSession> callback) {
            if (this.callback != null) {
                return false;
            }
            this.callback = callback;
            return true;
        }

        synchronized void endAuthorize() {
            callback = null;
        }
    }
}
