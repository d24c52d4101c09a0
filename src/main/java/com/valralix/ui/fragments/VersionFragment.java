/*
 * Shows a version screen whose retry button appears only after a ForceUpdateEvent arrives on the
 * default EventBus. Tapping the button hides it again and asks the hosting MainActivity to recheck
 * the app version. The fragment is subscribed from onCreate to onDestroy.
 */
package com.valralix.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.events.ForceUpdateEvent;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.base.UserActionFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VersionFragment extends UserActionFragment {
    @BindView(R.id.btn_retry)
    TextView btnRetry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register event
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreateFragment(View parentView) {
        ButterKnife.bind(this, parentView);
        // The button starts hidden, so the user can retry only after a ForceUpdateEvent has been
        // received.
        btnRetry.setVisibility(View.GONE);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_version;
    }

    @OnClick(R.id.btn_retry)
    public void onRetry(View view) {
        // When the host is not a MainActivity, the tap does nothing and the button stays visible.
        if (getActivity() instanceof MainActivity) {
            btnRetry.setVisibility(View.GONE);
            ((MainActivity) getActivity()).checkAppVersion();
        }
    }

    @Subscribe
    public void onForceUpdateEvent(ForceUpdateEvent mForceUpdateEvent) {
      btnRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed fragment whose bound views have
        // been cleared.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
