/*
 * Runs the onboarding step where the user sets a profile picture: it shows an image, uploads it to
 * a slot handed out by the API, and then saves the uploaded path as the user's avatar. An image
 * comes either from socialModel's avatar, downloaded when the view is created, or from updateUi
 * with a picked picture's URI. getS3Url caches a slot in mCoverUploadManager, uploadImage sends
 * avatarUri's file to that slot and on success copies the slot's path into
 * mCoverUploadManager.url, and the header action then calls changeAvatar, which saves that url and
 * goes home. The header label switches from Skip to Confirm once a social image is shown or an
 * upload succeeds.
 */
package com.valralix.ui.fragments.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.events.S3UrlCache;
import com.valralix.models.SocialModel;
import com.valralix.models.response.GetPhotoUrlResponse;
import com.valralix.models.response.UserResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.HelperAPI;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.TutorialActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfilePictureFragment extends ToolbarFragment {

    private static final String TAG = "ProfilePictureFragment";

    @BindView(R.id.iv_photo)
    CircularImageView mImageView;

    /**
     * Upload state shared by every step: s3Url is the slot from getS3Url, whose url is where
     * uploadImage sends the file and whose path is copied into url after a successful upload; url
     * is what changeAvatar sends.
     */
    S3UrlCache mCoverUploadManager = new S3UrlCache();
    String avatarUri;
    /**
     * Set by the caller before the view is created; when non-null, onCreateFragment prefills the
     * picture from social_avatar instead of only preloading an upload slot.
     */
    public SocialModel socialModel;

    public static ProfilePictureFragment newInstance() {
        return new ProfilePictureFragment();
    }

    @Override
    protected boolean isEnableAutoHideKeyboard() {
        return true;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_profile_picture;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);

        getTitleHeaderView().setText(R.string.profile_picture_title);
        getLeftIconHeaderView().setVisibility(View.GONE);
        getRightActionTextHeaderView().setVisibility(View.VISIBLE);
        getRightActionTextHeaderView().setText(getString(R.string.profile_picture_btn_skip).toUpperCase());
        // The header text only picks which analytics event is logged; the next step depends solely
        // on whether mCoverUploadManager reports a URL.
        getRightActionTextHeaderView().setOnClickListener(v -> {
            if (getRightActionTextHeaderView().getText().toString().equals(getString(R.string.profile_picture_btn_skip).toUpperCase())) {
                getMixpanelManager().track("Registration profile picture skipped");

            } else if (getRightActionTextHeaderView().getText().toString().equals(getString(R.string.profile_picture_btn_confirm).toUpperCase())) {
                getMixpanelManager().track("Registration profile confirmed");

            }
            if (mCoverUploadManager.hasUrl()) {
                changeAvatar();
            } else {
                goHome();
            }
        });
        getRight1IconHeaderView().setVisibility(View.GONE);
        getRight2IconHeaderView().setVisibility(View.GONE);
        getRight3IconHeaderView().setVisibility(View.GONE);

        // The icon is set to GONE earlier in this method; when tapped, isValidContinueClick must
        // accept the click before the fragment closes.
        getLeftIconHeaderView().setOnClickListener(v -> {
            if (!isValidContinueClick(v)) {
                return;
            }
            finishFragment();
        });

        // With a social profile, the avatar is fetched in the background and the continuation runs
        // on the UI thread so it can touch views; the spinner stays up until both the download and
        // the slot request settle. Because download catches every Throwable, a failed fetch
        // usually arrives here as a null bitmap rather than a failed task.
        if (socialModel != null) {
            showLoading();
            download(socialModel.social_avatar).continueWith(task -> {
                if (isTaskFail(task)) {
                    hideLoading();
                } else {
                    Bitmap bitmap = task.getResult();
                    if (bitmap != null) {
                        getRightActionTextHeaderView().setText(getString(R.string.profile_picture_btn_confirm).toUpperCase());
                        // download has just written the bitmap to the temp file as JPEG, so that
                        // file's path becomes the source uploadImage reads.
                        avatarUri = mFileTemp.getPath();
                        mImageView.setImageBitmap(bitmap);

                        // isPreload false makes getS3Url start uploadImage as soon as a slot
                        // arrives; this continuation only clears the spinner once the slot request
                        // completes.
                        getS3Url(false).continueWith(s3Task -> {
                            hideLoading();
                            return null;
                        });
                    } else {
                        hideLoading();
                    }
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        } else {
            // Without a social avatar, only fetch and cache a slot so a later picture can be
            // uploaded without waiting for one.
            getS3Url(true);
        }

        hideKeyboard();
    }

    /**
     * Opens TutorialActivity when SessionManager reports isTutorialShown, then resets the back
     * stack to HomeFragment and, only when hosted by MainActivity, lets it resume its pending
     * actions.
     */
    protected void goHome() {
        if (SessionManager.CURRENT.isTutorialShown()) {
            Intent i = new Intent(getActivity(), TutorialActivity.class);
            startActivity(i);
        }
        getFragmentBackStack().resetToFragment(HomeFragment.newInstance(), 2, true, 1);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).resumePendingActions();
        }
    }

    @Override
    protected boolean isSmoothAnimation() {
        return false;
    }

    @Override
    protected void onAnimationEnded(boolean show) {
        super.onAnimationEnded(show);
        if (show) {
            init();
        }
    }

    private void init() {

    }

    @OnClick({R.id.btnTakeAPhoto, R.id.btnUpload})
    void onClick(View v) {

        if (!isValidContinueClick(v)) {
            return;
        }

        // Both buttons only log an event and launch an external picker; the picture comes back
        // through onActivityResult.
        switch (v.getId()) {

            case R.id.btnTakeAPhoto:
                getMixpanelManager().track("Registration profile picture take photo");
                startCamera();
                break;

            case R.id.btnUpload:
                getMixpanelManager().track("Registration profile picture upload");
                startChooseImage();
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed pickers are ignored, leaving the current picture and upload state
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // One URI helper serves both request codes; the result is null-checked only before
        // logging, and the crop screen receives it either way.
        Uri resultUri = getDataImage(data);
        switch (requestCode) {
            // picture taken with the camera
            case REQUEST_CAMERA:
                // Only the camera path calls notifyPictureAdded before opening the crop screen.
                notifyPictureAdded();
                switchFragment(ProfilePictureCropFragment.newInstance(resultUri));

                if (null != resultUri) {
                    Log.e("Result camera:", resultUri.toString());
                }
                break;
            // picture chosen from the gallery
            case REQUEST_SELECT_FILE:
                switchFragment(ProfilePictureCropFragment.newInstance(resultUri));

                if (null != resultUri) {
                    Log.e("Result select:", resultUri.toString());
                }
                break;
        }
    }

    /**
     * Shows the new picture at once through Glide, using the placeholder while loading and on
     * error, then starts the upload; uploadImage's callbacks hide the spinner.
     */
    public void updateUi(Uri uri) {
        avatarUri = uri.toString();
        showLoading();
        Glide.with(getBaseActivity())
            .load(avatarUri)
            .apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
            .into(mImageView);
        submitCoverToS3();
    }

    /**
     * Reuses the cached slot when mCoverUploadManager considers it valid; otherwise requests one
     * with isPreload false, so the upload starts when it arrives.
     */
    public void submitCoverToS3() {
        if (mCoverUploadManager.isUrlValid()) {
            uploadImage();
        } else {
            getS3Url(false);
        }
    }

    /**
     * Requests one "avatar" slot and caches the first entry in mCoverUploadManager.s3Url. The
     * returned task succeeds even when the body is null or holds no slots, in which case nothing
     * is cached and no upload starts; only onFailure fails it.
     */
    public Task<Void> getS3Url(boolean isPreload) {
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        ApiClient.getClientApi().getPhotoUrls("avatar", 1).enqueue(new Callback<GetPhotoUrlResponse>() {
            @Override
            public void onResponse(Call<GetPhotoUrlResponse> call, Response<GetPhotoUrlResponse> response) {
                GetPhotoUrlResponse res = response.body();
                if (res != null && res.data.s3Url != null && res.data.s3Url.size() > 0) {
                    mCoverUploadManager.s3Url = res.data.s3Url.get(0);

                    if (!isPreload) {
                        uploadImage();
                    }
                }
                // trySetResult and trySetError return false instead of throwing if the task was
                // already completed.
                taskCompletionSource.trySetResult((Void) null);
            }

            @Override
            public void onFailure(Call<GetPhotoUrlResponse> call, Throwable t) {
                Log.d("ClientAPI", "onResponse");
                taskCompletionSource.trySetError(new Exception(t));
            }

        });

        return taskCompletionSource.getTask();
    }

    /**
     * Sends mCoverUploadManager.url as the new avatar; the returned user is stored in the session
     * and goHome runs only when the reply carries one, otherwise the screen just stops loading.
     */
    public void changeAvatar() {
        showLoading();
        ApiClient.getClientApi().updateAvatar(mCoverUploadManager.url).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                hideLoading();
                UserResponse data = response.body();
                if (null != data) {
                    if (data.data != null && data.data.user != null) {
                        SessionManager.CURRENT.setUser(data.data.user);
                        goHome();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Log.d("ClientAPI", "onResponse");
                hideLoading();
            }
        });
    }

    public void uploadImage() {
        RequestBody file = RequestBody.create(MediaType.parse("image/jpg"), new File(avatarUri.replaceAll("file://", "")));
        // A one-off Retrofit instance, separate from ApiClient, carries the upload; the address
        // handed to updateImage is the slot's url.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.amazon.com").build();
        HelperAPI helperApi = retrofit.create(HelperAPI.class);

        Call<Void> call = helperApi.updateImage(mCoverUploadManager.s3Url.url, file);
        // manageCall wraps the call before it is enqueued; every outcome below hides the spinner
        // shown by whoever started the upload.
        manageCall(call).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A non-2xx reply leaves mCoverUploadManager.url and the header text untouched.
                if (!response.isSuccessful()) {
                    Log.d("HelperAPI", "onResponse " + response.code());
                    hideLoading();
                    return;
                }
                // After the upload call succeeds, the stored path becomes what changeAvatar sends,
                // and the header switches to Confirm.
                mCoverUploadManager.url = mCoverUploadManager.s3Url.path;
                TextView tv = getRightActionTextHeaderView();
                if (tv != null) {
                    tv.setText(getString(R.string.profile_picture_btn_confirm).toUpperCase());
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d("HelperAPI", "onFailure");
                hideLoading();
            }
        });

    }

    /**
     * Downloads the picture in the background, stores it as JPEG in the temp file
     * and returns it; errors are only printed.
     */
    public Task<Bitmap> download(String url) {
        // Runs on Bolts' background executor and returns the decoded bitmap, or null when
        // connecting, reading or decoding fails; a failed file write is printed but the bitmap is
        // still returned.
        return Task.callInBackground(() -> {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            FileOutputStream fos = null;
            Bitmap bm = null;

            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                in = urlConnection.getInputStream();
                bm = BitmapFactory.decodeStream(in);

                // The inner finally closes fos and sets it to null so the outer finally does not
                // flush and close it a second time.
                try {
                    // save the picture to the temp file
                    prepareTempFile();
                    fos = new FileOutputStream(mFileTemp);
                    // Quality 100 is the highest JPEG setting, so the temp file keeps as much of
                    // the downloaded image as JPEG allows.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != fos) {
                        fos.flush();
                        fos.close();
                        fos = null;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (null != fos) {
                        fos.flush();
                        fos.close();
                        fos = null;
                    }
                    if (in != null) in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return bm;
        });

    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte stream whose reads fill the
     * buffer is written as 1024, 1024 and 452 bytes. Neither stream is closed here; the caller
     * owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

}
