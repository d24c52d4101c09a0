/*
 * Draws the picture through drawMatrix, which is baseMatrix (fit and center into the padded area)
 * followed by zoomMatrix (the user's zoom and drag). Every touch goes to both detectors; pinch and
 * double tap scale zoomMatrix through zoomBy, and a drag translates it only while zoomed. After
 * each change applyMatrix rebuilds drawMatrix and writes any edge correction back into zoomMatrix.
 * A new drawable or size calls resetZoom, which rebuilds baseMatrix and clears the zoom.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView whose picture can be zoomed with two fingers (up to 4x) or a double tap (2.5x,
 * again to go back), and moved with one finger while zoomed. At normal size the picture is fitted
 * and centered, and swipes go to the parent (e.g. a ViewPager of photos).
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * Identity until the view has a size and the drawable an intrinsic size.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * Product of the factors applied to zoomMatrix, kept between MIN_SCALE and MAX_SCALE; 1 means
     * not zoomed.
     */
    private float scale = MIN_SCALE;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ImageView applies setImageMatrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the last scale event, so zoomBy multiplies it
                // into the current scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1 the target is 2.5, a factor of 2.5; at any zoom above 1, e.g. 3.2, the
                // target is 1 and the factor 1/3.2, centered on the tap.
                float target = scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > MIN_SCALE) {
                    // Scroll distances run from the new position to the old one, so they are
                    // negated to move the picture with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent consumes every event, so click listeners are reached only through
                // this call.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Back to normal size: the picture fitted in the view and centered.
     */
    private void resetZoom() {
        // Called by the superclass constructor before the fields exist.
        if (zoomMatrix == null) return;
        scale = MIN_SCALE;
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Before the first layout these are 0, and a drawable without intrinsic size reports -1;
        // either way baseMatrix stays identity.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the result and recomputes the factor actually applied: at scale 3 a factor of 2
        // would give 6, so scale becomes 4 and zoomMatrix is scaled by 4/3.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the picture from leaving gaps at the view's edges: a side larger than the view stays
     * over it, a smaller side is centered.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            // postConcat applies zoomMatrix after the fit, so gesture focus points in view
            // coordinates can be used directly.
            drawMatrix.postConcat(zoomMatrix);
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = fixTranslation(bounds.left, bounds.right, getWidth() - getPaddingLeft() - getPaddingRight());
            float dy = fixTranslation(bounds.top, bounds.bottom, getHeight() - getPaddingTop() - getPaddingBottom());
            if (dx != 0 || dy != 0) {
                // The correction also goes into zoomMatrix, otherwise the next gesture would start
                // from the uncorrected position.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
            setImageMatrix(drawMatrix);
        }
    }

    /**
     * A picture 300 wide starting at 50 in a 500 view fits, so it moves by (500-300)/2-50 = 50 to
     * start at 100. One 1000 wide starting at 20 moves by -20; one from -600 to 400 moves by 100
     * so its end meets 500.
     */
    private static float fixTranslation(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) return -start;
        if (end < viewSize) return viewSize - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent must not take the moves for its own scrolling.
        if (getParent() != null) {
            // Two fingers also keep the parent out, so a pinch can start from normal size; at
            // scale 1 with one finger the parent may take swipes.
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
        }
        return true;
    }
}
