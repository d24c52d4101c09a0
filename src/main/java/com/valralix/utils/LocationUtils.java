/*
 * Lazily created shared holder for one LocationProvider and the listener it is built with.
 * initLocation creates the provider only on its first call, asks for location settings on the
 * given activity and starts the connection; checkGpsStatus is a separate static check of the GPS
 * provider.
 */
package com.valralix.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {
    private static LocationUtils mLocationUtil;
    LocationProvider.LocationUpdateListener listener;

    public LocationProvider.LocationUpdateListener getListener() {
        return listener;
    }

    public void setListener(LocationProvider.LocationUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static LocationUtils getInstance() {
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtils();
        }
        return mLocationUtil;
    }

    /**
     * Reports only whether the GPS provider is switched on, not whether a fix is available.
     */
    public static boolean checkGpsStatus(Activity activit) {
        LocationManager manager = (LocationManager) activit.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    public LocationProvider locationProvider;

    /**
     * Only the first call does anything; setting a listener after that does not reach the existing
     * provider, and if requestLocationSettings throws, the connection step is skipped while the
     * provider is still kept.
     */
    public void initLocation(Activity activity) {
        if (locationProvider == null) {
            locationProvider = new LocationProvider(listener);
            try {
                locationProvider.requestLocationSettings(activity);
                locationProvider.checkConnectionLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
