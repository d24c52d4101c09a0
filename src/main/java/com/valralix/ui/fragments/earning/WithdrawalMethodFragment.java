/*
 * Lists the user's saved payment methods, lets one be chosen, and sends a withdrawal of the amount
 * picked on the previous screen to that method. loadPayments fetches the list once the entry
 * animation ends and again on pull-to-refresh. The adapter holds both the items and the selection
 * that onItemClickListener and onBtnClicked read. A successful request posts
 * WithdrawalSuccessEvent, writes the returned value into the session user and closes this screen.
 * The update button opens UpdatePaymentFragment for the selected method, or with null when none is
 * selected.
 */
package com.valralix.ui.fragments.earning;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.events.WithdrawalSuccessEvent;
import com.valralix.models.response.PaymentListResponse;
import com.valralix.models.response.WithdrawalResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.adapter.PaymentMethodAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalMethodFragment extends ToolbarFragment implements OnItemClickListener {

  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.view_empty_data)View viewEmptyData;
  @BindView(R.id.recycler_view)RecyclerView recyclerView;
  @BindView(R.id.btn_update_payment) TextView btnUpdatePayment;
  @BindView(R.id.btn_proceed)TextView btnProceed;

  /**
   * Whole USD amount to withdraw, kept both in this field and in the arguments.
   */
  int amount;
  PaymentMethodAdapter adapter;

  public static WithdrawalMethodFragment newInstance(int amount) {
    WithdrawalMethodFragment fragment = new WithdrawalMethodFragment();
    fragment.amount = amount;
    Bundle args = new Bundle();
    // The framework restores arguments when it recreates the fragment, unlike the plain field, so
    // onCreateFragment reads the amount back from them.
    args.putInt("amount", amount);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void onCreateFragment(View parentView) {
    // The field is the fallback when the key is absent.
    if (getArguments() != null) amount = getArguments().getInt("amount", amount);
    this.getTitleHeaderView().setText(R.string.withdrawal);
    this.getLeftIconHeaderView().setOnClickListener(view -> this.onBackClicked(view));
    ButterKnife.bind(this, parentView);
    // The empty placeholder stays hidden until a response shows that the list is empty.
    viewEmptyData.setVisibility(View.GONE);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new PaymentMethodAdapter();
    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);
    // Starts selected, meaning no method is chosen; later updates set it to whether the adapter
    // has no selected item.
    btnProceed.setSelected(true);
    swipeRefreshLayout.setOnRefreshListener(() -> this.reloadPayments());
  }

  private void onBackClicked(View view) {
    finishFragment();
  }

  private void reloadPayments() {
    viewEmptyData.setVisibility(View.GONE);
    loadPayments();
  }

  /**
   * Tapping the row that is already selected does nothing. Otherwise the selection moves, the
   * chosen method is tracked, and the whole list is redrawn so both the old and the new row
   * rebind.
   */
  @Override
  public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View view, int position, Object entity, boolean clickable) {
    if ((adapter.getSelectedPosition() != position)) {
      adapter.setSelectedPosition(position);
      getMixpanelManager().trackWithdrawalMethodSelected(adapter.getSelectedItem().method);
      adapter.notifyDataSetChanged();
      btnProceed.setSelected(adapter.getSelectedItem() == null);
    }
  }

  @OnClick({R.id.btn_proceed, R.id.btn_update_payment})
  public void onBtnClicked(View view){
    switch (view.getId()){
      case R.id.btn_proceed:
        // With no selection, no request is made and only an alert is shown.
        if (adapter.getSelectedItem() == null){
          showAlert(R.string.message_please_select_withdrawal_method);
          return;
        }
        Call<WithdrawalResponse> call = ApiClient.getClientApi()
                .withdrawalRequest(amount, adapter.getSelectedItem().uuid);
        showLoading();
        manageCall(call).enqueue(new Callback<WithdrawalResponse>() {
          @Override
          public void onResponse(Call<WithdrawalResponse> call, Response<WithdrawalResponse> response) {
            if (response.body() != null && response.body().isSuccess()) {
              // Posted before finishing so that WithdrawalFragment reloads its earnings. The
              // response data is then stored as the session user's starNumber.
              EventBus.getDefault().post(new WithdrawalSuccessEvent());
              UserModel model = SessionManager.CURRENT.getUser();
              model.starNumber = response.body().data;
              SessionManager.CURRENT.setUser(model);
              finishFragment();
              hideLoading();
            }else {
              // If the body is missing or unsuccessful and checkSuspended did not handle it,
              // onFailure runs with a null throwable. That hides loading and reports the error.
              if (!checkSuspended(response.body())) onFailure(null, null);
            }
          }

          @Override
          public void onFailure(Call<WithdrawalResponse> call, Throwable t) {
            hideLoading();
            commonErrorRequest(t);
          }
        });
        break;
      case R.id.btn_update_payment:
        // A selected method is passed on for editing; with none selected the screen opens with
        // null.
        if (adapter.getSelectedItem() != null) {
          switchFragment(UpdatePaymentFragment.newInstance(adapter.getSelectedItem()));
        }else {
          switchFragment(UpdatePaymentFragment.newInstance(null));
        }
        break;
    }
  }

  @Override
  protected void onAnimationEnded(boolean isEntry) {
    super.onAnimationEnded(isEntry);
    // Loading waits until the entry transition finishes; exit animations trigger nothing.
    if (isEntry){
      showLoading();
      loadPayments();
    }
  }

  private void loadPayments(){
    manageCall(ApiClient.getClientApi()
            .getPayments())
            .enqueue(new Callback<PaymentListResponse>() {
              @Override
              public void onResponse(Call<PaymentListResponse> call, Response<PaymentListResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                  // Clearing first makes a refresh replace the list instead of adding to it.
                  adapter.clear();
                  adapter.addAll(response.body().data);
                  adapter.notifyDataSetChanged();
                  // Worked case: with zero items, the button shows the add label and the empty
                  // placeholder appears. With one or more, it shows the update label and the
                  // placeholder is hidden.
                  btnUpdatePayment.setText((adapter.getItemCount()) > 0 ? R.string.update_payment_information : R.string.add_payment_information);
                  viewEmptyData.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                  btnProceed.setSelected(adapter.getSelectedItem() == null);
                  // Posted to the layout's message queue, so the indicator stops on a later pass
                  // of the UI thread.
                  swipeRefreshLayout.post(() -> stopRefreshing());
                  hideLoading();
                }else {
                  if (!checkSuspended(response.body())) onFailure(null, null);
                }
              }

              private void stopRefreshing() {
                swipeRefreshLayout.setRefreshing(false);
              }

              @Override
              public void onFailure(Call<PaymentListResponse> call, Throwable t) {
                // On error the adapter keeps whatever it held, so the label and placeholder below
                // reflect the previous list.
                commonErrorRequest(t);
                swipeRefreshLayout.post(() -> stopRefreshingAfterError());
                hideLoading();
                btnUpdatePayment.setText((adapter.getItemCount()) > 0 ? R.string.update_payment_information : R.string.add_payment_information);
                viewEmptyData.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                btnProceed.setSelected(adapter.getSelectedItem() == null);
              }

              private void stopRefreshingAfterError() {
                swipeRefreshLayout.setRefreshing(false);
              }
            });
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_withdrawal_method;
  }
}
