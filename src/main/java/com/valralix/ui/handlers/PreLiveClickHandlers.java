/*
 * Click handlers for the pre-live screen that read and update a PreLiveViewModel. They toggle the
 * camera flag, share the stream through Facebook, Twitter or the system share sheet, set the mic
 * flag, and go back. Each sharing method returns early while liveInfo is still null, because the
 * share link comes from it. Each handler takes its Activity from the clicked view's context.
 */
package com.valralix.ui.handlers;

import android.app.Activity;
import android.view.View;

import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.data.viewmodel.PreLiveViewModel;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;
import com.valralix.utils.FacebookHelper;
import com.valralix.utils.ShareUtils;
import com.valralix.utils.TwitterHelper;

public final class PreLiveClickHandlers {
    public void toggleSelected(View v, PreLiveViewModel viewModel) {
        // Writes the opposite of the view's current selected state into cameraEnabled; the view's
        // own selected state is not changed here.
        final boolean isSelected = !v.isSelected();
        viewModel.cameraEnabled.set(isSelected);
    }

    public void shareOnFacebook(View v, PreLiveViewModel viewModel) {
        Activity activity = (Activity)v.getContext();
        // The click is tracked before the liveInfo check, so it is counted even when nothing is
        // shared.
        AnalyticsTracker tracker = new AnalyticsTracker(((MyApplication)activity.getApplication()).getMixpanel());
        tracker.track("Streamer share on Facebook clicked");

        if (viewModel.liveInfo.get() == null) {
            return;
        }
        FacebookHelper facebookHelper = new FacebookHelper((BaseActivity)v.getContext());
        facebookHelper.share(viewModel.title.get(), viewModel.liveInfo.get().shareLink);
    }

    public void shareOnTwitter(View v, PreLiveViewModel viewModel) {
        if (viewModel.liveInfo.get() == null) {
            return;
        }
        BaseActivity activity = (BaseActivity)v.getContext();
        TwitterHelper twitterHelper = new TwitterHelper(activity);
        twitterHelper.share(viewModel.liveInfo.get().talents,
                viewModel.title.get(),
                viewModel.liveInfo.get().shareLink);
    }

    public void shareLink(View v, final PreLiveViewModel viewModel) {
        if (viewModel.liveInfo.get() == null) {
            return;
        }

        ShareUtils.shareLink(
                v.getContext(),
                viewModel.liveInfo.get().shareLink,
                v.getContext().getString(R.string.share_link_message)
        );
    }

    /**
     * Sets micEnabled only when hosted by RtmpLiveStreamActivity; elsewhere the click does
     * nothing.
     */
    public void markStreamerVisible(View v, PreLiveViewModel viewModel) {
        if (!(v.getContext() instanceof RtmpLiveStreamActivity)) return;
        viewModel.micEnabled.set(true);
    }

    public void goBack(View v) {
        ((Activity) v.getContext()).onBackPressed();
    }
}
