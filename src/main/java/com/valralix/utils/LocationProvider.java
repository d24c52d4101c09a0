/*
 * Wraps a Google Play services location client so callers get fused-location updates through one
 * listener. The constructor builds the client and a high-accuracy request but does not connect.
 * checkConnectionLocation either registers for updates at once or starts a connect, and then
 * onConnected reads the cached fix and registers. Each non-null fix from onLocationChanged is
 * stored and pushed to LocationUpdateListener. The requestingLocation flag keeps registration and
 * removal paired, and stop() removes updates and disconnects.
 */
package com.valralix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.valralix.MyApplication;

public class LocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private static final int NUMBER_OF_LOCATIONS_TO_TRACK = 5;
    /**
     * Built once in the constructor; every connect, disconnect and location call goes through this
     * one client.
     */
    GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    /**
     * Starts as whatever getLastLocation returned in onConnected, which can be null when the
     * device has no cached fix, then is replaced only by non-null updates.
     */
    protected Location mCurrentLocation;

    /**
     * Both intervals are read only inside createLocationRequest, which runs from the constructor,
     * so changing them afterwards does not alter the request already built; with these values
     * updates aim for every 5000 ms but may arrive as often as every 1000 ms.
     */
    protected long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    protected long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * True while this object is registered with FusedLocationApi; it makes repeated start calls
     * and repeated stop calls no-ops.
     */
    private boolean requestingLocation;
    private LocationUpdateListener locationUpdateListener;

    /**
     * The listener may be null, in which case fixes are still stored in mCurrentLocation but not
     * forwarded; nothing connects until checkConnectionLocation is called.
     */
    public LocationProvider(LocationUpdateListener locationUpdateListener) {

        this.locationUpdateListener = locationUpdateListener;
        buildGoogleApiClient();
    }

    public LocationUpdateListener getLocationUpdateListener() {
        return locationUpdateListener;
    }

    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        this.locationUpdateListener = locationUpdateListener;
    }

    /**
     * The client is built on the application context rather than an activity, so it can outlive
     * any one screen.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(MyApplication.getInstance())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // This must run here, because requestLocationSettings() and startLocationUpdate() both
        // read mLocationRequest.
        createLocationRequest();

    }

    /**
     * Checks asynchronously whether device settings can satisfy mLocationRequest;
     * setAlwaysShow(true) asks that the resolution dialog always be offered, and the result
     * arrives later in the callback below, not when this method returns.
     */
    public void requestLocationSettings(Activity activity) throws Exception {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(settingsResult -> {
            final Status status = settingsResult.getStatus();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    // All location settings are satisfied. The client can
                    // initialize location requests here.
                    break;
                // The dialog is started on the given activity with request code 1000, so that
                // activity's onActivityResult receives the user's choice under that code.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(
                                activity,
                                1000);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied. However, we have no way to fix the
                    // settings so we won't show the dialog.
                    break;
            }
        });
    }

    @SuppressLint("RestrictedApi")
    protected void createLocationRequest() {
        // High-accuracy priority lets the fused provider use GPS, which costs more battery than
        // the balanced priorities.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdate() {
        // The flag is set before the call so a re-entrant start is skipped; if registration
        // throws, it is reset so a later start can try again.
        if (!requestingLocation) {
            requestingLocation = true;
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } catch (Exception e) {
                requestingLocation = false;
                e.printStackTrace();
            }
        }
    }

    private void stopLocationUpdate() {
        // The flag is cleared first, and removal happens only if a start had succeeded, so a stop
        // without a start never touches the API.
        if (requestingLocation) {
            requestingLocation = false;
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public void stop() {
        disconnectLocationService();
    }


    /**
     * When already connected this registers directly (or does nothing if already registered);
     * otherwise it connects and registration follows in onConnected.
     */
    public void checkConnectionLocation() {
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdate();
        } else {
            mGoogleApiClient.connect();
        }

    }

    void disconnectLocationService() {
        // Updates are removed before disconnect because removal needs a connected client; when the
        // client is not connected nothing is done at all, including leaving requestingLocation
        // unchanged.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdate();
            mGoogleApiClient.disconnect();

        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onConnected(Bundle bundle) {
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        startLocationUpdate();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.w(getClass().getName(), "On location service suspended");
        // Reconnecting makes onConnected run again, which refreshes mCurrentLocation from the
        // cached fix.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.w(getClass().getName(), "Failed to connect to location service");
    }

    @Override
    public void onLocationChanged(Location mCurrentLocation) {
        Log.w(getClass().getName(), "On location service changed location");
        if (mCurrentLocation == null) {
            return;
        }
        this.mCurrentLocation = mCurrentLocation;
        if (locationUpdateListener != null)
            locationUpdateListener.onLocationUpdated(this.mCurrentLocation);
    }

    /**
     * Implemented by the caller to receive every non-null fix from onLocationChanged.
     */
    public interface LocationUpdateListener {
        void onLocationUpdated(Location location);
    }
}
