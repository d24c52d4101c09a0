package com.valralix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tinting helpers that go through DrawableCompat, so tinting also works on API levels without
 * native drawable tint.
 */
public class DrawableUtils {

    /**
     * Get a colored drawable from a bitmap and color resource id
     *
     * @param context Context
     * @param bitmap  Original bitmap
     * @param colorId The color resource id
     * @return A colored drawable from a bitmap and color resource id
     */
    public static Drawable getTintedDrawableOfColorResId(Context context, Bitmap bitmap, int colorId) {
        // Passing the resources lets the bitmap drawable take the display density instead of the
        // default.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        return getTintedDrawable(context, bitmapDrawable, ContextCompat.getColor(context, colorId));
    }

    /**
     * Get a colored drawable from a bitmap and color integer value
     *
     * @param original Original bitmap
     * @param color    The color to be set
     * @return A colored drawable from a bitmap and color integer value
     */
    public static Drawable getTintedDrawable(Context context, Bitmap original, int color) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), original);
        return getTintedDrawable(context, bitmapDrawable, color);
    }

    /**
     * Get a colored drawable from a drawable and color integer value
     *
     * @param original Original drawable
     * @param color    The color to be set
     * @return A colored drawable from a drawable and color integer value
     */
    public static Drawable getTintedDrawable(Context context, Drawable original, int color) {
        // wrap may return the same instance on newer API levels, so the tint can also show on the
        // original drawable and anything sharing its state.
        Drawable drawable = DrawableCompat.wrap(original);
        DrawableCompat.setTint(drawable, color);
        // SRC_IN keeps the drawable's alpha and replaces its color: opaque pixels take the tint
        // and transparent ones stay transparent.
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
