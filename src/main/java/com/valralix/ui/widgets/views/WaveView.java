/*
 * Hosts short-lived floating icons. Each addFloatingImage call adds a 30dp ImageView with a random
 * icon, rotation and half opacity, then moves it for 3.5 seconds along a random sine-shaped path
 * that createWavePath builds and PathAnimation plays. At the end of the path, PathAnimation pins
 * the image at the last point and doubles its size. The listener here then swaps in a tinted burst
 * drawable and removes the image 200 ms later.
 */
package com.valralix.ui.widgets.views;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valralix.R;
import com.valralix.ui.widgets.views.a.PathAnimation;
import com.valralix.utils.DeviceUtils;

import java.util.Random;

public class WaveView extends RelativeLayout {
    // parameters of the random wave width
    public int amplitude = 4;
    public int baseOffset = 20;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
    }

    /**
     * This will return wave path on the screen
     *
     * @param boundsF bounds of this view
     * @param view    view that will float along the path
     * @return random wave path
     */
    public Path createWavePath(RectF boundsF, View view) {
        // The start column and baseline sit 20dp in from the right and bottom edges, less the
        // floating view's own size, so the path begins near the bottom-right corner of this
        // layout.
        float xOffset = boundsF.width() - DeviceUtils.dp2Px(getContext(), 20) - view.getWidth();
        float yOffset = boundsF.height() - DeviceUtils.dp2Px(getContext(), 20) - view.getHeight();

        Path wavePath = new Path();

        Random random = new Random();

        // random.nextInt() can be negative, so the phase seed lies in -999..999 degrees; it only
        // shifts where on the sine cycle the wave starts.
        float waveSeed = random.nextInt() % 1000;
        // This parses as ((nextInt() % amplitude) * 4). With amplitude 4 and baseOffset 20 the
        // remainder is -3..3, giving 20 + (-12..12) - 4, a peak width of 4 to 28 pixels.
        float waveWidth = baseOffset + (random.nextInt() % amplitude * 4) - amplitude;

        // The path starts up to 35dp above the inset baseline and ends somewhere in the top 40dp;
        // if startY lands below endY the loop never runs and the path is empty.
        float startY = yOffset - random.nextInt((int) DeviceUtils.dp2Px(getContext(), 35));
        float endY = random.nextInt((int) DeviceUtils.dp2Px(getContext(), 40));

        float prevOffsetX = 0;

        // The loop walks upward one pixel at a time, and y is used as an angle in degrees, so the
        // horizontal swing repeats every 360 pixels of height.
        for (float y = startY; y >= endY; y--) {

            float offsetWaveX = (float) (waveWidth * Math.sin((y + waveSeed) * Math.PI / 180));


            if (y == startY) {
                wavePath.moveTo(xOffset, y);
                prevOffsetX = offsetWaveX;
            } else {
                // Subtracting the first offset makes the path start exactly at xOffset and swing
                // to either side of it by at most twice waveWidth.
                wavePath.lineTo(xOffset + offsetWaveX - prevOffsetX, y);
            }
        }

        return wavePath;
    }

    private float randomRotation() {
        Random random = new Random();
        return (float) (Math.random() * 360);
    }

    private int getRandomImageResourceNumber() {
        Random random = new Random();
        return random.nextInt(18);
    }

    private int getRandomBoomImageResource() {
        Random random = new Random();
        int i = random.nextInt(18);
        // Picks one of the line_ burst drawables; an index without a case returns line_15.
        switch (i) {
            case 0:
                return R.drawable.line_1;
            case 1:
                return R.drawable.line_2;
            case 2:
                return R.drawable.line_3;
            case 3:
                return R.drawable.line_4;
            case 4:
                return R.drawable.line_5;
            case 5:
                return R.drawable.line_6;
            case 6:
                return R.drawable.line_7;
            case 7:
                return R.drawable.line_8;
            case 8:
                return R.drawable.line_9;
            case 9:
                return R.drawable.line_10;
            case 11:
                return R.drawable.line_11;
            case 12:
                return R.drawable.line_12;
            case 13:
                return R.drawable.line_13;
            case 14:
                return R.drawable.line_14;
            case 15:
                return R.drawable.line_15;
            case 16:
                return R.drawable.line_16;
            case 17:
                return R.drawable.line_17;
        }
        return R.drawable.line_15;
    }

    /**
     * Method  to add floating images
     */

    public void addFloatingImage(View view) {
        final ImageView image = new ImageView(getContext());
        // The index is chosen once and reused when the animation ends, so the burst tint follows
        // the icon group picked here.
        final int iconIndex = getRandomImageResourceNumber();


        image.setImageResource(getIconResource(iconIndex));
        image.setAlpha(0.5f);
        image.setRotation(randomRotation());

        // The bounds come from this layout's current size, so it must already be laid out; the
        // view argument is used only for its width and height.
        RectF boundsF = new RectF(0, 0, getWidth(), getHeight());

        // Path points become matrix translations of the image, which sits at the layout's top-left
        // because it has no rules, so they read as positions inside this layout.
        final PathAnimation pathAnimation = new PathAnimation(createWavePath(boundsF, view), image);
        pathAnimation.setDuration(3500);


        // The image is added before its params are read, because adding it is what gives it
        // default RelativeLayout params to edit.
        this.addView(image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();

        params.width = (int) DeviceUtils.dp2Px(getContext(), 30);
        params.height = (int) DeviceUtils.dp2Px(getContext(), 30);

        pathAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // By now PathAnimation has copied the final point into the image's translation and
                // doubled its params, so clearing the animation matrix leaves it in place at the
                // larger size.
                image.clearAnimation();
                image.setAlpha(1.0f);
                image.setColorFilter(getContext().getResources().getColor(getBoomColorResource(iconIndex)));
                image.setImageResource(getRandomBoomImageResource());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setVisibility(View.VISIBLE);

                // The burst stays visible for 200 ms before the image is removed from this layout.
                image.postDelayed(() -> removeImage(image), 200);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void removeImage(final ImageView image) {
                removeView(image);
            }
        });

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(pathAnimation);

        image.startAnimation(animationSet);
    }

    /**
     * Maps the index to an icon group: 0-1 clouds, 2-6 hearts, 7-11 stars and 12-17 the coin, so 6
     * of the 18 indices draw the coin.
     */
    private int getIconResource(int index) {
        switch (index) {
            case 0:
                return R.drawable.cloud_1;
            case 1:
                return R.drawable.cloud_2;
            case 2:
                return R.drawable.heart_1;
            case 3:
                return R.drawable.heart_2;
            case 4:
                return R.drawable.heart_3;
            case 5:
                return R.drawable.heart_4;
            case 6:
                return R.drawable.heart_5;
            case 7:
                return R.drawable.star_1;
            case 8:
                return R.drawable.star_2;
            case 9:
                return R.drawable.star_3;
            case 10:
                return R.drawable.star_4;
            case 11:
                return R.drawable.star_5;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return R.drawable.coin;
        }
        return 0;
    }

    /**
     * Gives the burst tint by icon index: 0-9 each have a colour, 12-17 share boom_color_10, and
     * 10, 11 or any other index get color_white.
     */
    private int getBoomColorResource(int index) {
        switch (index) {
            case 0:
                return R.color.boom_color_1;
            case 1:
                return R.color.boom_color_2;
            case 2:
                return R.color.boom_color_3;
            case 3:
                return R.color.boom_color_4;
            case 4:
                return R.color.boom_color_5;
            case 5:
                return R.color.boom_color_6;
            case 6:
                return R.color.boom_color_7;
            case 7:
                return R.color.boom_color_8;
            case 8:
                return R.color.boom_color_9;
            case 9:
                return R.color.boom_color_10;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return R.color.boom_color_10;
        }
        return R.color.color_white;
    }
}
