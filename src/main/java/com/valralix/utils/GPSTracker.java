/*
 * Gets the device location from the network and GPS providers and passes updates to an optional
 * listener. getLocation(Fragment) either asks the fragment to request a location permission, in
 * which case the caller must call it again after the grant, or registers this object for updates
 * from each enabled provider and seeds the stored fix from the last known location. GPS is read
 * after network, so its last fix wins when both exist. onLocationChanged overwrites the same
 * fields, and the getters read them. Updates continue until stopRequestLocation runs, which
 * happens by itself only in one-shot mode with a listener set.
 */
package com.valralix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class GPSTracker implements LocationListener {

    /**
     * Passed to the fragment's permission requests; the fragment's permission result handler must
     * match it.
     */
    public final static int REQUEST_CODE_ACCESS_FINE_LOCATION = 10000;

    private final Activity mContext;
    private String TAG = GPSTracker.class.getName();
    private GPSTrackerListener mListener;

    boolean checkGPS = false;
    boolean checkNetwork = false;
    /**
     * The constructor always overwrites this default.
     */
    boolean isOnlyGetOneTime = true;

    /**
     * Becomes true only after a non-null fix is stored, either from a last known location or from
     * an update; nothing resets it.
     */
    boolean canGetLocation = false;

    Location location;
    double latitude;
    double longitude;

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 200; // 200 meter
    private static final long MIN_TIME_BW_UPDATES = 60000 * 1; // 1 minute

    protected LocationManager locationManager;

    public GPSTracker(Activity context, boolean isOnlyGetOneTime) {
        mContext = context;
        this.isOnlyGetOneTime = isOnlyGetOneTime;
    }

    public void setGPSTrackerListener(GPSTrackerListener mListener) {
        this.mListener = mListener;
    }

    public void getLocation(Fragment fragment) {
        // Below API 23 permissions are granted at install, so only newer devices can take the
        // request branch, which registers no updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_ACCESS_FINE_LOCATION);
        } else {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            checkNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With neither provider enabled nothing is registered and the stored location stays as
            // it was.
            if (!checkGPS && !checkNetwork) {
                Log.d(TAG, "No Service Provider Available");
            } else {
                // The return skips registration, so the caller must call again once the permission
                // is granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CODE_ACCESS_FINE_LOCATION);
                    return;
                }

                //First get location from Network Provider
                if (checkNetwork) {
                    Log.d(TAG, "Using Network");
                    // requestLocationUpdates without a Looper delivers to the calling thread's
                    // Looper, so this must run on a thread that has one, such as the main thread.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d(TAG, "Network Enabled");
                    if (locationManager != null) {
                        // getLastKnownLocation may return null, for example when the provider has
                        // no cached fix; the stored values are then left alone.
                        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            location = lastLocation;
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            canGetLocation = true;
                        }
                    }
                }

                //get the location by gps
                if (checkGPS) {
                    Log.d(TAG, "Using GPS");
                    // Runs after the network branch, so a cached GPS fix replaces a cached network
                    // fix.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d(TAG, "GPS Enabled");
                    if (locationManager != null) {
                        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            location = lastLocation;
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            canGetLocation = true;
                        }
                    }
                }
            }
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Refreshes from the stored fix when there is one; before any fix it returns the field default
     * 0.0, so check canGetLocation first.
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void stopRequestLocation() {
        // Null until getLocation reaches the provider branch, in which case there is nothing to
        // remove.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + this);
        // Null updates are ignored and leave the stored fix unchanged.
        if (location == null) {
            return;
        }

        this.location = location;
        this.canGetLocation = true;

        // One-shot stopping happens only when a listener is set; with no listener the fix is
        // stored and updates keep arriving.
        if (mListener != null) {
            mListener.onLocationChanged(location);

            if (isOnlyGetOneTime) {
                stopRequestLocation();
            }
        }
    }

    /**
     * The provider callbacks are required by LocationListener; they do nothing, so enabling or
     * disabling a provider does not change the stored state.
     */
    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Receives each non-null update after it is stored in the tracker.
     */
    public interface GPSTrackerListener {
        void onLocationChanged(Location location);
    }
}
