// Stand-in for PhotoCrop (com.albinmathew.photocrop.cropoverlay.utils.ImageViewUtil), which is not
// served.
package com.albinmathew.photocrop.cropoverlay.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil {

    /**
     * Where the bitmap would sit in the view with scale type CENTER_INSIDE: shrunk to fit if it is
     * larger than the view, never enlarged, and centred.
     */
    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        double scale = Math.min(1d, Math.min((double) viewWidth / bitmapWidth, (double) viewHeight / bitmapHeight));
        double width = bitmapWidth * scale;
        double height = bitmapHeight * scale;
        int left = (int) Math.round((viewWidth - width) / 2);
        int top = (int) Math.round((viewHeight - height) / 2);
        return new Rect(left, top, left + (int) Math.ceil(width), top + (int) Math.ceil(height));
    }
}
