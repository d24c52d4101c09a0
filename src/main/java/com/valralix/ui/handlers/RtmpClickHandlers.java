/*
 * Click handlers for the RTMP live-stream screen that drive an RtmpLiveStreamViewModel and an
 * RtmpCamera1. They request the media permissions and start the stream, switch the camera, share
 * the link, and reveal the controls with a delayed overlay.
 */
package com.valralix.ui.handlers;

import android.Manifest;
import android.view.View;
import android.widget.Toast;

import com.valralix.R;
import com.valralix.data.viewmodel.RtmpLiveStreamViewModel;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.PermissionHelper;
import com.valralix.utils.ShareUtils;

public final class RtmpClickHandlers {

    public void requestPermissions(View v, RtmpLiveStreamViewModel viewModel) {
        BaseActivity activity = (BaseActivity)v.getContext();
        KeyboardUtils.hideSoftKeyboard(activity);

        PermissionHelper helper = new PermissionHelper(activity);
        // Requests camera, audio, storage and phone-state permissions together; each grant the
        // helper reports starts the stream with arguments 1 and false, unless the view model
        // reports a slow network.
        helper.requestEachCombined(new PermissionHelper.Callback() {
                    @Override
                    public void onPermissionGranted(com.tbruyelle.rxpermissions2.Permission permission) {
                        if(viewModel.isSlowNetwork() == false) {
                            viewModel.startStream(1, false);

                        }
                    }

                    @Override
                    public void onPermissionDenied(com.tbruyelle.rxpermissions2.Permission permission) {
                        if (!Manifest.permission.CAMERA.equals(permission.name) &&
                                !Manifest.permission.RECORD_AUDIO.equals(permission.name) &&
                                !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission.name)) {
                            return;
                        }
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    public void startStreaming(View v, com.pedro.rtplibrary.rtmp.RtmpCamera1 streamer) {
        try {
            // If switching throws, the message is shown in a short toast and the switch is tried
            // once more; a second failure is not caught and propagates to the caller.
            streamer.switchCamera();
        } catch (Exception ex) {
            Toast.makeText(v.getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            streamer.switchCamera();
        }
    }

    public void shareStreamLink(View v, RtmpLiveStreamViewModel viewModel) {
        // isEndingStream is set before the share sheet opens.
        viewModel.isEndingStream.set(true);

        ShareUtils.shareLink(
                v.getContext(),
                viewModel.getShareLink(),
                v.getContext().getString(R.string.share_link_message)
        );
    }

    /**
     * Sets isReady and isVisible and resets zoomLevel to 0 at once, then posts showOverlay to the
     * view's message queue 200 ms later, so isPhotoSelected turns true only after the first three
     * flags have been applied.
     */
    public void openControls(View v, final RtmpLiveStreamViewModel viewModel) {
        viewModel.isReady.set(true);
        viewModel.isVisible.set(true);
        viewModel.zoomLevel.set(0.0F);
        v.postDelayed(() -> { showOverlay(viewModel); }, 200);
    }

    private static void showOverlay(RtmpLiveStreamViewModel viewModel) {
        viewModel.isPhotoSelected.set(true);
    }
}
