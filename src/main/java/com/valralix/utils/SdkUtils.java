package com.valralix.utils;

import android.os.Build;

/**
 * Checks of the device's Android version.
 */
public class SdkUtils {

    private SdkUtils() {
    }

    /**
     * True on Android 3.2 (API 13) and later.
     */
    public static boolean hasHoneycombMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
}
