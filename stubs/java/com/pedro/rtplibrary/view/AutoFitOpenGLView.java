// Stand-in for rtmp-rtsp-stream-client-java (com.pedro.rtplibrary.view.AutoFitOpenGLView), which is
// not served.
package com.pedro.rtplibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface. Once setAspectRatio has been called it measures itself to the
 * largest size of that ratio that fits the given area.
 */
public class AutoFitOpenGLView extends SurfaceView {

    private int ratioWidth;
    private int ratioHeight;
    private int maxWidth;
    private int maxHeight;

    public AutoFitOpenGLView(Context context) {
        super(context);
    }

    public AutoFitOpenGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the ratio width:height and the area (maxWidth x maxHeight) to fit it in. A size of 0
     * means the measured size is used for that side.
     */
    public void setAspectRatio(int width, int height, int maxWidth, int maxHeight) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.ratioWidth = width;
        this.ratioHeight = height;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            return;
        }
        int width = maxWidth > 0 ? maxWidth : getMeasuredWidth();
        int height = maxHeight > 0 ? maxHeight : getMeasuredHeight();
        if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}
