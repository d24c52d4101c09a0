/*
 * Screen shown after a live stream ends. It fetches the stream's statistics for the STREAM_ID
 * extra of the current intent, fills the text views with duration and counts, and passes the stats
 * to the error reporter. Leaving by the home button or by back finishes this screen and the
 * registered RtmpLiveStreamActivity, then switches the registered MainActivity to its home
 * fragment. A FragmentStackManager over R.id.frame_content is created in onCreate and returned by
 * getNavigator.
 */
package com.valralix.ui.activities.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.analytics.ScreenTracker;
import com.valralix.models.livestream.LiveStatsModel;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.LiveStreamApi;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.base.ActivityRegistry;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.fragments.base.FragmentStackManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LiveEndActivity extends BaseActivity {

    @BindView(R.id.tvViewer)
    TextView tvViewer;
    @BindView(R.id.tvNewFan)
    TextView tvNewFan;
    @BindView(R.id.tvHearts)
    TextView tvHearts;
    @BindView(R.id.tvGifts)
    TextView tvGifts;
    @BindView(R.id.btnHome)
    TextView btnHome;
    @BindView(R.id.tvTime)
    TextView tvTime;

    /**
     * Holds the intent whose STREAM_ID is read by loadLiveStats and passed to reportLiveEnd;
     * onNewIntent replaces it, so a reused instance reports the newest stream.
     */
    Intent intent;
    private FragmentStackManager fragmentSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_end);

        // Binding comes after setContentView so the views exist when the fields are looked up.
        ButterKnife.bind(this);

        fragmentSwitcher = new FragmentStackManager(getLifecycle(), getSupportFragmentManager(), R.id.frame_content);
        // intent is set before loadLiveStats because the request reads its extra.
        intent = getIntent();
        loadLiveStats();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        loadLiveStats();
    }

    /**
     * Back runs the default handling and then the same exit path as the home button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onHomeClick();
    }

    @OnClick(R.id.btnHome)
    void onHomeClick() {
        finish();
        // Registry lookups can return null when those activities are not registered, so each
        // result is checked before use.
        MainActivity mainActivity = (MainActivity) ActivityRegistry.get(MainActivity.class.getName());
        try {
            // A ClassCastException from this lookup is printed, and the main activity is still
            // switched to home afterwards.
            RtmpLiveStreamActivity activity = (RtmpLiveStreamActivity) ActivityRegistry.get(RtmpLiveStreamActivity.class.getName());
            if (activity != null)
                activity.finish();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        if (mainActivity != null)
            mainActivity.showHomeFragment();
    }

    private void loadLiveStats() {
        showLoading();
        // The loading indicator shown here is hidden first thing in both callbacks, so success,
        // error and failure all clear it.
        LiveStreamApi.getLiveStats(intent.getStringExtra("STREAM_ID"), new Callback<LiveStatsModel>() {
            @Override
            public void onResponse(Call<LiveStatsModel> call, Response<LiveStatsModel> response) {
                hideLoading();
                if (response.body() != null && response.body().isSuccess()) {
                    showLiveStats(response.body());
                } else {
                    // An empty or unsuccessful body is first offered to handleSuspendedResponse;
                    // only when that returns false is the network error dialog shown and the raw
                    // response reported.
                    boolean hasSuspended = handleSuspendedResponse((ResultResponse) response.body());
                    if(!hasSuspended) {
                        showMessageDialog(getString(R.string.error_message_no_network_connection));
                        getErrorReporter().reportError(
                                getString(R.string.error_message_no_network_connection),
                                "LiveEndActivity" + ".getLiveStats.onError --- "+ response.raw().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<LiveStatsModel> call, Throwable t) {
                hideLoading();
                showMessageDialog(getString(R.string.error_message_no_network_connection));
                getErrorReporter().reportError(
                        getString(R.string.error_message_no_network_connection),
                        "LiveEndActivity" + ".getLiveStats.onError --- "+ t.getMessage());
            }
        });
    }

    private void showLiveStats(LiveStatsModel response) {
        // A response missing data or stats leaves the views unchanged and reports nothing.
        if (response == null || response.data == null || response.data.stats == null)
            return;
        LiveStatsModel.Stats stats = response.data.stats;
        // Values under one minute show as 1; otherwise Math.round applies. For example, time 30
        // gives 0.5 and shows 1 with R.string.min, while time 150 gives 2.5, rounds to 3 and uses
        // R.string.mins.
        float est = stats.time / 60.0F;
        int minutes = Math.round(est < 1 ? 1 : est);
        tvTime.setText(getString(minutes == 1 ? R.string.min : R.string.mins, minutes));
        tvViewer.setText(String.valueOf(stats.view));
        tvNewFan.setText(String.valueOf(stats.follow));
        tvHearts.setText(String.valueOf(stats.like));
        tvGifts.setText(String.valueOf(stats.star));

        getErrorReporter().reportHearts(stats.like);
        getErrorReporter().reportLiveEnd(this, minutes, stats, intent);
    }

    @Override
    public FragmentStackManager getNavigator() {
        return fragmentSwitcher;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The EndLiveScreen name is sent on every resume, so each return to the screen is tracked
        // again.
        ScreenTracker tracker = new ScreenTracker(((MyApplication) getApplication()).getTracker());
        tracker.trackScreen("EndLiveScreen");
    }
}
