/*
 * Asks for fine and coarse location for NearByFragment and reports the outcome back to it.
 * requestLocationPermission either calls requestLocation at once or shows the system prompt with
 * request code 0. handlePermissionResult turns the answer into requestLocation or showDenied.
 */
package com.valralix.ui.fragments;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    static void requestLocationPermission(NearByFragment nearByFragment) {
        if (PermissionUtils.hasSelfPermissions(nearByFragment.getActivity(), LOCATION_PERMISSIONS)) {
            nearByFragment.requestLocation();
        } else {
            nearByFragment.requestPermissions(LOCATION_PERMISSIONS, 0);
        }
    }

    static void handlePermissionResult(NearByFragment nearByFragment, int requestCode, int[] grantResults) {
        // Any other request code is ignored, because 0 is the only code requestLocationPermission
        // uses.
        if (requestCode == 0) {
            // For apps targeting below SDK 23, the grant array is not checked; the permissions
            // actually held decide whether showDenied is called.
            if (PermissionUtils.getTargetSdkVersion(nearByFragment.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(nearByFragment.getActivity(), LOCATION_PERMISSIONS)) {
                nearByFragment.showDenied();
                return;
            }
            if (PermissionUtils.verifyPermissions(grantResults)) {
                nearByFragment.requestLocation();
            } else {
                nearByFragment.showDenied();
            }
        }
    }
}
