// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served). The sign-in stand-in never creates a session, so the session manager stays empty.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static volatile TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        if (instance == null) {
            synchronized (TwitterCore.class) {
                if (instance == null) {
                    instance = new TwitterCore();
                }
            }
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
