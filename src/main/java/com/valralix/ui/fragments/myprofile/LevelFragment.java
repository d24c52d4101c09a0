/*
 * Shows the session user's level together with four fixed label and content info rows.
 * onCreateFragment builds a LevelAdapter around an ExperienceModel that holds only the locally
 * known level, then adds the static rows. loadExperience fetches the full experience data when the
 * opening animation ends and on every swipe refresh. It replaces the adapter's experience and
 * redraws the first row.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.ExperienceModel;
import com.valralix.models.LevelInfoModel;
import com.valralix.models.response.ExperienceResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.adapter.LevelAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LevelFragment extends ToolbarFragment {
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created in onCreateFragment; the callbacks in loadExperience assume it already exists.
     */
    LevelAdapter levelAdapter;

    public static LevelFragment newInstance() {
        return new LevelFragment();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_recycler_vs_srl;
    }

    @Override
    protected void onAnimationEnded(boolean opening) {
        super.onAnimationEnded(opening);
        if (opening) {
            loadExperience();
        }
    }

    @Override
    protected void onCreateFragment(View view) {
        getTitleHeaderView().setText(R.string.level);
        getLeftIconHeaderView().setOnClickListener(this::onBackClicked);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background_white));
        // Until the server responds, the adapter knows only the session user's level; the other
        // experience fields keep their defaults.
        ExperienceModel experienceModel = new ExperienceModel();
        experienceModel.level = SessionManager.CURRENT.getUser().level;
        levelAdapter = new LevelAdapter(experienceModel);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        // Four static rows built from pairs of string resources; no network data feeds them.
        levelAdapter.add(new LevelInfoModel(R.string.level_label_go_live, R.string.level_content_go_live));
        levelAdapter.add(new LevelInfoModel(R.string.level_label_receive_gifts, R.string.level_content_receive_gifts));
        levelAdapter.add(new LevelInfoModel(R.string.level_label_increase_your_followers, R.string.level_content_increase_your_followers));
        levelAdapter.add(new LevelInfoModel(R.string.level_label_watch, R.string.level_content_watch));
        // The adapter is attached only after all rows are added, so the first layout already
        // includes all four rows.
        recyclerView.setAdapter(levelAdapter);
    }

    private void onBackClicked(View view) {
        finishFragment();
    }

    private void refreshData() {
        loadExperience();
    }

    public void loadExperience() {
        Call<ExperienceResponse> call = ApiClient.getClientApi().getLevelExperience();
        manageCall(call).enqueue(new Callback<ExperienceResponse>() {
            @Override
            public void onResponse(Call<ExperienceResponse> call, Response<ExperienceResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    levelAdapter.setExperience(response.body().data);
                    // Only adapter position 0 is redrawn after the experience is replaced; the
                    // static rows are not rebound.
                    levelAdapter.notifyItemChanged(0);
                    swipeRefreshLayout.post(this::hideRefreshing);
                } else if (!checkSuspended(response.body())) {
                    onFailure(null, null);
                }
            }

            private void hideRefreshing() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ExperienceResponse> call, Throwable t) {
                // Reports the error and then posts the spinner hiding; t is null when this is
                // reached from the unsuccessful-body branch.
                commonErrorRequest(t);
                swipeRefreshLayout.post(this::hideRefreshingOnError);
            }

            private void hideRefreshingOnError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
