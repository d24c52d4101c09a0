/*
 * Lets the user pan, zoom, rotate and flip a picked image under a crop overlay, then saves the
 * framed area as a 360×360 JPEG and returns its URI to the fragment that opened this one. Layout
 * setup happens in onCreateFragment, but the image is only decoded in the background once the
 * enter animation ends, and the zoom limits are then derived from the crop frame size. The crop
 * frame is read from the shared Edge coordinates, which both the overlay and the PhotoView
 * listener use. On confirm, the current view is rendered to a bitmap, cut to the frame, written to
 * a temporary URI and handed back.
 */
package com.valralix.ui.fragments.onboarding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albinmathew.photocrop.cropoverlay.CropOverlayView;
import com.albinmathew.photocrop.photoview.PhotoView;
import com.valralix.R;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.fragments.message.GroupMessageSettingFragment;
import com.valralix.ui.fragments.message.MessengerChatFragment;
import com.valralix.ui.fragments.setting.EditProfileFragment;
import com.valralix.utils.BitmapUtils;

import java.io.IOException;
import java.io.OutputStream;

public class ProfilePictureCropFragment extends ToolbarFragment {


    /**
     * Source image; set only through newInstance and decoded later in init.
     */
    private Uri imageUri;
    @BindView(R.id.iv_photo)
    PhotoView mImageView;
    @BindView(R.id.crop_overlay)
    CropOverlayView mCropOverlayView;


    /**
     * Lowest zoom at which the image still fills the crop frame; stays 1 until init computes it,
     * and medium and maximum zoom are 2× and 3× of it.
     */
    private float minScale = 1f;

    /**
     * Read only in onCreateFragment, so drawCircleOverlayView must be called before the view is
     * created to have any effect.
     */
    private boolean mIsDrawCircle = true;
    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    private Uri mSaveUri = null;


    public static ProfilePictureCropFragment newInstance(Uri imageUri) {
        ProfilePictureCropFragment fragment = new ProfilePictureCropFragment();
        fragment.imageUri = imageUri;
        return fragment;
    }


    /**
     * Chooses between a circular and a rectangular overlay; see mIsDrawCircle for when this must
     * be called.
     */
    public void drawCircleOverlayView(boolean drawCircle) {
        mIsDrawCircle = drawCircle;
    }

