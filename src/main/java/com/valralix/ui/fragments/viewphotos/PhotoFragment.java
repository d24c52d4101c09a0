/*
 * Shows a single photo from a MediaResponseModel and lets the user save it. When the view is
 * created it shows a progress bar, loads medium_image as a quick thumbnail and large_image into
 * the zoomable image view, and hides the bar when either request succeeds or fails. A tap on the
 * download icon runs this path: confirmation dialog, onDownloadConfirmed, PhotoPermissionHelper,
 * and then startDownload. startDownload runs either at once, or later from
 * onRequestPermissionsResult once storage access is granted. The download goes to DownloadManager
 * and lands in the public Downloads folder.
 */
package com.valralix.ui.fragments.viewphotos;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.valralix.R;
import com.valralix.models.MediaResponseModel;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.views.TouchImageView;
import com.valralix.utils.DialogUtils;

import java.io.File;

public class PhotoFragment extends ToolbarFragment {

    @BindView(R.id.ivPhoto)
    TouchImageView ivPhoto;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.iv_download)
    ImageView ivDownload;

    /**
     * Set only through newInstance. While it is null, no image loads and startDownload returns at
     * once.
     */
    private MediaResponseModel media;

    public static PhotoFragment newInstance(MediaResponseModel media) {
        PhotoFragment fragment = new PhotoFragment();
        fragment.media = media;
        return fragment;
    }
    @Override
    protected void onCreateFragment(View view) {
        // Must run before any bound view is touched, since the fields are null until then.
        ButterKnife.bind(this, view);
        if (media != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Thumbnail request for the smaller image, with fit-center and a 60000 ms timeout.
            // Both listeners return false, so Glide still puts the drawable or error image on the
            // target. If the thumbnail succeeds first, the progress bar is hidden before the large
            // image arrives.
            RequestBuilder<Drawable> thumbnailRequest = com.bumptech.glide.Glide.with(getBaseActivity()).load(media.medium_image).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).apply(RequestOptions.fitCenterTransform().timeout(60000));
            // Main request. The thumbnail above is shown until large_image is ready, and the
            // placeholder drawable is used both while loading and on error. The timeout is again
            // 60000 ms, and dontAnimate stops a cross-fade into the zoomable view.
            com.bumptech.glide.Glide.with(getBaseActivity()).load(media.large_image).thumbnail(thumbnailRequest).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar).timeout(60000)
                    .dontAnimate()).into(ivPhoto);
            // URLUtil.isValidUrl only checks for a known scheme prefix. Without one,
            // DownloadManager could not fetch the image, so the icon is hidden.
            if (!URLUtil.isValidUrl(media.large_image)) {
                ivDownload.setVisibility(View.GONE);
            }
        }
    }


    @OnClick(R.id.iv_download)
    public void onDownload(View view) {
        // The dialog passes the pressed button to onDownloadConfirmed.
        DialogUtils.getOkCancelAlertDialog(getActivity(), R.string.message_download_this_photo, this::onDownloadConfirmed).show();
    }

    private void onDownloadConfirmed(AlertDialog dialog, int which) {
        // Any other button, such as cancel, ends the flow here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PhotoPermissionHelper.requestDownloadPermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the helper, which calls startDownload only for request code 1 with
        // every permission granted.
        PhotoPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Public so PhotoPermissionHelper can call it once storage permission is confirmed.
     */
    public void startDownload() {
        if (media == null) {
            return;
        }
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(media.large_image));
        // The file is named by getFileName and saved under the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName());
        manager.enqueue(request);
        Toast.makeText(getBaseActivity(), "Start download", Toast.LENGTH_SHORT).show();
    }
    private String getFileName() {
        String fileName = media.name;
        if (fileName == null || fileName.isEmpty()) {
            String[] arr = media.large_image.split(File.separator);
            fileName = arr[arr.length - 1];
        }
        return fileName;
    }
    @Override
    protected int getContentResId() {
        return R.layout.fragment_photo;
    }

    @Override
    protected boolean isEnableAutoHideKeyboard() {
        return false;
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected boolean isSmoothAnimation() {
        return false;
    }

    @Override
    protected void onKeyBackPress() {

    }
}
