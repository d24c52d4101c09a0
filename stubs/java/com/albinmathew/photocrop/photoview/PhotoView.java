// Stand-in for PhotoCrop (com.albinmathew.photocrop.photoview.PhotoView), which is not served.
package com.albinmathew.photocrop.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that can be dragged, pinch-zoomed between the minimum and maximum scale, rotated
 * and flipped. The image is kept covering the bounds given by addListener (the crop window), or
 * the view when there are none.
 */
public class PhotoView extends ImageView {

    private Matrix drawMatrix;
    private ScaleGestureDetector scaleDetector;
    private PhotoViewAttacher.IGetImageBounds boundsListener;
    private ScaleType scaleType;
    private float minScale = 1f;
    private float mediumScale = 1.75f;
    private float maxScale = 3f;
    private float scale = 1f;
    private float rotation;
    private float translateX;
    private float translateY;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private float lastTouchX;
    private float lastTouchY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        drawMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the view's centre and ignores the gesture's focal point, unlike the
                // library's PhotoView, which zooms around the pinch focus.
                scale = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
        updateMatrix();
    }

    public void addListener(PhotoViewAttacher.IGetImageBounds listener) {
        boundsListener = listener;
        updateMatrix();
    }

    /**
     * No ordering check in this stub; the library's PhotoView throws IllegalArgumentException
     * unless minimum < medium < maximum.
     */
    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    /**
     * Stored but never read here, since this stub has no double-tap zoom, whereas the library's
     * PhotoView steps through the medium scale on double tap.
     */
    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateMatrix();
    }

    public void setRotationBy(float rotationDegree) {
        rotation = (rotation + rotationDegree) % 360;
        updateMatrix();
    }

    /**
     * Mirrors the image left to right (horizontal) or top to bottom; a second call undoes it.
     */
    public void flip(boolean horizontal) {
        if (horizontal) {
            flipHorizontal = !flipHorizontal;
        } else {
            flipVertical = !flipVertical;
        }
        updateMatrix();
    }

    /**
     * The view always draws through its own matrix; the type given decides the base fit.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            throw new IllegalArgumentException("ScaleType MATRIX is not supported in PhotoView");
        }
        this.scaleType = scaleType;
        super.setScaleType(ScaleType.MATRIX);
        updateMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        translateX = 0;
        translateY = 0;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count == 0) {
            return true;
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        // Only dragging moves the image; nothing continues after the finger lifts, unlike the
        // library's PhotoView, which flings.
        if (action == MotionEvent.ACTION_MOVE) {
            translateX += focusX - lastTouchX;
            translateY += focusY - lastTouchY;
            updateMatrix();
        }
        lastTouchX = focusX;
        lastTouchY = focusY;
        return true;
    }

    private float getBaseScale(float drawableWidth, float drawableHeight) {
        float widthRatio = getWidth() / drawableWidth;
        float heightRatio = getHeight() / drawableHeight;
        switch (scaleType) {
            case CENTER:
                return 1f;
            case CENTER_CROP:
                return Math.max(widthRatio, heightRatio);
            case CENTER_INSIDE:
                return Math.min(1f, Math.min(widthRatio, heightRatio));
            default:
                return Math.min(widthRatio, heightRatio);
        }
    }

    /**
     * Centres the drawable, scales, flips and rotates it about its centre, adds the drag offset,
     * then moves it back so that it covers the bounds.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        float s = getBaseScale(drawableWidth, drawableHeight) * scale;
        drawMatrix.reset();
        drawMatrix.postTranslate(-drawableWidth / 2f, -drawableHeight / 2f);
        drawMatrix.postScale(flipHorizontal ? -s : s, flipVertical ? -s : s);
        drawMatrix.postRotate(rotation);
        drawMatrix.postTranslate(getWidth() / 2f + translateX, getHeight() / 2f + translateY);

        RectF image = new RectF(0, 0, drawableWidth, drawableHeight);
        drawMatrix.mapRect(image);
        RectF bounds = boundsListener != null
                ? new RectF(boundsListener.getImageBounds())
                : new RectF(0, 0, getWidth(), getHeight());
        float dx = coverOffset(image.left, image.right, bounds.left, bounds.right);
        float dy = coverOffset(image.top, image.bottom, bounds.top, bounds.bottom);
        translateX += dx;
        translateY += dy;
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    /**
     * The shift along one axis that makes [start, end] cover [boundStart, boundEnd], or centres it
     * there when it is too short to cover.
     */
    private static float coverOffset(float start, float end, float boundStart, float boundEnd) {
        if (end - start <= boundEnd - boundStart) {
            return (boundStart + boundEnd) / 2f - (start + end) / 2f;
        }
        if (start > boundStart) {
            return boundStart - start;
        }
        if (end < boundEnd) {
            return boundEnd - end;
        }
        return 0;
    }
}
