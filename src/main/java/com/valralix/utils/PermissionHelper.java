/*
 * Wraps RxPermissions, bound to a fragment or an activity, for runtime permission requests. Each
 * request method subscribes to an RxPermissions stream and stores the Disposable in one
 * CompositeDisposable, so release() cancels every pending request at once. requestEach and
 * requestEachCombined turn each emitted Permission into one of the three Callback outcomes through
 * processPermission, and errors from the streams are ignored.
 */
package com.valralix.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PermissionHelper {

    /**
     * Set to null by release(), so no request may be made on this helper after release().
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private RxPermissions mRxPermissions;

    public PermissionHelper(Fragment fragment) {
        mRxPermissions = new RxPermissions(fragment);
    }

    public PermissionHelper(FragmentActivity activity) {
        mRxPermissions = new RxPermissions(activity);
    }

    //Call this function to destroy the compositeDisposable in the helper
    public void release() {
        // Disposing cancels every subscription still waiting for a user answer, so no callback
        // fires after this.
        mCompositeDisposable.dispose();
        mCompositeDisposable = null;
    }

    /**
     * Subscribes to RxPermissions' single boolean result for all the given permissions and tracks
     * the subscription for release().
     */
    public void request(Callback callback, String... permissions) {
        Disposable disposable = mRxPermissions
                .request(permissions)
                .subscribe(
                        granted -> {
                            if (callback == null) return;
                        },
                        throwable -> {

                        }
                );
        mCompositeDisposable.add(disposable);


    }

    /**
     * Emits one Permission per requested name, so the callback can fire several times, for example
     * twice for camera plus microphone.
     */
    public void requestEach(Callback callback, String... permissions) {
        Disposable disposable = mRxPermissions
                .requestEach(permissions)
                .subscribe(
                        (Permission permission) -> {
                            processPermission(callback, permission);
                        },
                        throwable -> {

                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * Emits one Permission combining all names, which is granted only when every requested
     * permission is granted.
     */
    public void requestEachCombined(Callback callback, String... permissions) {
        Disposable disposable = mRxPermissions
                .requestEachCombined(permissions)
                .subscribe(
                        (Permission permission) -> {
                            processPermission(callback, permission);
                        },
                        throwable -> {

                        }
                );
        mCompositeDisposable.add(disposable);
    }

    public boolean hasPermission(String permission) {
        return mRxPermissions.isGranted(permission);
    }


    /**
     * Checked in order: granted first, then rationale when the system would show one, and
     * otherwise denied.
     */
    private void processPermission(Callback callback, Permission permission) {
        if (callback == null) {
            return;
        }
        if (permission.granted) {
            callback.onPermissionGranted(permission);
        } else if (permission.shouldShowRequestPermissionRationale) {
            callback.shouldShowRequestPermissionRationale(permission);
        } else {
            callback.onPermissionDenied(permission);
            // Denied permission with ask never again
            // Need to go to the settings
        }
    }

    /**
     * The two default methods let an implementer override only onPermissionGranted.
     */
    public interface Callback {
        void onPermissionGranted(Permission permission);

        default void onPermissionDenied(Permission permission) {
        }

        default void shouldShowRequestPermissionRationale(Permission permission) {
        }
    }
}
