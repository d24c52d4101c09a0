/*
 * Shows the user's star balance and lets them convert a chosen number of stars into diamonds.
 * Earning data arrives through newInstance and is refreshed by pull-to-refresh via loadEarning;
 * updateViews redraws the balance, selected amount, diamond equivalent and button states from
 * earningData and selectedAmount. The amount dialog feeds setSelectedAmount, and onConvert sends
 * convertStars, whose reply updates both earningData and the session user.
 */
package com.valralix.ui.fragments.earning;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.response.ConvertDiamondResponse;
import com.valralix.models.response.EarningResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.dialogs.AmountsDialog;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConvertFragment extends ToolbarFragment {

  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.tv_star_number)
  TextView tvStarNumber;
  @BindView(R.id.tv_correspond)
  TextView tvCorrespond;
  @BindView(R.id.tv_selected_amount)
  TextView tvSelectedAmount;
  @BindView(R.id.btn_convert)
  TextView btnConvert;
  @BindView(R.id.btn_change_amount)
  TextView btnChangeAmount;

  private EarningResponse.Data earningData;

  /**
   * Starts at the same 1000 that onChangeAmount requires as a minimum balance.
   */
  private int selectedAmount = 1000; // amount stars to be converted

  public ConvertFragment() {

  }

  public static ConvertFragment newInstance(EarningResponse.Data earningData) {
    ConvertFragment fragment = new ConvertFragment();
    fragment.earningData = earningData;

    return fragment;
  }

  @Override
  protected void onCreateFragment(View view) {
    getTitleHeaderView().setText(R.string.convert);
    getLeftIconHeaderView().setOnClickListener(this::onBackClicked);
    // Views are bound here, after the header setup; the listener and updateViews below need them
    // bound.
    ButterKnife.bind(this, view);

    swipeRefreshLayout.setOnRefreshListener(this::reloadEarning);
    updateViews();
  }

  private void onBackClicked(View view) {
    finishFragment();
  }

  private void reloadEarning() {
    loadEarning();
  }

  @OnClick(R.id.btn_change_amount)
  public void onChangeAmount(View view) {
    if (earningData == null) {
      return;
    }
    // Below 1000 stars an alert is shown instead of the dialog, so no amount can be chosen.
    if (earningData.starNumber < 1000) {
      showAlert(R.string.minimum_convert);
      return;
    }
    // show select amount dialog
    AmountsDialog amountsDialog = AmountsDialog.newInstance(earningData.starNumber, selectedAmount, false, this::setSelectedAmount);
    amountsDialog.show(getFragmentManager(), "AmountsDialog");
  }

  private void setSelectedAmount(int selectedAmount) {
    this.selectedAmount = selectedAmount;

    tvSelectedAmount.setText(StringUtils.formattedNumber(this.selectedAmount));
    // Example: 800 stars with 1000 selected gives the pinkish grey colour, a disabled convert
    // button and the not-enough alert below.
    tvSelectedAmount.setTextColor(getResources().getColor(earningData.starNumber >= this.selectedAmount ? R.color.greyblue : R.color.pinkish_grey_two));
    // The cast to long truncates: a rate of 0.5 and an amount of 1001 show 500 diamonds.
    tvCorrespond.setText(getString(R.string.diamonds_fillable, String.valueOf((long) (earningData.diamondRate * this.selectedAmount))));
    btnConvert.setEnabled(earningData.starNumber >= this.selectedAmount);

    if (earningData.starNumber < this.selectedAmount) {
      showAlert(R.string.message_not_enough_token);
    }
  }

  @OnClick(R.id.btn_convert)
  public void onConvert(View view) {
    // Checks the balance again, by the same test that sets the button's enabled state.
    if (earningData.starNumber >= selectedAmount) {
      // The conversion is tracked before the request is sent, whatever its result.
      getMixpanelManager().trackConvertStars(selectedAmount);
      convertStars();
    }
  }

  public void loadEarning() {
    manageCall(ApiClient.getClientApi().getEarning())
        .enqueue(new Callback<EarningResponse>() {
          @Override
          public void onResponse(Call<EarningResponse> call, Response<EarningResponse> response) {
            // loadEarning shows no loading dialog of its own; the refresh spinner is stopped on
            // both success and failure.
            if (response.body() != null && response.body().isSuccess()) {
              hideLoading();
              earningData = response.body().data;
              updateViews();
              swipeRefreshLayout.setRefreshing(false);
            } else {
              // A suspended account is left to checkSuspended; any other unsuccessful reply runs
              // the failure path with null arguments.
              if (!checkSuspended(response.body())) {
                onFailure(null, null);
              }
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

  public void convertStars() {
    showLoading();
    manageCall(ApiClient.getClientApi().convertStarDiamond(selectedAmount))
        .enqueue(new Callback<ConvertDiamondResponse>() {
          @Override
          public void onResponse(Call<ConvertDiamondResponse> call, Response<ConvertDiamondResponse> response) {
            if (response.body() != null && response.body().isSuccess()) {
              hideLoading();
              // update number of stars
              earningData.starNumber = response.body().data.starNumber;
              // update number of diamonds in current user
              UserModel user = SessionManager.CURRENT.getUser();
              user.starNumber = response.body().data.starNumber;
              user.diamondNumber = response.body().data.diamondNumber;
              SessionManager.CURRENT.setUser(user);
              showAlert(R.string.message_convert_stars_to_diamonds_successfully);
              updateViews();
            } else {
              // Unlike loadEarning, an unsuccessful reply here goes straight to the failure path
              // with no suspension check.
              onFailure(null, null);
            }
          }

          @Override
          public void onFailure(Call<ConvertDiamondResponse> call, Throwable t) {
            hideLoading();
            commonErrorRequest(t);
          }
        });
  }

  private void updateViews() {
    if (earningData == null) {
      return;
    }
    tvStarNumber.setText(getString(R.string.stars_fillable, StringUtils.formattedNumber(earningData.starNumber)));

    tvSelectedAmount.setText(StringUtils.formattedNumber(selectedAmount));
    tvSelectedAmount.setTextColor(getResources().getColor(earningData.starNumber >= selectedAmount ? R.color.greyblue : R.color.pinkish_grey_two));
    btnConvert.setEnabled(earningData.starNumber >= selectedAmount);
    // The change-amount button is marked selected while the balance is under the 1000 minimum.
    btnChangeAmount.setSelected(earningData.starNumber < 1000);
    // Same truncation as in setSelectedAmount, here passed through StringUtils.formattedNumber.
    tvCorrespond.setText(getString(R.string.diamonds_fillable, StringUtils.formattedNumber((long) (earningData.diamondRate * selectedAmount))));
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_convert;
  }
}
