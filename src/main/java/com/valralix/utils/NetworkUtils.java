/*
 * Static check of whether the device has a connected active network; the private constructor
 * throws, so the class cannot be instantiated even through reflection.
 */
package com.valralix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    // Prevent instantiation
    private NetworkUtils() {
        throw new AssertionError();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means no network is active, which counts as offline.
            return netInfo != null && netInfo.isConnected();
        }
        return false;
    }
}
