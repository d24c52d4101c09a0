/*
 * Declares tracking callbacks that take optional varargs data; start, stop, pause, resume and
 * cancel also have no-argument overloads.
 */
package com.valralix.ui.activities.live;

public interface LiveEventTracker {
    void trackEvent(Object... customData);
    void trackWarning(Object... customData);
    void trackInfo(Object... customData);
    void trackDebug(Object... customData);

    /**
     * A call with no arguments, such as trackStart(), selects the no-argument overload, since Java
     * prefers it over the varargs form.
     */
    void trackStart();
    void trackStart(Object... customData);
    void trackStop();
    void trackStop(Object... customData);
    void trackPause();
    void trackPause(Object... customData);
    void trackResume();
    void trackResume(Object... customData);
    void trackCancel();
    void trackCancel(Object... customData);

    void trackUpdate(Object... customData);

    void trackFailure(Object... customData);
    void trackSuccess(Object... customData);
    void trackRetry(Object... customData);
    void trackTimeout(Object... customData);

    void trackClick(Object... customData);

    void trackLoad(Object... customData);
    void trackRender(Object... customData);
}
