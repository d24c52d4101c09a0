package com.valralix.mp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.valralix.MyApplication;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Started by MainActivity and kept alive with the app, only to learn when the user swipes the app
 * away from the recent tasks: then the open session is ended and the analytics queue is sent
 * before the process goes.
 */
public class ExitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not restarted after the process is killed: a new launch starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("ExitService", "App removed from recent tasks");
        MyApplication application = MyApplication.getInstance();
        if (application != null) {
            if (application.getSessionTracker() != null) {
                application.getSessionTracker().endSession();
            }
            MixpanelAPI mixpanel = application.getMixpanel();
            if (mixpanel != null) {
                mixpanel.track("App closed");
                mixpanel.flush();
            }
        }
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
