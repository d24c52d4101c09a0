package com.valralix.utils;

import android.Manifest;
import android.databinding.InverseBindingListener;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;

import com.valralix.R;
import com.pedro.rtplibrary.b.a_2;
import com.pedro.rtplibrary.view.AutoFitOpenGLView;

public final class AutoOpenGLViewBindingAdapters {

    public static void setResolution(AutoFitOpenGLView view, Point resolution) {
    }

    /**
     * Stores the checker and a new a_2 built from it under view tags. It then notifies binding so
     * the camera tag is read back through getCamera.
     */
    public static void setConnectCheckerRtmp(AutoFitOpenGLView view, c.a.a.a_2 conn, InverseBindingListener listener) {
        view.setTag(R.id.connectRtmpCheckerTag, conn);
        view.setTag(R.id.cameraTag, new a_2(view, conn));
        listener.onChange();
    }

    public static void initTextureView(AutoFitOpenGLView view, SurfaceHolder.Callback holder) {
        view.getHolder().addCallback(holder);
    }

    public static void setCamera(AutoFitOpenGLView view, a_2 camera) {
        view.setTag(R.id.cameraTag, camera);
    }

    public static a_2 getCamera(AutoFitOpenGLView view) {
        return (a_2) view.getTag(R.id.cameraTag);
    }

    public static void startPreview(AutoFitOpenGLView view, a_2 camera, int cameraDirection, boolean startPreview, Pair<Integer, Integer> numOfStreams, Point resolution) {
        if (camera == null) {
            return;
        }

        // Both stream counts must be positive; otherwise nothing starts.
        if (numOfStreams.first <= 0 || numOfStreams.second <= 0) {
            return;
        }

        if (startPreview) {
            // Runs 2000 ms later on a Handler of the calling thread. resolution.y is passed before
            // resolution.x.
            new Handler().postDelayed(() -> view.a(resolution.y, resolution.x, numOfStreams.first, numOfStreams.second), 2000);
        } else {
            PermissionHelper helper = new PermissionHelper((AppCompatActivity) view.getContext());
            //checking for camera permission
            if (!helper.hasPermission(Manifest.permission.CAMERA)) {
                // Returns right after requesting; the camera is started inside the permission
                // callback.
                helper.requestEach(permission -> {
                    camera.a(cameraDirection, numOfStreams.first, numOfStreams.second, view);
                }, Manifest.permission.CAMERA);
                return;
            }

            if (!camera.j())
                camera.a(cameraDirection, numOfStreams.first, numOfStreams.second, view);
        }
    }
}
