/*
 * View and drawable helpers: API-level shims, backgrounds that keep padding, tinted, gray or
 * translucent drawable copies, rounded GradientDrawables, sizing checks and web view teardown.
 * Helpers that alter an existing drawable first copy it with deepCloneDrawable, so the change does
 * not reach other users of the same drawable state. The copy is then applied through setBackground
 * or setImageDrawable. Backgrounds set here go through setBackground, which puts the padding back
 * on API levels below 21, and then through setBackgroundCompat for the API 16 method split.
 */
package com.valralix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valralix.R;

public class ViewUtils {

    public static final void fixTabHostsBug2516(final FragmentTabHost fragmentTabHost) {
        // Each call registers one more listener, so call it once per tab host. On every attach it
        // removes the tab host from its view tree observer's touch-mode change listeners.
        // Detaching does nothing.
        fragmentTabHost.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                fragmentTabHost.getViewTreeObserver().removeOnTouchModeChangeListener(fragmentTabHost);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static View findCircleImageView(SwipeRefreshLayout swipeRefreshLayout){
        // Returns the first child that is an ImageView, or null if there is none.
        for (int i = 0; i < swipeRefreshLayout.getChildCount(); i++){
            if (swipeRefreshLayout.getChildAt(i) instanceof ImageView){
                return swipeRefreshLayout.getChildAt(i);
            }
        }
        return null;
    }

    public static boolean isSwipeIconDismiss(View mSwipeIcon){
        // The icon counts as dismissed if any one holds: it is GONE, it has alpha 0, or it is
        // scaled to 0 on either axis.
        return mSwipeIcon.getVisibility() == View.GONE || ViewCompat.getAlpha(mSwipeIcon) == 0 || mSwipeIcon.getScaleX() == 0 || mSwipeIcon.getScaleY() == 0;
    }

    public static void setViewPaddingTop(View view, int paddingTop) {
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setTextSize(TextView view, int resId){
        // getDimension already gives pixels, so COMPLEX_UNIT_PX stops the value being scaled a
        // second time as sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(resId));
    }

    public static Drawable getDrawable(Context context, int resId){
        // The context theme is passed so that theme attributes inside the drawable resolve.
        return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
    }

    public static int getColor(Context context, int colorId){
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * Do not set the background drawable directly to the view, this will overwrite the layout padding
     * @param view which needs to set background drawable
     *
     */
    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT < 21) {
            // Padding is reset on drawable set.
            int paddingBottom = view.getPaddingBottom();
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            int paddingTop = view.getPaddingTop();
            setBackgroundCompat(view, background);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            setBackgroundCompat(view, background);
        }
    }

    /**
     * Implements setBackground using setBackgroundDrawable in versions < 16 and setBackground for
     * versions >= 16
     */
    public static void setBackgroundCompat(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // The theme must resolve actionBarSize to a dimension resource, because resourceId is then
        // read as a pixel size.
        context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        return context.getResources().getDimensionPixelSize(tv.resourceId);
    }

    public static boolean isEnableHeaderScroll(ViewGroup view){
        // A null view or one with no children never allows header scroll.
        if (view == null || view.getChildCount() <= 0){
            return false;
        }

        int contentHeight = view.getChildAt(0).getHeight();
        // Both must hold: the view can scroll down, and its first child is taller than the view
        // plus one action bar. Example: view 1000 px, bar 168 px, child 1200 px gives 1200 > 1168,
        // so true. A 1100 px child gives false.
        if (ViewCompat.canScrollVertically(view, 1) &&
                contentHeight > view.getHeight() + getActionBarHeight(view.getContext())){
            return true;
        }

        return false;
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Below API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public static Drawable deepCloneDrawable(Drawable drawable) {
        // newDrawable shares the constant state, and mutate gives the copy its own state so that
        // later filters or alpha do not change other drawables. The drawable must return a
        // non-null constant state.
        return drawable.getConstantState().newDrawable().mutate();
    }

    public static void setViewBackgroundGray(View view, boolean isSelected) {
        // No background means nothing changes.
        Drawable currentDrawable = view.getBackground();
        if (currentDrawable != null) {
            Drawable cloneDrawable = deepCloneDrawable(currentDrawable);
            if (isSelected) {
                // Selected: the whole view goes to half alpha and gray is drawn over the opaque
                // pixels. Unselected restores full alpha and clears the filter.
                view.setAlpha(0.5f);
                cloneDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            }
            else {
                view.setAlpha(1f);
                cloneDrawable.setColorFilter(null);
            }
            setBackground(view, cloneDrawable);
        }
    }

    public static void setImageViewDrawableDisableAlpha(ImageView imageView) {
        Drawable currentDrawable = imageView.getDrawable();
        if (currentDrawable != null) {
            Drawable cloneDrawable = deepCloneDrawable(currentDrawable);
            // 130 of 255, about 51% opacity, on a copy so the original drawable keeps its alpha.
            cloneDrawable.setAlpha(130);
            imageView.setImageDrawable(cloneDrawable);
        }
    }

    public static void setImageViewDrawableDisableGray(ImageView imageView) {
        // No drawable means nothing changes.
        Drawable currentDrawable = imageView.getDrawable();
        if (currentDrawable != null) {
            Drawable convertDrawable = convertDrawableToGrayScale(currentDrawable);
            imageView.setImageDrawable(convertDrawable);
        }
    }

    public static Drawable convertDrawableToGrayScale(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Gray SRC_ATOP keeps the shape but colours all opaque pixels gray, and alpha 130 also
        // makes it translucent.
        Drawable res = deepCloneDrawable(drawable);
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        res.setAlpha(130);
        return res;
    }

    public static void clearWebviewCookie(WebView webView) {
        // Acts only on a web view that is still attached to a parent. Afterwards the view is
        // destroyed and must not be used again.
        if (webView != null && webView.getParent() != null) {
            webView.stopLoading();
            // CookieSyncManager is set up before CookieManager is used. CookieManager.getInstance
            // is shared by the whole app, so its cookies are cleared everywhere, not just in this
            // view.
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            // true also removes disk-cached files, not only memory.
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
            }
            webView.destroy();
        }
    }

    public static Drawable setCornerTopGradientDrawable(float fill, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Radii go as x,y pairs for top-left, top-right, bottom-right and bottom-left. So only the
        // two top corners are rounded and the bottom ones stay square.
        drawable.setCornerRadii(new float[]{fill, fill, fill, fill, 0, 0, 0, 0});
        drawable.setStroke(0, 0);
        return drawable;
    }

    /**
     * radius must hold the eight x,y values for the four corners, in the same order as
     * setCornerTopGradientDrawable.
     */
    public static Drawable makeCornerGradientDrawable(int stroke, int strokeColor, int fill, float[] radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadii(radius);
        drawable.setStroke(stroke, strokeColor);
        return drawable;
    }

    /**
     * One radius for all four corners. stroke is a width in pixels and both colours are colour
     * values.
     */
    public static Drawable makeCornerGradientDrawable(int stroke, int strokeColor, int fill, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(radius);
        drawable.setStroke(stroke, strokeColor);
        return drawable;
    }

    /**
     * Here fill and strokeColor are colour resource ids, and stroke and radius are dimension
     * resource ids turned into pixel offsets.
     */
    public static Drawable makeCornerGradientDrawable(Context context, int stroke, int strokeColor, int fill, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getColor(context, fill));
        drawable.setCornerRadius(context.getResources().getDimensionPixelOffset(radius));
        drawable.setStroke(context.getResources().getDimensionPixelOffset(stroke), getColor(context, strokeColor));
        return drawable;
    }

