/*
 * Checks storage permission before a photo download and calls PhotoFragment.startDownload only
 * when access is granted. Request code 1 ties the prompt sent from requestDownloadPermission to
 * the result that onPermissionResult handles.
 */
package com.valralix.ui.fragments.viewphotos;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionUtils;

final class PhotoPermissionHelper {

    /**
     * Both read and write storage must be granted before downloading.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    static void requestDownloadPermission(PhotoFragment photoFragment) {
        // If both are already held, the download starts at once with no prompt.
        if (PermissionUtils.hasSelfPermissions(photoFragment.getActivity(), PERMISSIONS)) {
            photoFragment.startDownload();
        } else {
            // Asked through the fragment, so the answer comes back to
            // PhotoFragment.onRequestPermissionsResult.
            photoFragment.requestPermissions(PERMISSIONS, 1);
        }
    }

    static void onPermissionResult(final PhotoFragment photoFragment, int requestCode, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == 1) {
            // For apps that target below Android M, the current permission state is checked again
            // and the flow stops if it is not held.
            if (PermissionUtils.getTargetSdkVersion(photoFragment.getActivity()) < Build.VERSION_CODES.M) {
                if (!PermissionUtils.hasSelfPermissions(photoFragment.getActivity(), PERMISSIONS)) {
                    return;
                }
            }
            // The download starts only if every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                photoFragment.startDownload();
            }
        }
    }
}
