/*
 * Converts between dp and px using the display density, reads the status, navigation and action
 * bar heights from platform resources and the theme, and measures the screen in pixels and in
 * inches. The methods are static and keep no state. getScreenSize picks Display.getSize or the
 * older getWidth/getHeight pair by API level. getRealScreenSize and getPhysicScreenSize use
 * getRealMetrics from API 17 and otherwise add the navigation bar resource height to the display
 * metrics height; on any Throwable they return zero (a 0,0 Point or 0.0).
 */
package com.valralix.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * Helper class for device related.
 */
public class DeviceUtils {

    /**
     * Convert px to dp
     *
     * @param context context
     * @param px      px
     * @return dp
     */
    public static float px2Dp(Context context, float px) {
        // Density is the dp-to-px factor, so at density 2.0, 90 px gives 45 dp; the result is a
        // float and is not rounded.
        float scale = context.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    /**
     * Convert dp to px.
     *
     * @param context context
     * @param dp      dp
     * @return Pixel
     */
    public static float dp2Px(Context context, float dp) {
        // At density 3.0, 16 dp gives 48 px; callers that need whole pixels must round the float
        // themselves.
        float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Get the system status bar height
     *
     * @param context Context
     * @return The system status bar height
     */
    public static int getSystemStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimen, so the check below
        // returns 0 instead of throwing on a lookup of id 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Get the system navigation bar height
     *
     * @param context Context
     * @return The system navigation bar height
     */
    public static int getSystemNavigationBarHeight(Context context) {
        // Same lookup as the status bar height; the value is the resource size and does not show
        // whether a navigation bar is on screen.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Get the system action bar height
     *
     * @param context Context
     * @return The system action bar height
     */
    public static int getSystemActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the context's theme has no actionBarSize, leaving
        // the height at 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // The attribute's data is a packed dimension with its unit, so 56 dp at density 2.0
            // resolves to 112 px.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    /**
     * Reports the size Display gives the app, without the navigation bar height that
     * getRealScreenSize adds or the full size getRealMetrics reports.
     */
    public static Point getScreenSize(Context context) {
        // compute screen size
        if (SdkUtils.hasHoneycombMR2())
            return getScreenSizeHoneycombMR2(context);
        else
            return getScreenSizeHoneycombMR2Below(context);
    }

    /**
     * Returns the screen diagonal in inches, or 0.0 if any step throws.
     */
    public static double getPhysicScreenSize(Context context) {
        double physicScreenSize = 0.0;

        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = 0;

            if (resourceId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }

            // Below API 17 the navigation bar height is added to the height, whatever the orientation.
            float heightPixels = displayMetrics.heightPixels + navigationBarHeight;
            float widthPixels = displayMetrics.widthPixels;
            // From API 17, getRealMetrics gives the full display size and replaces the summed
            // height and the width computed above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
                heightPixels = realMetrics.heightPixels;
                widthPixels = realMetrics.widthPixels;
            }

            // xdpi and ydpi are physical pixels per inch on each axis, so the division below
            // yields inches rather than density-independent units.
            float widthDpi = displayMetrics.xdpi;
            float heightDpi = displayMetrics.ydpi;

            float widthInches = widthPixels / widthDpi;
            float heightInches = heightPixels / heightDpi;

            // For 1080 x 1920 px at 420 dpi on both axes, the sides are 2.571 and 4.571 inches and
            // the diagonal is sqrt(6.61 + 20.90), about 5.25 inches.
            physicScreenSize = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
        } catch (Throwable t) {

        }

        return physicScreenSize;
    }

    /**
     * Returns the full display size in pixels, or a 0,0 Point if any step throws.
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navigationBarHeight = 0;

            if (resourceId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }

            float heightPixels = displayMetrics.heightPixels + navigationBarHeight;
            float widthPixels = displayMetrics.widthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics realMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(realMetrics);
                heightPixels = realMetrics.heightPixels;
                widthPixels = realMetrics.widthPixels;
            }

            // The casts truncate. Below API 17 the height includes the navigation bar resource
            // height, as in getPhysicScreenSize.
            point.x = (int) widthPixels;
            point.y = (int) heightPixels;
        } catch (Throwable t) {

        }

        return point;
    }

    /**
     * The annotation only silences lint; getScreenSize calls this only when
     * SdkUtils.hasHoneycombMR2() is true.
     */
    @TargetApi(13)
    private static Point getScreenSizeHoneycombMR2(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // getSize writes into the given Point instead of returning a new one.
        display.getSize(point);

        return point;
    }

    /**
     * Used on API levels without Display.getSize; getWidth and getHeight give the same two values.
     */
    @SuppressWarnings("deprecation")
    private static Point getScreenSizeHoneycombMR2Below(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        point.x = display.getWidth();
        point.y = display.getHeight();

        return point;
    }
}