    public static void setViewBackgroundWithoutResettingPadding(View view, int resId) {
        // Goes through setBackground so the view keeps its padding.
        setBackground(view, getDrawable(view.getContext(), resId));
    }

    public static void setColorFilterBackground(View view, int bg, int color) {
        setBackground(view, getColorFilterDrawable(view.getContext(), bg, color));
    }

    public static void setColorFilterBackground(View view, int color) {
        // Tints the view's current background instead of loading one from a resource.
        setBackground(view, getColorFilterDrawable(view.getContext(), view.getBackground(), color));
    }

    public static Drawable getColorFilterDrawable(Context context, Drawable drawable, int color) {
        return DrawableUtils.getTintedDrawable(context, drawable, color);
    }

    public static Drawable getColorFilterDrawable(Context context, int drawableId, int color) {
        Drawable drawable = getDrawable(context, drawableId);
        return getColorFilterDrawable(context, drawable, color);
    }

    public static void clearFocus(View view){
        // Turning focusability off after clearFocus makes the view give up focus. Turning it back
        // on lets it take focus again later.
        view.clearFocus();
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
    }

    /**
     * Sets the height to one item's height times the number of rows, as rows = ceil(items /
     * columns). Example: 7 items in 3 columns gives (7+2)/3 = 3 rows, so 3 × item height. With no
     * more items than columns, one item height is used. This is an instance method, unlike the
     * rest of the class.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        View listItem = listAdapter.getView(0, null, gridView);
        // measure(0, 0) means unspecified width and height, so the item takes its natural size.
        // Every row is assumed to be as tall as item 0.
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        if( items > columns ){
            rows = (items + columns - 1) / columns;
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    public static void setVisibility(View view, boolean isVisible) {
        // A null view is ignored. false means GONE, so the view also gives up its layout space.
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setTextFromHtml(TextView textView, String text) {
        textView.setText(fromHtml(text));
    }

    public static Spanned fromHtml(String text) {
        // FROM_HTML_MODE_LEGACY on API 24+ keeps the same parsing as the older single-argument
        // call.
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        else {
            return Html.fromHtml(text);
        }
    }

    public static DisplayMetrics getDeviceSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        // An Activity reads from its own window's display. Any other context uses its resources'
        // metrics.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        else {
            metrics = context.getResources().getDisplayMetrics();
        }

        // If either size is 0, the metrics are filled again from the WINDOW_SERVICE default
        // display when that service exists.
        if (metrics.widthPixels == 0 || metrics.heightPixels == 0) {
            Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                ((WindowManager) windowManager).getDefaultDisplay().getMetrics(metrics);
            }
        }

        Log.i("a", "Device width = " + metrics.widthPixels + " && height = " + metrics.heightPixels);
        return metrics;
    }
}
