// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served): holds the active session.
package com.twitter.sdk.android.core;

public class SessionManager<T extends TwitterSession> {

    private volatile T activeSession;

    SessionManager() {
    }

    public T getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
