/*
 * Shows the user's star balance, its USD value and a chosen withdrawal amount, and moves on to the
 * method screen when the balance covers that amount. The earning data passed to newInstance feeds
 * updateViews, which works out the USD value and the button states. Amount choices come back from
 * AmountsDialog into selectAmount. loadEarning refreshes the data on pull-to-refresh or when a
 * WithdrawalSuccessEvent arrives. The fragment stays registered on the default EventBus from
 * onCreate until onDestroy, so the event reaches it at any time before it is destroyed.
 */
package com.valralix.ui.fragments.earning;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.events.WithdrawalSuccessEvent;
import com.valralix.models.response.EarningResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.dialogs.AmountsDialog;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawalFragment extends ToolbarFragment {

  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.tv_star_number)TextView tvStarNumber;
  @BindView(R.id.tv_correspond_sgd)TextView tvCorrespond;
  @BindView(R.id.tv_selected_amount)TextView tvSelectedAmount;
  @BindView(R.id.btn_other_amount) TextView btnOtherAmount;
  @BindView(R.id.btn_proceed) TextView btnProceed;

  EarningResponse.Data data;
  /**
   * The requested USD amount starts at 100, which is also the minimum balance needed to pick
   * another amount.
   */
  private int amount = 100;
  /**
   * Derived in updateViews and 0.0 until then, so before the first update every comparison against
   * amount reads as a shortfall.
   */
  private Double correspondingUsd = 0.0;

  public static WithdrawalFragment newInstance(EarningResponse.Data data) {
    WithdrawalFragment fragment = new WithdrawalFragment();
    fragment.data = data;
    return fragment;
  }

  @Override
  protected void onCreateFragment(View parentView) {
    this.getTitleHeaderView().setText(R.string.withdrawal);
    this.getLeftIconHeaderView().setOnClickListener(view -> this.onBackClicked(view));
    // Binding has to come before updateViews, which writes into the bound views.
    ButterKnife.bind(this, parentView);
    swipeRefreshLayout.setOnRefreshListener(() -> this.refresh());
    updateViews();
  }

  private void onBackClicked(View view) {
    finishFragment();
  }

  private void refresh() {
    loadEarning();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Worked example: starNumber 5000, usd 1 and star 50 give 5000 × 1 / 50 = 100.0. With amount
   * 100, proceed is not selected and the amount text is greyblue; at 99.0 both flip. Multiplying
   * by 1.0 first keeps the division in floating point.
   */
  private void updateViews(){
    // Convert the star balance to USD using the rate given by the server
    correspondingUsd = 1.0 * data.starNumber * data.usd / data.star;
    tvStarNumber.setText(getString(R.string.stars_fillable, StringUtils.formattedNumber(data.starNumber)));
    tvCorrespond.setText(getString(R.string.usd_fillable, StringUtils.formatDouble(correspondingUsd)));
    // Selected marks a shortfall: it is true when the balance is below the chosen amount.
    btnProceed.setSelected(correspondingUsd < amount);
    // The other-amount button is checked against the fixed 100 minimum, not against the current
    // amount.
    btnOtherAmount.setSelected(correspondingUsd < 100);
    tvSelectedAmount.setText(getString(R.string.usd_fillable, StringUtils.formattedNumber(amount)));
    tvSelectedAmount.setTextColor(getResources().getColor(correspondingUsd >= amount ? R.color.greyblue : R.color.pinkish_grey_two));
  }

  @OnClick({R.id.tv_star_number, R.id.btn_other_amount})
  public void onChangeAmount(View view){
    // Below the 100 minimum no amount list opens. Otherwise the dialog receives the balance cut to
    // an int (153.8 becomes 153) and the current amount.
    if (correspondingUsd < 100){
      showAlert(R.string.minimum_withdrawal);
      return;
    }
    AmountsDialog.newInstance(correspondingUsd.intValue(), amount, true, selectedAmount -> this.selectAmount(selectedAmount)).show(getFragmentManager(), "AmountsDialog");
  }

  /**
   * Called back from AmountsDialog. It repeats the amount-dependent parts of updateViews without
   * working out the balance again, and warns when the balance can't cover the new amount.
   */
  private void selectAmount(int amount){
    this.amount = amount;
    getMixpanelManager().trackWithdrawalAmountSelected(this.amount);
    tvSelectedAmount.setText(getString(R.string.usd_fillable, StringUtils.formattedNumber(this.amount)));
    btnProceed.setSelected(correspondingUsd < this.amount);
    tvSelectedAmount.setTextColor(getResources().getColor(correspondingUsd >= this.amount ? R.color.greyblue : R.color.pinkish_grey_two));
    if (correspondingUsd < this.amount){
      showAlert(R.string.message_not_enough_token);
    }
  }

  @OnClick({R.id.btn_proceed})
  public void onProceed(View view){
    getMixpanelManager().trackEvent("Profile withdrawal proceed clicked");
    // Taps made while funds are short are tracked but otherwise ignored; the amount is passed on
    // to WithdrawalMethodFragment.
    if (correspondingUsd >= amount){
      switchFragment(WithdrawalMethodFragment.newInstance(amount));
    }
  }

  /**
   * Posted by WithdrawalMethodFragment after a successful request, so the balance is reloaded. The
   * loading shown here is hidden in the callbacks of loadEarning.
   */
  @Subscribe
  public void onEventWithdrawalSuccess(WithdrawalSuccessEvent event){
    showLoading();
    showAlert(R.string.message_withdrawal_successfully);
    loadEarning();
  }

  public void loadEarning() {
    manageCall(ApiClient.getClientApi()
            .getEarning())
            .enqueue(new Callback<EarningResponse>() {
              @Override
              public void onResponse(Call<EarningResponse> call, Response<EarningResponse> response) {
                // If the body is missing or unsuccessful and checkSuspended did not handle it,
                // control goes to onFailure with null arguments. The spinner and refresh indicator
                // are then cleared the same way as after a network error.
                if (response.body() != null && response.body().isSuccess()) {
                  hideLoading();
                  data = response.body().data;
                  updateViews();
                  swipeRefreshLayout.setRefreshing(false);
                }else {
                  if (!checkSuspended(response.body())) onFailure(null, null);
                }
              }

              @Override
              public void onFailure(Call<EarningResponse> call, Throwable t) {
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                commonErrorRequest(t);
              }
            });
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_withdrawal;
  }
}
