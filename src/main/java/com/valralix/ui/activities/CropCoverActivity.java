/*
 * Lets the user pan, zoom, rotate and flip an image, read from an intent URI, inside a fixed crop
 * frame, then writes the framed area as a JPEG to a cache file and returns its URI as the activity
 * result. The image is decoded off the UI thread, and its minimum zoom is set so it fills the
 * frame. On confirm, the view as drawn is snapshotted, cut to the frame's Edge coordinates, shrunk
 * when wider than 688 pixels, and saved. saveAndFinish sets croppedUri before saveCroppedBitmap
 * reads it. Back returns RESULT_CANCELED with no data.
 */
package com.valralix.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.albinmathew.photocrop.cropoverlay.edge.Edge;
import com.albinmathew.photocrop.photoview.PhotoView;
import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.analytics.ScreenTracker;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.utils.BitmapUtils;
import com.valralix.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class CropCoverActivity extends AppCompatActivity {
  @BindView(R.id.iv_photo) PhotoView mImageView;
  @BindView(R.id.tv_toolbar_title) TextView tvToolbarTitle;
  @BindView(R.id.iv_toolbar_back) ImageView ivToolbarBack;
  @BindView(R.id.iv_toolbar_right1) ImageView ivToolbarRight1;
  @BindView(R.id.loading_view) View loadingView;
  /**
   * Zoom that makes the image cover the crop frame; it stays 1 until onBitmapLoaded computes it.
   */
  private float scale = 1f;
  private Uri imageUri;
  private final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
  /**
   * Set in saveAndFinish just before saving, and placed into the result intent when the save
   * succeeds.
   */
  private Uri croppedUri = null;
  private AnalyticsTracker reporter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crop_cover);
    imageUri = getIntent().getParcelableExtra("image_uri");
    // Binding must run before any of the view fields below are touched, since they are null until
    // then.
    ButterKnife.bind(this);
    mImageView.addListener(() -> computeCropRect());
    tvToolbarTitle.setText(R.string.add_cover);
    ivToolbarRight1.setVisibility(View.VISIBLE);
    ivToolbarRight1.setImageResource(R.drawable.tick_confirm);
    ivToolbarRight1.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.color_white),
        PorterDuff.Mode.SRC_IN);
    ivToolbarRight1.setOnClickListener(this::onConfirmClicked);
    ivToolbarBack.setOnClickListener(this::onBackClicked);
    loadImage();
    reporter = new AnalyticsTracker(((MyApplication) getApplication()).getMixpanel());
  }

  /**
   * Truncates each float Edge coordinate to int to form the frame's rectangle in view pixels.
   */
  private static Rect computeCropRect() {
    return new Rect(
        (int) Edge.LEFT.getCoordinate(),
        (int) Edge.TOP.getCoordinate(),
        (int) Edge.RIGHT.getCoordinate(),
        (int) Edge.BOTTOM.getCoordinate());
  }

  private void onConfirmClicked(View view) {
    saveAndFinish();
  }

  private void onBackClicked(View view) {
    setResult(RESULT_CANCELED);
    finish();
  }

  private void loadImage() {
    loadingView.setVisibility(View.VISIBLE);
    // Decoding runs on a background thread; the continuation runs on the UI thread because it
    // changes views.
    Task.callInBackground(this::decodeBitmap)
        .continueWith(this::onBitmapLoaded, Task.UI_THREAD_EXECUTOR);
  }

  private BitmapDrawable decodeBitmap() throws Exception {
    Bitmap bitmap = BitmapUtils.getBitmap(getApplicationContext(), imageUri, null, 1024);
    return new BitmapDrawable(getResources(), bitmap);
  }

  /**
   * A cancelled or failed decode hides the spinner and shows the error message, leaving the image
   * view empty. Returns null as the continuation's Void result.
   */
  private Void onBitmapLoaded(Task<BitmapDrawable> task) throws Exception {
    if (task.isCancelled() || task.isFaulted()) {
      loadingView.setVisibility(View.GONE);
      Toast.makeText(this, task.getError().getMessage(), Toast.LENGTH_SHORT).show();
    }
    else {
      Drawable drawable = task.getResult();
      int height = drawable.getIntrinsicHeight();
      int width = drawable.getIntrinsicWidth();
      float minScaleWidth = Edge.getWidth() / (float) width;
      float minScaleHeight = Edge.getHeight() / (float) height;
      // Taking the larger ratio makes the scaled image at least as big as the frame in both
      // directions. Example: a 600x450 frame and a 1200x600 image give ratios 0.5 and 0.75, so
      // scale is 0.75 and the image shows at 900x450.
      scale = minScaleWidth < minScaleHeight ? minScaleHeight : minScaleWidth;
      Log.d("minScale", width + "c" + height);
      Log.d("minScale", scale + "");
      // The zoom range runs from scale to three times scale, with the medium level at twice scale,
      // so the user cannot zoom out past covering the frame.
      mImageView.setMaximumScale(scale * 3);
      mImageView.setMediumScale(scale * 2);
      mImageView.setMinimumScale(scale);
      mImageView.setImageDrawable(drawable);
      mImageView.setScale(scale);
      mImageView.setScaleType(ImageView.ScaleType.CENTER);
      loadingView.setVisibility(View.GONE);
    }
    return null;
  }

  /**
   * Draws the view as currently displayed, including zoom, pan, rotation and flip, into a bitmap
   * the size of the view. RGB_565 drops alpha and uses two bytes per pixel.
   */
  private Bitmap captureView() {
    Bitmap snapshot = Bitmap.createBitmap(mImageView.getWidth(),
        mImageView.getHeight(),
        Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(snapshot);
    mImageView.draw(canvas);
    return snapshot;
  }

  public Bitmap getCroppedBitmap() {
    Bitmap snapShot = captureView();
    // The crop starts at the LEFT and TOP edges. The snapshot is recycled right after this and must
    // not be used again.
    Bitmap cropped = Bitmap.createBitmap(snapShot, (int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
        (int) Edge.getWidth(), (int) Edge.getHeight());
    snapShot.recycle();
    // Wider crops are resized to exactly 688x516 regardless of their own height, so the output
    // keeps its shape only when the frame is 4:3. Example: a 900x675 crop becomes 688x516, while a
    // 600-wide crop is kept as is.
    if (cropped.getWidth() > 688) {
      Bitmap scaled = Bitmap.createScaledBitmap(cropped, 688,
          516, false);
      cropped.recycle();
      return scaled;
    }
    return cropped;
  }

  /**
   * The random UUID gives each save a distinct name. The external cache is used when the SD card
   * check passes, otherwise the internal cache. The file itself is created only when a stream is
   * opened on it.
   */
  protected Uri createOutputUri() {
    File file;
    String name = UUID.randomUUID() + "_cropped_photo.jpg";
    if (SystemUtils.isSDCardPresent(getApplicationContext())) {
      file = new File(getExternalCacheDir(), name);
      return Uri.fromFile(file);
    } else {
      file = new File(getCacheDir(), name);
      return Uri.fromFile(file);
    }
  }

  private void saveAndFinish() {
    croppedUri = createOutputUri();
    // On failure the activity stays open so the user can try again, and the error is shown and
    // sent to analytics.
    if (saveCroppedBitmap()) {
      Intent intent = new Intent();
      intent.setData(croppedUri);
      setResult(RESULT_OK, intent);
      finish();
    } else {
      Toast.makeText(getApplicationContext(), R.string.save_cropped_image_error, Toast.LENGTH_LONG)
          .show();
      reporter.trackError(getString(R.string.save_cropped_image_error),
              (String) null);
    }
  }

  private boolean saveCroppedBitmap() {
    Bitmap croped = getCroppedBitmap();
    if (croppedUri != null) {
      OutputStream outputStream = null;
      try {
        outputStream = getContentResolver().openOutputStream(croppedUri);
        if (outputStream != null) {
          // Writes JPEG at quality 100, the highest setting compress accepts.
          croped.compress(compressFormat, 100, outputStream);
        }
      } catch (IOException ex) {
        ex.printStackTrace();
        reporter.trackError(null,
            "CropCoverActivity".concat(
                ".saveOutput failed ---").concat(String.valueOf(ex.getMessage())));
        // The finally block still closes the stream before this return takes effect.
        return false;
      } finally {
        closeQuitely(outputStream);
      }
      croped.recycle();
    } else {
      Log.e("Save err", "not defined image url");
      return false;
    }
    return true;
  }

  /**
   * Close errors are ignored because the write has already decided the outcome.
   */
  private static void closeQuitely(OutputStream outputStream) {
    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (IOException ignored) {
      }
    }
  }

  @OnClick({R.id.rotateLeft, R.id.rotateRight, R.id.flip})
  void onClick(View view) {
    // Repeated taps within the application's debounce window are dropped here.
    if (!MyApplication.getInstance().debounceClick(view)) {
      return;
    }
    switch (view.getId()) {
      case R.id.rotateLeft:
        // Passes the view's current rotation offset by minus or plus 90 degrees.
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

  @Override protected void onResume() {
    super.onResume();
    // A new tracker is built on each resume, so the screen is reported every time the activity
    // returns to the foreground.
    new ScreenTracker(((MyApplication) getApplication()).getTracker())
        .trackScreen("ImageCropScreen");
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the tracker created in onCreate.
    reporter.release();
  }
}
