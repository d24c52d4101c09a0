package com.valralix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows and hides the soft keyboard, and tells listeners when it opens or closes.
 * <p>
 * The keyboard is taken as shown when the visible window frame is shorter than the root view by
 * more than a quarter of the root's height.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) return;
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            focused = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(focused);
    }

    public static void hideSoftKeyboard(EditText editText) {
        hideSoftKeyboard((View) editText);
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(EditText editText) {
        showSoftKeyboard((TextView) editText);
    }

    public static void showSoftKeyboard(TextView textView) {
        if (textView == null) return;
        textView.requestFocus();
        InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens the keyboard for the view after the given delay, once the view can take focus.
     */
    public static void showDelayKeyboard(View view, long delayMillis) {
        if (view == null) return;
        view.postDelayed(() -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
    }

    /**
     * Hides the keyboard that a field inside the given view hierarchy opened, and takes the focus
     * off that field.
     */
    public static void hideSoftKeyboardViewGroup(Activity activity, View view) {
        if (activity == null || view == null) return;
        View focused = view.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardShow(Activity activity) {
        if (activity == null) return false;
        View root = activity.getWindow().getDecorView().getRootView();
        return getKeyboardHeight(root) > 0;
    }

    /**
     * Height the keyboard takes from the root view, or 0 when it is hidden.
     */
    private static int getKeyboardHeight(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getHeight();
        int heightDiff = rootHeight - visible.bottom;
        return heightDiff > rootHeight / 4 ? heightDiff : 0;
    }

    /**
     * Watches the layout of the activity's window and calls the listener once each time the
     * keyboard opens (with its height) or closes (with the last height). The returned listener
     * can be removed from the view's ViewTreeObserver to stop watching.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener setKeyboardChangeListener(View view, KeyboardChangeListener listener, Activity activity) {
        final View root = activity != null ? activity.getWindow().getDecorView().getRootView() : view.getRootView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                int keyboardHeight = getKeyboardHeight(root);
                if (keyboardHeight > 0 && !shown) {
                    shown = true;
                    lastHeight = keyboardHeight;
                    listener.onKeyboardShow(keyboardHeight);
                } else if (keyboardHeight == 0 && shown) {
                    shown = false;
                    listener.onKeyboardHide(lastHeight);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public interface KeyboardChangeListener {
        void onKeyboardShow(float keyboardHeight);

        void onKeyboardHide(float keyboardHeight);
    }
}
