/*
 * Shows the user's notification settings as a toggle list fetched from the server and saves each
 * toggle back. onCreateFragment binds the views, makes this fragment the adapter's child-click
 * listener, starts the refresh spinner and loads the settings; pull-to-refresh loads them again.
 * Tapping a toggle flips the item locally and sends the body built by adapter.toRequestBody in one
 * update request. A confirmed value is stored in PreferenceStore under the item's key, and a
 * failed update flips the item back.
 */
package com.valralix.ui.fragments.setting;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valralix.R;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.models.manage.NotificationSettingItem;
import com.valralix.models.response.NotificationSettingResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.adapter.NotificationSettingAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemChildClickListener;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsSettingFragment extends ToolbarFragment implements OnItemChildClickListener {

  @BindView(R.id.recycler_view)
  RecyclerView rvNotificaion;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout srlNotification;

  NotificationSettingAdapter adapter;

  public static NotificationsSettingFragment newInstance() {
    return new NotificationsSettingFragment();
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_recycler_vs_srl;
  }

  @Override
  protected void onCreateFragment(View view) {
    getTitleHeaderView().setText(R.string.notifications);
    getLeftIconHeaderView().setOnClickListener(this::onBackClick);

    // Fills rvNotificaion and srlNotification from the layout; it must run before those fields are
    // used below.
    ButterKnife.bind(this, view);
    adapter = new NotificationSettingAdapter(getActivity());
    rvNotificaion.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter.setListener(this);
    rvNotificaion.setAdapter(adapter);

    srlNotification.setOnRefreshListener(this::onRefresh);
    // Posting defers setRefreshing(true) to the view's message queue, so it runs after this method
    // returns and the spinner shows during the first load.
    srlNotification.post(this::startRefreshing);

    loadNotificationSetting();
  }

  private void onBackClick(View view) {
    finishFragment();
  }

  private void onRefresh() {
    loadNotificationSetting();
  }

  private void startRefreshing() {
    srlNotification.setRefreshing(true);
  }

  private void loadNotificationSetting() {
    showLoading();
    Call<NotificationSettingResponse> call = ApiClient.getClientApi().getNotificationSetting();
    manageCall(call).enqueue(new Callback<NotificationSettingResponse>() {
      @Override
      public void onResponse(Call<NotificationSettingResponse> call,
                             Response<NotificationSettingResponse> response) {
        hideLoading();
        // A null body or null data leaves the current list as it is; the spinner is stopped in
        // every case.
        if (response != null && response.body() != null) {
          if (response.body().data != null) {
            adapter.updateSettings(response.body().data);
            adapter.notifyDataSetChanged();
          }
        }
        srlNotification.setRefreshing(false);
      }

      @Override
      public void onFailure(Call<NotificationSettingResponse> call, Throwable t) {
        hideLoading();
        srlNotification.setRefreshing(false);
      }
    });
  }

  @Override
  public void onItemChildClick(View view, Object item, boolean checked) {
    if (item instanceof NotificationSettingItem) {
      NotificationSettingItem notificationSettingItem = (NotificationSettingItem) item;
      // The item is flipped before the request is built, so the UI shows the new state at once;
      // onFailure flips it back.
      notificationSettingItem.invertValue();

      try {
        Call<ResultResponse> call = ApiClient.getClientApi().updateNotification(adapter.toRequestBody());
        manageCall(call).enqueue(new Callback<ResultResponse>() {
          @Override
          public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
            if (response.body() != null && response.body().isSuccess()) {
              // Only a confirmed update is cached locally, under the item's key.
              PreferenceStore.INSTANCE.putInt(notificationSettingItem.key, notificationSettingItem.value);

            } else if (!checkSuspended(response.body())) {
              onFailure(null, null);
            }
          }

          @Override
          public void onFailure(Call<ResultResponse> call, Throwable t) {
            // revert the toggle when the update could not be saved
            notificationSettingItem.invertValue();
            adapter.notifyDataSetChanged();
          }
        });
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
