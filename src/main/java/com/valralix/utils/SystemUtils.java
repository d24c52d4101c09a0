package com.valralix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;

/**
 * Checks of the device: external storage and cameras.
 */
public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * True when external storage is mounted and the app has an external cache folder there.
     */
    public static boolean isSDCardPresent(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context != null && context.getExternalCacheDir() != null;
    }

    /**
     * True when the device has any camera.
     */
    public static boolean checkCameraHardware(Context context) {
        if (context == null) return false;
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean checkHaveBackCamera(Context context) {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean checkHaveFrontCamera(Context context) {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static boolean hasCameraFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
