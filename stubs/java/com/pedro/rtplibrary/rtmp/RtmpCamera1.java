// Stand-in for rtmp-rtsp-stream-client-java (com.pedro.rtplibrary.rtmp.RtmpCamera1, the app's
// variant with an AutoFitOpenGLView), which is not served. It opens no camera and no connection: it
// keeps the preview and stream state and reports stream changes to the ConnectCheckerRtmp.
package com.pedro.rtplibrary.rtmp;

import android.graphics.Point;
import android.hardware.Camera;

import com.pedro.rtplibrary.view.AutoFitOpenGLView;

import net.ossrs.rtmp.ConnectCheckerRtmp;

/**
 * Streams the camera over RTMP.
 */
public class RtmpCamera1 {

    /**
     * The camera in use: Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
     */
    public static class Settings {
        public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public final Settings settings = new Settings();

    private final AutoFitOpenGLView openGlView;
    private final ConnectCheckerRtmp connectChecker;
    private String user;
    private String password;
    private boolean videoPrepared;
    private boolean audioPrepared;
    private boolean onPreview;
    private boolean streaming;
    private boolean audioPaused;
    private boolean videoPaused;

    public RtmpCamera1(AutoFitOpenGLView openGlView, ConnectCheckerRtmp connectChecker) {
        this.openGlView = openGlView;
        this.connectChecker = connectChecker;
    }

    public void setAuthorization(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public boolean prepareVideo(int width, int height, int fps, int bitrate, boolean hardwareRotation, int rotation) {
        videoPrepared = true;
        return true;
    }

    public boolean prepareAudio(int bitrate, int sampleRate, boolean isStereo, boolean echoCanceler, boolean noiseSuppressor) {
        audioPrepared = true;
        return true;
    }

    /**
     * The size to stream for a wanted width and height. Without a camera to ask, it is the size
     * asked for.
     */
    public Point getResolution(int width, int height) {
        return new Point(width, height);
    }

    public void startPreview(int cameraFacing, int width, int height, AutoFitOpenGLView view) {
        settings.cameraId = cameraFacing;
        onPreview = true;
    }

    public void releaseCamera() {
        onPreview = false;
    }

    public void switchCamera() {
        settings.cameraId = settings.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Starts streaming from the given camera to url. An empty url, or video and audio not
     * prepared, reports a failed connection.
     */
    public void startStream(String url, int cameraId) {
        if (streaming) {
            return;
        }
        if (url == null || url.isEmpty() || !videoPrepared || !audioPrepared) {
            connectChecker.onConnectionFailedRtmp();
            return;
        }
        settings.cameraId = cameraId;
        onPreview = true;
        streaming = true;
        if (user != null && password != null) {
            connectChecker.onAuthSuccessRtmp();
        }
        connectChecker.onConnectionSuccessRtmp();
    }

    public void stopStream() {
        if (!streaming) {
            return;
        }
        streaming = false;
        videoPrepared = false;
        audioPrepared = false;
        connectChecker.onDisconnectRtmp();
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void pauseAudio() {
        audioPaused = true;
    }

    public void resumeAudio() {
        audioPaused = false;
    }

    public void pauseVideo() {
        videoPaused = true;
    }

    public void resumeVideo() {
        videoPaused = false;
    }
}
