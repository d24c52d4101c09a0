/*
 * Sets up the image loader, session and preference stores, fonts, Firebase, Facebook events,
 * Mixpanel, Google Analytics, crash reporting and the security provider once per process in
 * onCreate, and exposes the app-wide singleton. Process-level start and stop events drive Mixpanel
 * tracking and a SessionTracker, and trackAppSession adds each finished session to Mixpanel people
 * counters. A separate AppLifeCycleHandler reports foreground changes, which are rebroadcast
 * locally. debounceClick offers shared click throttling through the lastClickTime field.
 */
package com.valralix;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.data.session.SessionManager;
import com.valralix.mp.SessionTracker;
import com.valralix.utils.AppLifeCycleHandler;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.fabric.sdk.android.Fabric;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends android.support.multidex.MultiDexApplication implements DefaultLifecycleObserver, AppLifeCycleHandler.AppLifeCycleCallback {

    private static MyApplication instance;
    private MixpanelAPI mixpanel;
    private SessionTracker sessionTracker;

    /**
     * Static and assigned at the end of initServices; getTracker depends on it being set.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    //buffer to make sure not clicked again immediately
    private long lastClickTime;
    /**
     * Window in milliseconds. It is compared against differences of SystemClock.elapsedRealtime
     * and is also the delay before a disabled view is re-enabled.
     */
    long clickDebounceMs = 300;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initServices so that code run during service setup can already reach the
        // singleton.
        instance = this;
        initServices();
        initCrashlytics();
        // Registered after initServices because onStart and onStop use mixpanel and
        // sessionTracker, which must be non-null when the first process event arrives.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        updateSecurityProvider();

        enableVectorDrawables();

        //add callback to listen app background-foreground
        AppLifeCycleHandler appLifeCycleHandler = new AppLifeCycleHandler(this);
        registerActivityLifecycleCallbacks(appLifeCycleHandler);
        registerComponentCallbacks(appLifeCycleHandler);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext( base );
    }


    protected void initCrashlytics() {
        Fabric.with(this, new Crashlytics());
    }

    private void enableVectorDrawables() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public MixpanelAPI getMixpanel() {
        return mixpanel;
    }

    /**
     * Lazily creates one Tracker from the global_tracker XML config. It is synchronized so that
     * concurrent first calls cannot create two, and it must not be called before onCreate has
     * assigned analytics.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    private void initServices() {
        // The disk cache max size of 0 and the all-zero memory cache parameters keep Fresco from
        // retaining decoded or encoded images. DefaultExecutorSupplier is given 1 as its thread
        // count.
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this).setMaxCacheSize(0).build())
                        //disable memory caches
                        .setBitmapMemoryCacheParamsSupplier(() -> createBitmapCacheParams())
                        .setEncodedMemoryCacheParamsSupplier(() -> createEncodedCacheParams())
                        .setExecutorSupplier(new DefaultExecutorSupplier(1))
                        .build());
        //SessionManager
        SessionManager.init(getApplicationContext());
        //Preference Store
        PreferenceStore.INSTANCE.init(getApplicationContext());
        //Calligraphy
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        //Firebase
        FirebaseApp.initializeApp(this);
        //Facebook
        AppEventsLogger.activateApp(this);
        //Mixpanel
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mix_panel_api_token));
        // The people profile is identified with Mixpanel's own distinct ID, so people updates such
        // as the session counters in trackAppSession attach to that ID.
        mixpanel.getPeople().identify(mixpanel.getDistinctId());
        mixpanel.getPeople().initPushHandling(getString(R.string.mix_panel_sender_id));
        // Each finished session is delivered to trackAppSession through the method reference.
        sessionTracker = SessionTracker.create(this, this::trackAppSession);
        sessionTracker.startSession();
        //Global Analytics
        analytics = GoogleAnalytics.getInstance(this);
    }

    private static MemoryCacheParams createBitmapCacheParams() {
        return new MemoryCacheParams(
                0,                      // Max total size of elements in the cache
                0,                      // Max entries in the cache
                0,                      // Max total size of elements in eviction queue
                0,                      // Max cache entries in eviction queue
                0);                     // Max cache entry size
    }


    private static MemoryCacheParams createEncodedCacheParams() {
        return new MemoryCacheParams(
                0,                      // Max total size of elements in the cache
                0,                      // Max entries in the cache
                0,                      // Max total size of elements in eviction queue
                0,                      // Max cache entries in eviction queue
                0);                     // Max cache entry size
    }


    private void trackAppSession(SessionTracker.SessionInfo info) {
        // The duration is divided by 1000 before being added, so a reported 90000 adds 90 to the
        // length counter. The session count grows by 1 each time, and flush sends both updates
        // right away.
        mixpanel.getPeople().increment("Total App Session Length", info.getDuration() / 1000);
        mixpanel.getPeople().increment("Total App Sessions", 1.0);
        mixpanel.flush();
    }


    public boolean debounceClick(View view) {
        //check for last click
        long nowTime = android.os.SystemClock.elapsedRealtime();
        // Starting from lastClickTime 0, a click at 10000 passes. A second click at 10200 is 200
        // apart, under 300, and returns false without moving lastClickTime. A click at 10350 is
        // 350 after 10000 and passes again.
        if (nowTime - lastClickTime < clickDebounceMs) {
            Log.e("isValidContinueClick", "block multi click");
            return false;
        }
        //click handler
        if (null != view && view.isEnabled()) {
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, clickDebounceMs);
        }
        //refresh click time
        lastClickTime = android.os.SystemClock.elapsedRealtime();
        return true;
    }


    @Override
    public void onStart(LifecycleOwner owner) {
        mixpanel.track("App opened");
        sessionTracker.startSession();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        mixpanel.track("App paused");
        sessionTracker.endSession();
    }

    public SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    private void updateSecurityProvider() {
        try {
            // Failures are only logged, so startup continues with whatever security provider the
            // device already has.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "GooglePlayServices", e);
        }
    }

    @Override
    public void onAppBackground() {
        Log.d("LifecycleEvent", "onAppBackground");

    }

    @Override
    public void onAppForeground() {
        // Sent as a local broadcast with action "fG", so only receivers registered with
        // LocalBroadcastManager for that action in this process get it.
        Intent intent = new Intent("fG");
        //send broadcast

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Log.d("LifecycleEvent", "onAppForeground");
    }

}