    @Override
    protected void onCreateFragment(View layoutView) {

        ButterKnife.bind(this,layoutView);

        getTitleHeaderView().setText(R.string.profile_picture_crop_title);

        getRight1IconHeaderView().setVisibility(View.VISIBLE);
        getRight1IconHeaderView().setImageResource(R.drawable.tick_confirm);
        getRight1IconHeaderView().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white), PorterDuff.Mode.SRC_IN);


        mCropOverlayView.setDrawCircle(mIsDrawCircle);

        getRight1IconHeaderView().setOnClickListener(v -> {
            if (!isValidContinueClick(v)) return;
            saveUploadCroppedImage();
        });

        getLeftIconHeaderView().setOnClickListener(v -> {
            if (!isValidContinueClick(v)) return;
            finishFragment();
        });

        // Gives the PhotoView the current crop frame as a Rect, truncating the Edge coordinates to
        // ints, so it can bound panning and zooming against the frame.
        mImageView.addListener(() -> new Rect(
                (int) com.albinmathew.photocrop.cropoverlay.edge.Edge.LEFT.getCoordinate(),
                (int) com.albinmathew.photocrop.cropoverlay.edge.Edge.TOP.getCoordinate(),
                (int) com.albinmathew.photocrop.cropoverlay.edge.Edge.RIGHT.getCoordinate(),
                (int) com.albinmathew.photocrop.cropoverlay.edge.Edge.BOTTOM.getCoordinate()));


    }

    @Override
    protected void onAnimationEnded(boolean enter) {
        super.onAnimationEnded(enter);

        if(enter) {
            init();
        }
    }

    /**
     * Decodes imageUri off the main thread, then configures the PhotoView on the UI thread; on a
     * failed or null decode it only hides the loader and leaves the view empty.
     */
    private void init() {
        showLoading();

        bolts.Task.callInBackground(() -> {

            Bitmap bitmap;
            bitmap = BitmapUtils.getBitmap(getApplicationContext(), imageUri, null, 1024);
            return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);

        }).continueWith(task -> {

            Drawable drawable = task.getResult();
            if (task.isFaulted() || drawable == null) {
                hideLoading();
                return null;
            }
            int drawableH = drawable.getIntrinsicHeight();
            int drawableW = drawable.getIntrinsicWidth();
            float maxSize = com.albinmathew.photocrop.cropoverlay.edge.Edge.getWidth();
            float maxSizeH = com.albinmathew.photocrop.cropoverlay.edge.Edge.getHeight();

            // smallest scale at which the shorter side of the image still covers the crop area
            if (drawableH <= drawableW) {
                // Uses the shorter side, e.g. a 1024×768 image with a 600-pixel-high frame gives
                // (600 + 1) / 768 ≈ 0.78, so the 768 side just overlaps the frame.
                minScale = (maxSizeH + 1) / (float) drawableH;
            } else if (drawableW < drawableH) {
                minScale = (maxSize + 1) / (float) drawableW;
            }

            mImageView.setMaximumScale(minScale * 3);
            mImageView.setMediumScale(minScale * 2);
            mImageView.setMinimumScale(minScale);
            mImageView.setImageDrawable(drawable);
            // The minimum scale must be set before setScale, because setScale is bounded by the
            // limits set above.
            mImageView.setScale(minScale);
            mImageView.setScaleType(ImageView.ScaleType.CENTER);

            hideLoading();

            return null;
        }, bolts.Task.UI_THREAD_EXECUTOR);

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_profile_picture_crop;
    }

    @Override
    protected boolean isEnableAutoHideKeyboard() {
        return false;
    }

    @Override
    protected boolean isSmoothAnimation() {
        return false;
    }

    @OnClick({R.id.rotateLeft, R.id.rotateRight, R.id.flip})
    void onClick(View v) {

        if (!isValidContinueClick(v)) return;

        switch (v.getId()) {
            case R.id.rotateLeft:
                mImageView.setRotationBy(mImageView.getRotation() - 90);
                break;
            case R.id.rotateRight:
                mImageView.setRotationBy(mImageView.getRotation() + 90);
                break;
            case R.id.flip:
                mImageView.flip(true);
                break;
        }
    }

    /**
     * Renders the PhotoView as currently transformed into a view-sized RGB_565 bitmap, so
     * rotation, flip and zoom are already applied to the pixels that get cropped.
     */
    private Bitmap getCurrentDisplayedImage() {
        Bitmap result = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(result);
        mImageView.draw(c);
        return result;
    }

    /**
     * this method will return the cropped portion of the image.
     *
     * @return cropped image {@link Bitmap}
     */
    public Bitmap getCroppedImage() {
        Bitmap bitmap = getCurrentDisplayedImage();
        Rect actualImageRect = com.albinmathew.photocrop.cropoverlay.utils.ImageViewUtil.getBitmapRectCenterInside(bitmap, mImageView);

        // The factors convert screen distances inside the image rectangle into bitmap pixels, e.g.
        // a 540-wide rectangle over a 1080-wide bitmap gives 2.
        float scaleHeight = (float) bitmap.getHeight() / actualImageRect.height();
        float scaleWidth = (float) bitmap.getWidth() / actualImageRect.width();

        float cropX = (com.albinmathew.photocrop.cropoverlay.edge.Edge.LEFT.getCoordinate() - actualImageRect.left) * scaleWidth;
        float cropY = (com.albinmathew.photocrop.cropoverlay.edge.Edge.TOP.getCoordinate() - actualImageRect.top) * scaleHeight;

        float croppedWidth = com.albinmathew.photocrop.cropoverlay.edge.Edge.getWidth() * scaleWidth;
        float croppedHeight = com.albinmathew.photocrop.cropoverlay.edge.Edge.getHeight() * scaleHeight;

        // The crop offsets and sizes are truncated to whole pixels before cutting.
        bitmap = Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, (int) croppedWidth,
                (int) croppedHeight);

        // Output size is fixed at 360×360 whatever the frame size; with a non-square frame this
        // stretches the image.
        bitmap = Bitmap.createScaledBitmap(bitmap, 360, 360, false);

        return bitmap;
    }

    /**
     * Writes the crop to a new temporary URI and, on success, passes that URI to the previous
     * fragment through whichever callback matches its type before closing. Any other previous
     * fragment type receives nothing.
     */
    private void saveUploadCroppedImage() {

        mSaveUri = prepareTempFile();
        final boolean isSaved = saveOutput();

        if(isSaved) {
            final BaseFragment previousFragment = getPreviousFragment();

            if(previousFragment instanceof ProfilePictureFragment) {
                ((ProfilePictureFragment)previousFragment).updateUi(mSaveUri);
            } else if (previousFragment instanceof EditProfileFragment) {
                ((EditProfileFragment)previousFragment).showAvatarPreview(mSaveUri);
            }else if (previousFragment instanceof MessengerChatFragment) {
                ((MessengerChatFragment)previousFragment).onImageCropped(mSaveUri);
            }
            else if (previousFragment instanceof GroupMessageSettingFragment) {
                ((GroupMessageSettingFragment)previousFragment).showAvatar(mSaveUri);
            }
            finishFragment();
        } else {
            Toast.makeText(getApplicationContext(), "Unable to save Image into your device.", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Compresses the crop as JPEG at quality 90 into mSaveUri through the content resolver; an
     * IOException makes it return false, and the stream is closed in every case.
     */
    private boolean saveOutput() {
        Bitmap croppedImage = getCroppedImage();
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getBaseActivity().getContentResolver().openOutputStream(mSaveUri);
                if (outputStream != null) {
                    croppedImage.compress(mOutputFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (outputStream != null) try { outputStream.close(); } catch (IOException ignored) { }
            }
            // The cropped bitmap is recycled only after writing, because compress still reads it.
            croppedImage.recycle();
            return true;
        } else {
            Log.e("Save err", "not defined image url");
            return false;
        }

    }

}
