package com.valralix.mp;

import android.content.Context;
import android.os.SystemClock;

/**
 * Times the app's foreground sessions. startSession opens a session (a second call while one is
 * open is ignored); endSession closes it and hands its length to the listener.
 */
public class SessionTracker {

    private final SessionListener listener;
    private long sessionStart = -1;

    private SessionTracker(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * One tracker per application; the context names the app it times.
     */
    public static SessionTracker create(Context context, SessionListener listener) {
        return new SessionTracker(listener);
    }

    public synchronized void startSession() {
        if (sessionStart < 0) {
            sessionStart = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Does nothing when no session is open, so the several places that end a session report it
     * only once.
     */
    public synchronized void endSession() {
        if (sessionStart < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - sessionStart;
        sessionStart = -1;
        if (listener != null) {
            listener.onSessionEnded(new SessionInfo(duration));
        }
    }

    public interface SessionListener {
        void onSessionEnded(SessionInfo info);
    }

    /**
     * One finished session.
     */
    public static class SessionInfo {
        private final long duration;

        SessionInfo(long duration) {
            this.duration = duration;
        }

        /**
         * Length of the session in milliseconds.
         */
        public long getDuration() {
            return duration;
        }
    }
}
