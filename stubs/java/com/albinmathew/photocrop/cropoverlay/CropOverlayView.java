// Stand-in for PhotoCrop (com.albinmathew.photocrop.cropoverlay.CropOverlayView), which is not
// served.
package com.albinmathew.photocrop.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.albinmathew.photocrop.cropoverlay.edge.Edge;
import com.albinmathew.photocrop.photoview.PhotoViewAttacher;

/**
 * Darkens everything outside a square crop window centred in the view and outlines the window,
 * as a square or a circle. The window is kept in the Edge coordinates.
 */
public class CropOverlayView extends View implements PhotoViewAttacher.IGetImageBounds {

    private static final int MARGIN_SIDE_PX = 50;
    private static final int BACKGROUND_COLOR = 0xB029303F;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outsidePath = new Path();
    private boolean drawCircle;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    /**
     * Nothing is read from attrs, so options that PhotoCrop's own view takes from XML, such as its
     * margins or guidelines, change nothing here; the side margin stays a fixed 50 pixels, and
     * only setDrawCircle changes the outline.
     */
    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(BACKGROUND_COLOR);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
        // Until the view is laid out, the window spans the screen width less the margins.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        placeCropWindow(screenWidth, screenWidth);
    }

    public void setDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
        invalidate();
    }

    @Override
    public Rect getImageBounds() {
        return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeCropWindow(w, h);
    }

    /**
     * The largest square that keeps the side margin inside width x height, centred.
     */
    private void placeCropWindow(int width, int height) {
        float side = Math.max(0, Math.min(width, height) - 2 * MARGIN_SIDE_PX);
        float left = (width - side) / 2f;
        float top = (height - side) / 2f;
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(left + side);
        Edge.BOTTOM.setCoordinate(top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        outsidePath.reset();
        outsidePath.setFillType(Path.FillType.EVEN_ODD);
        outsidePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (drawCircle) {
            float radius = (right - left) / 2f;
            outsidePath.addCircle(left + radius, top + (bottom - top) / 2f, radius, Path.Direction.CW);
            canvas.drawPath(outsidePath, backgroundPaint);
            canvas.drawCircle(left + radius, top + (bottom - top) / 2f, radius, borderPaint);
        } else {
            outsidePath.addRect(left, top, right, bottom, Path.Direction.CW);
            canvas.drawPath(outsidePath, backgroundPaint);
            canvas.drawRect(left, top, right, bottom, borderPaint);
        }
    }
}
