/*
 * Moves a view along a Path by translating its drawing matrix to the point at the matching
 * fraction of the path's length. On the final frame it also copies that point into the view's real
 * translation and doubles its layout width and height. The view therefore stays there after the
 * animation matrix is cleared.
 */
package com.valralix.ui.widgets.views.a;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class PathAnimation extends Animation {

    private PathMeasure pathMeasure;
    private float[] position = new float[2];
    private View targetView;

    public PathAnimation(Path path, View targetView) {
        pathMeasure = new PathMeasure(path, false);
        this.targetView = targetView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The path is measured once, unclosed, in the constructor; at 0.5 the point lies half the
        // total length along it, and an empty path gives length 0.
        pathMeasure.getPosTan(pathMeasure.getLength() * interpolatedTime, position, null);
        transformation.getMatrix().setTranslate((int) position[0], (int) position[1]);


        if (interpolatedTime >= 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            Log.i("DIMENSION X",""+params.width);
            Log.i("DIMENSION Y",""+params.height);

            Log.i("info", "------------------------- END");
            // Shifting left by half the old width keeps the horizontal centre where it was once
            // the width doubles; y is not adjusted, so the view grows downward.
            targetView.setTranslationX((int) (position[0] - params.width / 2));
            targetView.setTranslationY((int) position[1]);
            // double the view's size at the end of the path
            params.width *= 2;
            params.height *= 2;
            targetView.requestLayout();
            targetView.setLayoutParams(params);

            targetView.setAlpha(1f);
        }
    }
}
