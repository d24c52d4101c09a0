package com.valralix.ui.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralix.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The base fragment
 * This contains a header layout, footer layout and content layout
 */
public abstract class BaseContainerFragment extends ImagePickerFragment {

    protected static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    protected final int REQUEST_CAMERA = 0, REQUEST_SELECT_FILE = 1;

    public boolean isDisableScroll;

    private int counterFragmentCreated;
    private boolean isFragmentAlreadyLoaded;

    protected View mRootViewContainer;

    // Header container and views for header, footer, content
    protected ViewGroup mViewHeaderContainer;
    protected View headerView;
    protected View mViewContent;
    protected View footerView;

    // Container for footer and content
    protected ViewGroup mFooterContainer;
    protected ViewGroup mViewContentContainer;


    /**
     * Return true to put the header view in place of its container
     */
    protected boolean ignoreHeaderContainer() {
        return false;
    }

    /**
     * Return true to put the footer view in place of its container
     */
    protected boolean ignoreFooterContainer() {
        return false;
    }

    /**
     * Return true to use the content view as the root view, without the base container layout
     */
    protected boolean ignoreBaseContainerLayout() {
        return false;
    }

    /**
     * Return true to put the content view in place of its container
     */
    protected boolean ignoreContentContainer() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. On reuse it is detached from its old
        // parent so it can be returned again. A kept root without a parent, once loaded, is
        // returned as is and not rebuilt.
        if (mRootViewContainer != null && mRootViewContainer.getParent() != null) {
            ((ViewGroup) mRootViewContainer.getParent()).removeView(mRootViewContainer);
        } else if (!isFragmentAlreadyLoaded) {
            if (ignoreBaseContainerLayout()) {
                // Without the base layout no header or footer is created, and onCreateFragment
                // gets the root itself.
                mRootViewContainer = onCreateContentView(inflater, container);
                onCreateFragment(mRootViewContainer);
            } else {
                // Base fragment
                mRootViewContainer = safeInflater(inflater, container, R.layout.base_screen_container, false);

                // Container views
                mViewHeaderContainer = (ViewGroup) mRootViewContainer.findViewById(R.id.layout_header);
                mViewContentContainer = (ViewGroup) mRootViewContainer.findViewById(R.id.layout_content);
                mFooterContainer = (ViewGroup) mRootViewContainer.findViewById(R.id.layout_footer);

                // Header view
                headerView = onCreateHeaderView(inflater, mViewHeaderContainer);
                // A view that already has a parent is left in place and not added a second time.
                if (headerView != null && headerView.getParent() == null) {
                    if (!ignoreHeaderContainer()) {
                        mViewHeaderContainer.addView(headerView);
                    } else {
                        replaceView(mViewHeaderContainer, headerView, null);
                    }
                }

                // Footer view
                footerView = onCreateFooterView(inflater, mFooterContainer);
                if (footerView != null && footerView.getParent() == null) {
                    if (!ignoreFooterContainer()) {
                        mFooterContainer.addView(footerView);
                    } else {
                        replaceView(mFooterContainer, footerView, null);
                    }
                }

                // Content view
                mViewContent = onCreateContentView(inflater, mViewContentContainer);
                if (mViewContent != null && mViewContent.getParent() == null) {
                    if (!ignoreContentContainer()) {
                        mViewContentContainer.addView(mViewContent);
                    } else {
                        // The content container's layout params must be RelativeLayout params, or
                        // this cast throws.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewContentContainer.getLayoutParams();
                        // Set below
                        int viewId = getNewId(ignoreHeaderContainer(), mViewHeaderContainer, headerView);
                        // An id of 0 means there is no view to anchor to, so no BELOW rule is
                        // added.
                        if (viewId != 0) {
                            params.addRule(RelativeLayout.BELOW, viewId);
                        }
                        // Set above
                        viewId = getNewId(ignoreFooterContainer(), mFooterContainer, footerView);
                        if (viewId != 0) {
                            params.addRule(RelativeLayout.ABOVE, viewId);
                        }
                        replaceView(mViewContentContainer, mViewContent, params);
                    }
                    // Runs only when a content view was created and had no parent. A null or
                    // already attached content view never reaches onCreateFragment.
                    onCreateFragment(mViewContent);
                }
            }
        }
        return mRootViewContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Counts every view creation, including returns from the back stack.
        counterFragmentCreated++;
        // Set only on the first creation without saved state. After a state restore the flag stays
        // false, and the next onCreateView rebuilds the layout.
        if (savedInstanceState == null && !isFragmentAlreadyLoaded) {
            isFragmentAlreadyLoaded = true;
        }
    }

    @Override
    public int getCounterFragmentCreated() {
        return counterFragmentCreated;
    }

    @Override
    public void setCounterFragmentCreated(int count) {
        counterFragmentCreated = count;
    }

    @Override
    public boolean isRestoredFromBackStack() {
        // True from the second view creation on, e.g. counter 2 after returning from the back
        // stack, and only once the first load was fresh.
        return isFragmentAlreadyLoaded && counterFragmentCreated > 1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showCroutonNotification(Activity activity, String messageId, View.OnClickListener onClickListener) {
        // A duration of 0 selects the default Crouton configuration.
        showCroutonNotification(activity, messageId, 0, onClickListener);
    }

    /**
     * The implement of Crouton for top notification
     * A duration of 0 uses the default configuration, otherwise the Crouton is shown
     * in the activity's root layout with the given duration
     */
    public void showCroutonNotification(Activity activity, String messageId, int durationMillis, View.OnClickListener onClickListener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.crouton_custom_layout, null);

        TextView titleTv = (TextView) customLayout.findViewById(R.id.tv_message);
        // The text is parsed as HTML, so markup in the message is rendered, not shown literally.
        titleTv.setText(Html.fromHtml(messageId));
        customLayout.setOnClickListener(onClickListener);

        Crouton crouton;
        if (durationMillis == 0) {
            crouton = Crouton.make(activity, customLayout);
        } else {
            Configuration configuration = new Configuration.Builder().setDuration(durationMillis).build();
            // The target layout is looked up in getActivity(), not in the activity passed in.
            crouton = Crouton.make(activity, customLayout, (ViewGroup) getActivity().findViewById(R.id.root_activity_layout)).setConfiguration(configuration);
        }
        if (crouton != null) {
            final Crouton finalCrouton = crouton;
            // Only the show call goes through runOnUiThread. The inflating and building above run
            // on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finalCrouton.show();
                }
            });
        }
    }

    public static void updateShortcutViewBadge(Context context, int count) {
        // Throwable is caught so a badge failure never reaches the caller. It is only logged.
        try {
            ShortcutBadger.applyCount(context, count);
            Log.d("getBadge - ", count + "");
        } catch (Throwable e) {
            Log.e("updateShortcutViewBadge", "Unable to execute badge");
        }
    }

    /**
     * Override this to return the header view, otherwise no header
     */
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Override this to return the footer view, otherwise no footer
     */
    protected View onCreateFooterView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * You MUST override this to return the content view
     */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * You MUST override this to init/setup data for the content view here
     */
    protected abstract void onCreateFragment(View contentView);
}
