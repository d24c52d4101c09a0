/*
 * Shows a list of discover entries fetched from the API, narrowed by a filter type, a date range
 * and optionally a talent. onCreateFragment binds the views and calls openConversations, which
 * resets the three selection fields and reads the initial selections from the two filter views. It
 * then loads the talent list and issues the first discover request only after that task finishes.
 * After that, each filter, date or spinner selection and each pull-to-refresh calls loadDiscover
 * with the current fields. requestDiscovers cancels the previous call, and its response refills
 * discoverList, which refreshDiscoverList copies into a lazily created DiscoverAdapter while
 * toggling the empty-data view.
 */
package com.valralix.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.events.FriendAction;
import com.valralix.models.FilterDateItem;
import com.valralix.models.FilterItem;
import com.valralix.models.TalentModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.DiscoverResponse;
import com.valralix.models.response.TalentsResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment;
import com.valralix.ui.widgets.adapter.DiscoverAdapter;
import com.valralix.ui.widgets.adapter.SpinnerTalentsAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.views.FilterDateView;
import com.valralix.ui.widgets.views.FilterView;
import com.valralix.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends BaseHeLoBottomViewFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener, FilterDateView.OnFilterDateItemSelectedListener, FilterView.OnFilterItemSelectedListener {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlLiveNow;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;
    @BindView(R.id.recycler_view)
    RecyclerView rvLiveNow;
    @BindView(R.id.filterView)
    FilterView filterView;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.filterDateView)
    FilterDateView filterDateView;

    /**
     * Created on the first refreshDiscoverList call that has a non-null list and kept afterwards;
     * null until then.
     */
    private DiscoverAdapter adapter;
    /**
     * Null until the first discover response with data; after that the same list is cleared and
     * refilled in place on each response.
     */
    private List<DiscoverResponse.Discover> discoverList;
    /**
     * The most recent discover request; requestDiscovers cancels it before starting another, and
     * the failure callback compares against it to ignore superseded calls.
     */
    private Call<DiscoverResponse> discoverCall;
    /**
     * The current selections. loadDiscover sends nothing while filterItem or filterDateItem is
     * null, but selectedTalent may stay null.
     */
    private FilterItem filterItem;
    private FilterDateItem filterDateItem;
    private TalentModel selectedTalent;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);
        tvTitle.setText(R.string.discover);
        srlLiveNow.setOnRefreshListener(this);
        rvLiveNow.setLayoutManager(new LinearLayoutManager(getActivity()));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only TalentModel items trigger a reload; any other item the adapter returns is
                // ignored.
                if (parent.getItemAtPosition(position) instanceof TalentModel) {
                    selectedTalent = (TalentModel) parent.getItemAtPosition(position);
                    loadDiscover(filterItem, filterDateItem, selectedTalent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Must run after ButterKnife.bind, since it reads and configures the bound filter views
        // and spinner.
        openConversations();
        getMixpanelManager().track("Discover visited");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTabState(5);
    }

    @Override
    protected void onAnimationEnded(boolean isEntering) {
        super.onAnimationEnded(isEntering);
    }

    @Override
    public void onFilterItemSelected(FilterItem filterItem) {
        this.filterItem = filterItem;
        if (filterItem.type == FilterItem.Type.TALENTS) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
        loadDiscover(this.filterItem, filterDateItem, selectedTalent);
        trackFilterItemClick(filterItem);
    }

    /**
     * Only the LIKES type is tracked; other filter clicks send no event.
     */
    private void trackFilterItemClick(FilterItem item) {
        if (item.type == FilterItem.Type.LIKES) {
            getMixpanelManager().track("Discover likes clicked");
        }
    }

    @Override
    public void onFilterDateItemSelected(FilterDateItem filterDateItem) {
        this.filterDateItem = filterDateItem;
        loadDiscover(filterItem, this.filterDateItem, selectedTalent);
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int position,
                                    Object obj, boolean longClick) {
        // Follow and friend buttons are handled in place and return early; a click anywhere else
        // on a discover row opens the profile of that entry.
        if (obj instanceof DiscoverResponse.Discover) {
            UserModel user = (UserModel) obj;

            switch (view.getId()) {
                case R.id.btn_follow:
                    processFollowAction(user);
                    return;
                case R.id.btn_friend:
                    checkFriendStatus(user);
                    return;
            }
            switchFragment(ProfileFragment.newInstance(user));
        }
    }

    @Override
    public void onRefresh() {
        loadDiscover(filterItem, filterDateItem, selectedTalent);
    }

    @Override
    protected void fragmentDataSetChanged(String... changes) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void fragmentModelChanged(Object model, FriendAction event) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the selection fields before populating the views, then takes the initial selections
     * straight from each view's selected item.
     */
    private void openConversations() {
        spinner.setVisibility(View.GONE);
        filterItem = null;
        filterDateItem = null;
        selectedTalent = null;
        filterView.populateItems();
        filterView.setOnFilterItemSelectedListener(this);

        filterDateView.populateItems();
        filterDateView.setOnFilterDateItemSelectedListener(this);

        filterItem = filterView.getFilterItemViewSelected().getFilterItem();
        filterDateItem = filterDateView.getFilterItemViewSelected().getFilterDateItem();

        // continueWith runs whether loadTalents succeeded or failed, so the first discover request
        // is made even without talents; selectedTalent then holds the first talent or stays null.
        loadTalents().continueWith(task -> {
            loadDiscover(filterItem, filterDateItem, selectedTalent);
            return null;
        });
    }

    private void refreshDiscoverList() {
        // A null list means no response has filled it yet, so only the empty view is shown and the
        // adapter is left untouched.
        if (discoverList == null) {
            viewEmptyData.setVisibility(View.VISIBLE);
            return;
        }
        boolean shouldUpdateAdapter = false;

        // On the first call the new adapter is attached with setAdapter; on later calls the
        // existing one is refilled and notified instead.
        if (adapter == null) {
            shouldUpdateAdapter = true;
            adapter = new DiscoverAdapter();
            adapter.setOnItemClickListener(SearchFragment.this);
        }
        adapter.clear();
        adapter.addAll(discoverList);
        if (discoverList.size() > 0) {
            viewEmptyData.setVisibility(View.GONE);
        } else {
            viewEmptyData.setVisibility(View.VISIBLE);
        }
        // The adapter receives the filter that was current when this list was drawn.
        adapter.setFilterItem(filterItem);
        if (!shouldUpdateAdapter && adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            rvLiveNow.setAdapter(adapter);
        }
    }

    /**
     * Maps the selections to request parameters. Example: LIKES with LAST_7_DAYS and no talent
     * sends type "like", hour_duration 168, the time from DateUtils and no talentId.
     */
    public void loadDiscover(FilterItem filterItem, FilterDateItem filterDateItem, TalentModel talent) {
        if (filterItem == null || filterDateItem == null) {
            return;
        }
        requestDiscovers(filterTypeToParam(filterItem), filterDateToHours(filterDateItem), DateUtils.getCurrentDateLongSecondUTC(), talentIdOf(talent));
    }

    /**
     * Any type outside the four cases yields an empty string.
     */
    private String filterTypeToParam(FilterItem filterItem) {

        String type = "";
        switch (filterItem.type) {
            case RECEIVED:
                type = "received";
                break;
            case SENT:
                type = "sent";
                break;
            case LIKES:
                type = "like";
                break;
            case TALENTS:
                type = "talent_id";
                break;
        }
        return type;
    }

    /**
     * TODAY gives 24, LAST_7_DAYS 168 and LAST_30_DAYS 720; any other type gives 0.
     */
    private int filterDateToHours(FilterDateItem dateItem) {
        int hour = 0;
        switch (dateItem.type) {
            case TODAY:
                hour = 24;
                break;
            case LAST_7_DAYS:
                hour = 24 * 7;
                break;
            case LAST_30_DAYS:
                hour = 24 * 30;
                break;
        }
        return hour;
    }

    /**
     * Returns null when no talent is selected, which makes requestDiscovers leave out the talentId
     * key.
     */
    private String talentIdOf(TalentModel talentModel) {
        return talentModel != null ? String.valueOf(talentModel.id) : null;
    }

    /**
     * Wraps the callback-based talents request in a Bolts task so openConversations can chain the
     * first discover load after it. The task completes on a response or on a failure.
     */
    private Task<Void> loadTalents() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        manageCall(ApiClient.getClientApi().getTalents()).enqueue(new Callback<TalentsResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<TalentsResponse> call, Response<TalentsResponse> response) {
                TalentsResponse talentsResponse = response.body();
                if (talentsResponse != null) {
                    if (talentsResponse.isSuccess() && talentsResponse.data.talents != null) {
                        List<TalentModel> talents = talentsResponse.data.talents;
                        // The first talent becomes the default selection; an empty list clears it.
                        selectedTalent = talents.isEmpty() ? null : talents.get(0);
                        spinner.setAdapter(new SpinnerTalentsAdapter(getApplicationContext(), spinner, talents));
                    } else {
                        // After this error the following trySetResult has no effect because the
                        // task is already completed, so the task ends faulted.
                        taskSource.trySetError(new Exception(talentsResponse.message));
                    }
                }
                // A null body reaches only this line, so the task succeeds without touching the
                // spinner or selectedTalent.
                taskSource.trySetResult((Void) null);
            }

            @Override
            public void onFailure(Call<TalentsResponse> call, Throwable t) {
                taskSource.trySetError(new Exception(t));
            }
        });
        return taskSource.getTask();
    }

    public void requestDiscovers(String type, int hourDuration, long clientUnixTime, String talentId) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("hour_duration", hourDuration);
        params.put("client_unix_time", clientUnixTime);
        if (talentId != null) {
            params.put("talentId", talentId);
        }
        // Cancels the older request before enqueuing the new one, so at most one discover request
        // started here is pending.
        if (discoverCall != null) {
            discoverCall.cancel();
        }
        discoverCall = ApiClient.getClientApi().getDiscovers(params);
        // Captured per request so onFailure can tell whether this call is still the latest. A
        // cancelled older call reports failure and would otherwise hide the loading state of the
        // newer one.
        final Call<DiscoverResponse> requestCall = discoverCall;
        manageCall(discoverCall).enqueue(new Callback<DiscoverResponse>() {
            @Override
            public void onResponse(Call<DiscoverResponse> call, Response<DiscoverResponse> response) {
                // Loading and refresh indicators are cleared before the null checks, so a response
                // without discover data still ends them while the shown list stays unchanged.
                hideLoading();
                srlLiveNow.setRefreshing(false);

                if (response.body() == null || response.body().data == null || response.body().data.discover == null) {
                    return;
                }

                checkSuspended(response.body());

                if (discoverList == null) {
                    discoverList = new ArrayList<>();
                }
                discoverList.clear();
                discoverList.addAll(response.body().data.discover);
                refreshDiscoverList();
            }

            @Override
            public void onFailure(Call<DiscoverResponse> call, Throwable t) {
                if (requestCall != discoverCall) {
                    return;
                }
                hideLoading();
                srlLiveNow.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_search;
    }

}
