// Stand-in for PhotoCrop (com.albinmathew.photocrop.photoview.PhotoViewAttacher), which is not
// served. Only its IGetImageBounds interface is used; PhotoView does the zooming itself.
package com.albinmathew.photocrop.photoview;

import android.graphics.Rect;

public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    /**
     * Gives the rectangle (the crop window) that the image must always cover.
     */
    public interface IGetImageBounds {
        Rect getImageBounds();
    }
}
