/*
 * Animates a view's layout height linearly between two pixel values by rewriting its LayoutParams
 * height on every frame and requesting a layout. Each animation lasts 300 ms. start makes the view
 * visible first, while startWithListener leaves visibility as it is.
 */
package com.valralix.ui.widgets.views.a;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Class which handels animation for view height expand
 */
public class HeightAnimation extends Animation {

    private View view;

    private float endHeight;
    private float startHeight;

    public HeightAnimation(View view, float startHeight, float endHeight) {
        this.endHeight = endHeight;
        this.startHeight = startHeight;
        this.view = view;
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear interpolation: going from 100 to 300, interpolatedTime 0.25 gives 150, and the
        // int cast drops any fraction.
        float newHeight = (endHeight - startHeight) * interpolatedTime + startHeight;
        // The view must already have layout params, since their height field is written directly.
        view.getLayoutParams().height = (int) newHeight;
        view.requestLayout();
    }

    public static HeightAnimation start(View view, float from, float to) {
        HeightAnimation animation = new HeightAnimation(view, from, to);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        return animation;
    }

    /**
     * Starts the animation with an animation listener, without changing the view's visibility
     */
    public static HeightAnimation startWithListener(View view, float from, float to) {
        HeightAnimation animation = new HeightAnimation(view, from, to);
        // The attached listener's callbacks are all empty, so this differs from start only in
        // leaving visibility untouched.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
        return animation;
    }

}
