// Stand-in for SelectableRoundedImageView (com.github.siyamed.shapeimageview.SelectableRoundedImageView),
// which is not in the served android-shape-imageview 0.9.3.
package com.github.siyamed.shapeimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be clipped to an oval and given a border.
 */
public class SelectableRoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean oval;
    private float borderWidth;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes go only to ImageView here, so corner radii, border and oval set in a layout
     * are ignored, unlike the library's view, which reads them.
     */
    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        borderWidth = width * getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (!oval) {
            super.onDraw(canvas);
        } else {
            clipPath.reset();
            clipPath.addOval(bounds, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0) {
            bounds.inset(borderWidth / 2f, borderWidth / 2f);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRect(bounds, borderPaint);
            }
        }
    }
}
