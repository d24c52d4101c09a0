/*
 * Static binding adapters that keep an RtmpCamera1 and its connection checker in tags of an
 * AutoFitOpenGLView and start its preview. setConnectCheckerRtmp creates the camera and signals
 * the binding, which reads it back through getCamera. startPreview then either applies the stream
 * aspect ratio or starts the camera preview, asking for camera permission first when it is
 * missing.
 */
package com.valralix.utils;

import android.Manifest;
import android.databinding.InverseBindingListener;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;

import com.valralix.R;
import com.pedro.rtplibrary.rtmp.RtmpCamera1;
import com.pedro.rtplibrary.view.AutoFitOpenGLView;

public final class AutoOpenGLViewBindingAdapters {

    public static void setResolution(AutoFitOpenGLView view, Point resolution) {
    }

    /**
     * Stores the checker and a new RtmpCamera1 built from it under view tags. It then notifies binding so
     * the camera tag is read back through getCamera.
     */
    public static void setConnectCheckerRtmp(AutoFitOpenGLView view, net.ossrs.rtmp.ConnectCheckerRtmp conn, InverseBindingListener listener) {
        // Overwrites any camera stored earlier, so each new checker gets a fresh RtmpCamera1 bound
        // to this view.
        view.setTag(R.id.connectRtmpCheckerTag, conn);
        view.setTag(R.id.cameraTag, new RtmpCamera1(view, conn));
        listener.onChange();
    }

    public static void initTextureView(AutoFitOpenGLView view, SurfaceHolder.Callback holder) {
        view.getHolder().addCallback(holder);
    }

    public static void setCamera(AutoFitOpenGLView view, RtmpCamera1 camera) {
        view.setTag(R.id.cameraTag, camera);
    }

    public static RtmpCamera1 getCamera(AutoFitOpenGLView view) {
        return (RtmpCamera1) view.getTag(R.id.cameraTag);
    }

    public static void startPreview(AutoFitOpenGLView view, RtmpCamera1 camera, int cameraDirection, boolean startPreview, Pair<Integer, Integer> numOfStreams, Point resolution) {
        if (camera == null) {
            return;
        }

        // Returns without action while either stream size in the pair is zero or negative.
        if (numOfStreams.first <= 0 || numOfStreams.second <= 0) {
            return;
        }

        if (startPreview) {
            // With startPreview true, only the aspect ratio is applied, after a 2 second delay and
            // with the resolution's y passed before x; the camera preview is not started on this
            // branch.
            new Handler().postDelayed(() -> view.setAspectRatio(resolution.y, resolution.x, numOfStreams.first, numOfStreams.second), 2000);
        } else {
            // The view's context must be an AppCompatActivity, or this cast throws.
            PermissionHelper helper = new PermissionHelper((AppCompatActivity) view.getContext());
            //checking for camera permission
            if (!helper.hasPermission(Manifest.permission.CAMERA)) {
                // Without the permission, the preview is started from the request callback instead
                // and the method returns.
                helper.requestEach(permission -> {
                    camera.startPreview(cameraDirection, numOfStreams.first, numOfStreams.second, view);
                }, Manifest.permission.CAMERA);
                return;
            }

            // A camera that is already streaming keeps its current preview.
            if (!camera.isStreaming())
                camera.startPreview(cameraDirection, numOfStreams.first, numOfStreams.second, view);
        }
    }
}
