/*
 * Counts how many times this fragment's view has been created, to tell a view rebuilt from the
 * back stack from a first load, and tints the window's status bar on each view creation. Static
 * helpers move views between parents, and safeInflater returns null instead of throwing.
 */
package com.valralix.ui.fragments.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class StatusBarFragment extends BaseFragment {


    private boolean isFragmentAlreadyLoaded;
    private int counterFragmentCreated;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Counts view creations of this instance, e.g. 1 on first show and 2 once it comes back
        // from the back stack with a new view.
        counterFragmentCreated ++;

        if (savedInstanceState == null) {
            // Set the first time a view is created without saved state; it never reverts to false.
            if (!isFragmentAlreadyLoaded) {
                isFragmentAlreadyLoaded = true;

            }
        }
        // Setting the status bar color needs Lollipop's FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so
        // older versions are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#5FD4C2"));
        }
    }

    public void setCounterFragmentCreated(int counterFragmentCreated) {
        this.counterFragmentCreated = counterFragmentCreated;
    }

    public int getCounterFragmentCreated() {
        return counterFragmentCreated;
    }

    public boolean isRestoredFromBackStack() {
        // True only after a fresh load plus at least one more view creation, e.g. counter 2 with
        // the flag set.
        return isFragmentAlreadyLoaded && counterFragmentCreated > 1;
    }

    public int getNewId(boolean ignoreContainer, View container, View view) {
        // With ignoreContainer set, view's id wins and container is used only when view is null.
        // container must be non-null whenever it is used.
        if (ignoreContainer) {
            if (view != null) {
                return view.getId();
            } else {
                return  container.getId();
            }
        } else {
            return container.getId();
        }

    }

    public static ViewGroup getParent(View view) {
        return (ViewGroup) view.getParent();
    }

    public static void removeView(View view) {
        ViewGroup parent = getParent(view);
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public static void replaceView(View currentView, View newView, ViewGroup.LayoutParams params) {
        ViewGroup parent = getParent(currentView);
        if (parent == null) {
            return;
        }
        // The index is taken before removal so newView takes currentView's place; newView is
        // detached from any old parent first because addView rejects a view that already has one.
        final int index = parent.indexOfChild(currentView);
        removeView(currentView);
        removeView(newView);
        if (params != null) {
            parent.addView(newView, index, params);
        } else {
            parent.addView(newView, index);
        }
    }


    public final View safeInflater(LayoutInflater inflater, ViewGroup container, int resource){
        return safeInflater(inflater,container,resource,false);
    }


    public final View safeInflater(LayoutInflater inflater, ViewGroup container, int resource, boolean val) {

        View view = null;
        try {
            // Returns null when inflation throws, so callers must check the result.
            view = inflater.inflate(resource, container,val);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return view;
    }
}
