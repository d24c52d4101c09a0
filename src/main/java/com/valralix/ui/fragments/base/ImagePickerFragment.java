/*
 * Lets a fragment take a photo with the camera or pick one from the gallery. selectImage hands off
 * to PhotoPermissionHelper, and permission results are forwarded there too; the package-private
 * methods such as checkSelectImage, chooseImage and startCameraDialog are reachable from that
 * helper in the same package. Both paths first create a uniquely named temp file in mFileTemp, and
 * getDataImage falls back to that file when a result carries no URI.
 */
package com.valralix.ui.fragments.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valralix.R;
import com.valralix.utils.SystemUtils;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.util.UUID;

public class ImagePickerFragment extends BaseAppFragment {

    /**
     * Built once and reused, so items passed on later calls are ignored; only the title is updated
     * each time.
     */
    private AlertDialog alertDialog;
    protected boolean mUsingFrontCam;


    void checkSelectImage(final boolean keepImage, final int title, CharSequence[] items) {
        // keepImage is stored as mUsingFrontCam, which startCameraDialog reads to choose the
        // camera.
        this.mUsingFrontCam = keepImage;
        if (alertDialog == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 starts the camera path; every other index starts the gallery path.
                    if (which == 0) {
                        startCamera();
                    } else {
                        startChooseImage();
                    }
                }
            });
            alertDialog = builder.create();

        }
        alertDialog.setTitle(title);
        if (!alertDialog.isShowing()) alertDialog.show();

    }

    public void selectImage(final boolean keepImage, final int title, CharSequence[] items) {

        PhotoPermissionHelper.startImageSelection(this, keepImage, title, items);

    }

    protected File mFileTemp;

    protected Uri prepareTempFile() {
        return prepareTempFile(true);
    }

    /**
     * With overWriteTempFile true the previous temp file is deleted first. The random UUID prefix
     * gives each call a new name such as "<uuid>_temp_photo.jpg", placed in the external cache dir
     * when SystemUtils reports an SD card and in the internal cache dir otherwise.
     */
    protected Uri prepareTempFile(boolean overWriteTempFile) {
        if (overWriteTempFile) {
            deleteTempFile();
        }
        String fileName = UUID.randomUUID() + TEMP_PHOTO_FILE_NAME;

        if (SystemUtils.isSDCardPresent(getApplicationContext())) {
            mFileTemp = new File(getBaseActivity().getExternalCacheDir(), fileName);
        } else {
            mFileTemp = new File(getBaseActivity().getCacheDir(), fileName);
        }
        return Uri.fromFile(mFileTemp);
    }

    protected void startChooseImage() {

        PhotoPermissionHelper.requestStoragePermission(this);

    }

    void chooseImage() {
        try {
            // The returned URI is unused here; the call matters because it sets mFileTemp, which
            // getDataImage falls back to.
            prepareTempFile();
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");

            Intent chooserIntent = Intent.createChooser(galleryIntent, "Select File");

            startActivityForResult(chooserIntent, REQUEST_SELECT_FILE);
        } catch (final Throwable e) {
            // Any failure to launch the picker becomes a toast plus an analytics error carrying
            // the exception message.
            showToast(R.string.error_message_photo);

            getMixpanelManager()
                    .trackError(getString(R.string.error_message_photo), getClass().getSimpleName()
                            .concat(" chooseImage: ")
                            .concat(String.valueOf(e.getMessage())));
        }


    }

    protected void startCamera() {
        PhotoPermissionHelper.requestCameraPermission(this);
    }

    void startCameraDialog() {
        if (SystemUtils.checkCameraHardware(getActivity())) {
            // The temp file is prepared before the intent so EXTRA_OUTPUT can point at it.
            prepareTempFile();

            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".fileprovider",
                                    mFileTemp));
                }
                // The camera-facing extra is added only when the requested camera exists on the
                // device.
                if (mUsingFrontCam) {

                    if (SystemUtils.checkHaveFrontCamera(getActivity())) {
                        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    }
                } else {

                    if (SystemUtils.checkHaveBackCamera(getActivity())) {
                        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
                    }
                }
                // These grants let the camera app read and write the content URI.
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // resolveActivity is null when no installed app handles image capture; that case
                // gets the same toast and tracking as a thrown error.
                if (cameraIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, REQUEST_CAMERA);
                } else {
                    showToast(R.string.error_message_camera);
                    getMixpanelManager()
                            .trackError(getString(R.string.error_message_camera),
                                    getClass().getSimpleName().concat(" startCameraDialog: ")
                                            .concat("takePictureIntent.resolveActivity is false"));

                }


            } catch (final Throwable e) {
                showToast(R.string.error_message_camera);
                getMixpanelManager()
                        .trackError(getString(R.string.error_message_camera),
                                getClass().getSimpleName().concat(" startCameraDialog: ")
                                        .concat(String.valueOf(e.getMessage())));
            }
        } else {
            // Devices without camera hardware get the error toast and no intent is sent.
            showToast(R.string.error_message_camera);

            getMixpanelManager()
                    .trackError(getString(R.string.error_message_camera), getClass().getSimpleName()
                            .concat(" startCameraDialog: ")
                            .concat("SystemUtils.checkCameraHardware is false"));

        }

    }

    protected Uri getDataImage(Intent data) {
        Uri uri = null;
        // Gallery results normally carry a URI in getData; a null intent or missing URI, as can
        // happen for a capture written to EXTRA_OUTPUT, falls back to the temp file.
        if (data != null) {
            uri = data.getData();
        }

        if (uri == null) {
            uri = Uri.fromFile(mFileTemp);
        }
        return uri;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results on to PhotoPermissionHelper after the default
        // handling.
        PhotoPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * The positive button calls proceed and the negative button calls cancel on the pending
     * PermissionRequest.
     */
    void showRationale(final PermissionRequest callback) {
        //define permission rationale here
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.ask_permission)
                .setPositiveButton(R.string.allow_permission, (dialog, which) -> {
                    callback.proceed();
                })
                .setNegativeButton(R.string.deny_permission, (dialog, which) -> {
                    callback.cancel();
                })
                .show();
    }

    void showDenied() {
        showToast(R.string.not_grant_permission);
    }

    void showNeverAsk() {
        showToast(R.string.not_grant_permission);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void deleteTempFile() {
        // Does nothing before the first prepareTempFile; the result of delete is not checked.
        if (mFileTemp != null) mFileTemp.delete();
    }

    protected void notifyPictureAdded() {
        try {
            // Notifies observers of the temp file's FileProvider URI; any failure is printed and
            // tracked instead of thrown.
            getApplicationContext().getContentResolver()
                    .notifyChange(FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".fileprovider",
                            mFileTemp), null);
        } catch (final Throwable e) {
            e.printStackTrace();
            getMixpanelManager()
                    .trackError(getString(R.string.error_message_camera),
                            getClass().getSimpleName().concat(" notifyPictureAdded: ")
                                    .concat(String.valueOf(e.getMessage())));
        }
    }


}
