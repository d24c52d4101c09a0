/*
 * Runtime permission flow for RtmpLiveStreamActivity. The request methods either call straight
 * into the activity when the permissions are already held or ask the system, using request code 5
 * for camera plus storage and 6 for storage alone. handlePermissionResult must be given the code
 * and grant results from the system callback, and it dispatches to the matching activity method.
 * The rationale path goes through a listener that either re-issues the code 5 request or reports
 * denial.
 */
package com.valralix.ui.activities.live;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class RtmpPermissions {
    private static final String[] CAMERA_AND_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * If already granted, capture starts at once. Otherwise the activity shows a rationale when
     * the system asks for one, and the request is sent directly only when no rationale is needed.
     */
    static void requestCameraPermissions(RtmpLiveStreamActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_AND_STORAGE_PERMISSIONS)) {
            activity.startCameraCapture();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_AND_STORAGE_PERMISSIONS)) {
            activity.askPermission(new RtmpPermissionListener(activity));
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    CAMERA_AND_STORAGE_PERMISSIONS,
                    5
            );
        }
    }

    /**
     * Unlike the camera request there is no rationale step: a missing permission goes straight to
     * the system request.
     */
    static void requestStoragePermission(RtmpLiveStreamActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.chooseImageFromGallery();
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    STORAGE_PERMISSIONS,
                    6
            );
        }
    }

    static void handlePermissionResult(RtmpLiveStreamActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // camera and storage request
            case 5:
                // Apps targeting below API 23 get permissions at install time, so if they are
                // still absent the request counts as denied whatever grantResults holds.
                if ((PermissionUtils.getTargetSdkVersion(activity) < 23)
                        && !PermissionUtils.hasSelfPermissions(activity, CAMERA_AND_STORAGE_PERMISSIONS)) {
                    activity.onCoverPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startCameraCapture();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_AND_STORAGE_PERMISSIONS)) {
                    // Reached when permission is denied and no rationale would be shown, as after
                    // the user picks don't ask again; a denial that can still be explained goes to
                    // onCoverPermissionDenied instead.
                    activity.onMediaPermissionDenied();
                } else {
                    activity.onCoverPermissionDenied();
                }
                break;
            // storage request
            case 6:
                if ((PermissionUtils.getTargetSdkVersion(activity) < 23)
                        && !PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
                    return;
                }
                // A denied storage request returns without notifying the activity.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.chooseImageFromGallery();
                }
                break;
        }
    }

    private static final class RtmpPermissionListener implements PermissionRequest {
        /**
         * Held weakly so a pending rationale prompt does not keep a destroyed activity alive; both
         * callbacks do nothing once the activity has been collected.
         */
        private final WeakReference<RtmpLiveStreamActivity> activityRef;

        private RtmpPermissionListener(RtmpLiveStreamActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            RtmpLiveStreamActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(
                    activity,
                    CAMERA_AND_STORAGE_PERMISSIONS,
                    5
            );
        }

        @Override
        public void cancel() {
            RtmpLiveStreamActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onCoverPermissionDenied();
        }
    }
}
