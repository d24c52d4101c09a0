/*
 * Lists the users the current user has blocked, page by page, and lets the user unblock one or
 * open their profile. onCreateFragment wires the recycler view, the adapter and load-more.
 * loadData fetches a page of 12 rows, appends them to the adapter and updates the inherited state:
 * isLoading, isEndReached, currentPage, the empty view and the srlLiveNow refresh spinner. Tapping
 * unblock asks for confirmation, and unblockUser then posts the user id and removes the row
 * locally on success.
 */
package com.valralix.ui.fragments.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.models.response.ResultResponse;
import com.valralix.models.response.UserListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.LoadMoreFragment;
import com.valralix.ui.widgets.adapter.BlockedUserAdapter;
import com.valralix.utils.DialogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockedUsersFragment extends LoadMoreFragment {

  /**
   * Shared by the paging code, which fills it, and by unblockUser, which removes rows from it.
   */
  BlockedUserAdapter adapter;

  public static BlockedUsersFragment newInstance() {
    return new BlockedUsersFragment();
  }

  @Override
  protected void onCreateFragment(View view) {
    super.onCreateFragment(view);
    getTitleHeaderView().setText(R.string.blocked_users);
    getLeftIconHeaderView().setOnClickListener(this::onBackClick);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new BlockedUserAdapter();
    recyclerView.setAdapter(adapter);

    // The adapter reports taps on row children to onItemClickListener below, which dispatches on
    // the id of the tapped view.
    adapter.setOnItemClickListener(this);

    // set load more
    initLoadMore(linearLayoutManager);
  }

  private void onBackClick(View view) {
    finishFragment();
  }

  @Override
  public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int position, Object item, boolean checked) {
    // Only the unblock label and the avatar react; taps on any other view, or on an item that is
    // not a UserModel, are ignored.
    if (view.getId() == R.id.tv_unblock) {
      if (item instanceof UserModel) {
        DialogUtils.getYesNoAlertDialog(getActivity(), R.string.message_unblock_user, (dialog, timer) -> onUnblockConfirmed(item, dialog, timer)).show();
      }
    } else if (view.getId() == R.id.iv_avatar) {
      if (item instanceof UserModel) {
        switchFragment(ProfileFragment.newInstance((UserModel) item));
      }
    }
  }

  /**
   * The dialog passes the pressed button as its second argument; only BUTTON_POSITIVE unblocks, so
   * any other answer leaves the list unchanged.
   */
  private void onUnblockConfirmed(Object item, AlertDialog dialog, int timer) {
    if (timer == DialogInterface.BUTTON_POSITIVE) {
      UserModel userModel = (UserModel) item;
      this.unblockUser(userModel);
    }
  }

  /**
   * The body is {"block_id": id}; putOpt skips a null value, so a null id would post an empty
   * object.
   */
  public void unblockUser(UserModel user) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.putOpt("block_id", user.id);
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
      showLoading();
      Call<ResultResponse> call = ApiClient.getClientApi().unBlocked(requestBody);
      manageCall(call).enqueue(new Callback<ResultResponse>() {
        @Override
        public void onResponse(retrofit2.Call<ResultResponse> call, Response<ResultResponse> response) {
          // On success the row is dropped locally instead of reloading, and the empty view appears
          // once the last row is gone. Otherwise, unless checkSuspended handles the body, the
          // failure path is reused with nulls to hide loading and show the generic error toast.
          if (response.body() != null && response.body().isSuccess()) {
            hideLoading();
            adapter.remove(user);
            viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
          } else if (!checkSuspended(response.body())) {
            onFailure(null, null);
          }
        }

        @Override
        public void onFailure(retrofit2.Call<ResultResponse> call, Throwable t) {
          hideLoading();
          showToast(R.string.error_message_something_went_wrong);
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
      showToast(R.string.error_message_something_went_wrong);
    }
  }

  @Override
  protected void loadData(int page) {
    // Set before the request and cleared in both callbacks, so every path out of the request must
    // reset it.
    isLoading = true;
    // The page size 12 must match the isEndReached check below.
    Call<UserListResponse> call = ApiClient.getClientApi().getListBlocked(page, 12);

    manageCall(call).enqueue(new Callback<UserListResponse>() {
      @Override
      public void onResponse(retrofit2.Call<UserListResponse> call, Response<UserListResponse> response) {
        isLoading = false;

        if (response.body() != null && response.body().data != null) {
          // Page 0 is a refresh, so the list and currentPage reset before the new rows are added.
          if (page == 0) {
            adapter.clear();
            BlockedUsersFragment.this.currentPage = 0;
          }
          // currentPage counts rows, not pages: after a refresh returning 12 rows it is 12; a
          // following page of 5 rows makes it 17 and sets isEndReached, because 5 differs from 12.
          currentPage += response.body().data.size();
          adapter.addAll(response.body().data);
          // a page shorter than the requested size means there is nothing more to load
          isEndReached = response.body().data.size() != 12;

          adapter.notifyDataSetChanged();

        } else {
          // A null body or null data leaves the current rows in place; checkSuspended receives the
          // body even when it is null.
          checkSuspended(response.body());
        }
        // Recomputed after either outcome, so a refresh that returns zero rows shows the empty
        // view.
        viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);

        runOnUiThread(this::stopRefreshing);
      }

      private void stopRefreshing() {
        srlLiveNow.setRefreshing(false);
      }

      @Override
      public void onFailure(retrofit2.Call<UserListResponse> call, Throwable t) {
        // A failed request keeps the loaded rows, currentPage and isEndReached; it only clears the
        // loading flag, updates the empty view and stops the spinner.
        isLoading = false;
        viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        runOnUiThread(this::hideRefreshing);
      }

      private void hideRefreshing() {
        srlLiveNow.setRefreshing(false);
      }
    });
  }
}
