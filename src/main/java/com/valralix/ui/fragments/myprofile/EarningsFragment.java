/*
 * Shows the session user's star earnings and gives entry to withdrawal, star conversion, payment
 * details and transaction history. onCreateFragment fills the star count from the cached session
 * user. Once the entry animation finishes, loadEarnings fetches fresh figures, stores them in
 * earningData, and bindEarningData writes them to the views; pull-to-refresh repeats the fetch.
 * earningData is the state the click handler depends on, so withdrawal and conversion do nothing
 * until a load has succeeded. The payment button fetches the saved payment methods before opening
 * the editor.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.response.EarningResponse;
import com.valralix.models.response.PaymentListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.fragments.earning.ConvertFragment;
import com.valralix.ui.fragments.earning.UpdatePaymentFragment;
import com.valralix.ui.fragments.earning.WithdrawalFragment;
import com.valralix.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarningsFragment extends ToolbarFragment
{
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_star_number)
    TextView tvStarNumber;
    @BindView(R.id.tv_star_monthly)
    TextView tvStarMonthly;
    @BindView(R.id.tv_star_overall)
    TextView tvStarOverall;
    @BindView(R.id.tv_convert_rate)
    TextView tvConvertRate;
    @BindView(R.id.btn_withdrawal)
    View btnWithdrawal;

    /**
     * Null until the first successful earnings response; onClick checks it before opening
     * withdrawal or conversion.
     */
    private EarningResponse.Data earningData;

    public static EarningsFragment newInstance()
    {
        return new EarningsFragment();
    }

    @Override
    protected void onCreateFragment(View rootView)
    {
        getTitleHeaderView().setText(R.string.earnings);
        getLeftIconHeaderView().setOnClickListener(this::onBackClicked);

        // Binding must come before the views are used below, because the @BindView fields stay
        // null until then.
        ButterKnife.bind(this, rootView);

        UserModel user = SessionManager.CURRENT.getUser();

        // Shows the locally cached count right away. bindEarningData overwrites it with the server
        // value when the request succeeds.
        tvStarNumber.setText(String.valueOf(user.starNumber));

        this.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        getMixpanelManager().track("Profile earnings visited");
    }

    private void onBackClicked(View view)
    {
        finishFragment();
    }

    private void onRefresh()
    {
        loadEarnings();
    }

    @Override
    protected void onAnimationEnded(boolean isShown)
    {
        super.onAnimationEnded(isShown);
        // The first load starts only after the show animation, not in onCreateFragment, and it
        // uses the full loading indicator rather than the swipe spinner.
        if (isShown) {
            showLoading();
            loadEarnings();
        }
    }

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_earning;
    }

    @OnClick({R.id.btn_withdrawal, R.id.btn_convert_stars, R.id.btn_update_payment,
            R.id.btn_transaction_history})
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_withdrawal: {
                if (earningData != null) {
                    getMixpanelManager().track("Profile withdrawal selected");
                    // Withdrawal needs level 10 or above. For example, level 9 shows the
                    // level_require alert, while level 10 opens WithdrawalFragment with the loaded
                    // data.
                    if (earningData.level < 10) {
                        showAlert(R.string.level_require);
                    } else {
                        switchFragment(WithdrawalFragment.newInstance(this.earningData));
                    }
                }
                break;
            }
            case R.id.btn_convert_stars: {
                if (earningData != null)
                    switchFragment(ConvertFragment.newInstance(earningData));
                break;
            }
            case R.id.btn_update_payment: {
                openUpdatePayment();
                break;
            }
            case R.id.btn_transaction_history: {
                switchFragment(TransactionHistoryFragment.newInstance());
                break;
            }
        }
    }

    private void openUpdatePayment()
    {
        // The loading indicator covers the payments request and is hidden in both callbacks before
        // any navigation happens.
        showLoading();
        Call<PaymentListResponse> call = ApiClient.getClientApi().getPayments();
        manageCall(call).enqueue(new Callback<PaymentListResponse>()
        {
            @Override
            public void onResponse(Call<PaymentListResponse> call, Response<PaymentListResponse> response)
            {
                hideLoading();
                // Only the first payment method is passed on. A missing body, missing list or
                // empty list opens the editor with null, so the editor must accept both cases.
                if (response.body() != null && response.body().data != null
                        && response.body().data.size() > 0) {
                    switchFragment(UpdatePaymentFragment.newInstance(response.body().data.get(0)));
                } else {
                    switchFragment(UpdatePaymentFragment.newInstance(null));
                }
            }

            @Override
            public void onFailure(Call<PaymentListResponse> call, Throwable t)
            {
                hideLoading();
                // Error handling is skipped once the fragment is no longer attached to an
                // activity.
                if (getActivity() != null)
                    commonErrorRequest(t);
            }
        });
    }

    public void loadEarnings()
    {
        Call<EarningResponse> call = ApiClient.getClientApi().getEarning();
        manageCall(call).enqueue(new Callback<EarningResponse>()
        {
            @Override
            public void onResponse(Call<EarningResponse> call, Response<EarningResponse> response)
            {
                // A successful body hides the loading indicator, stores the data and stops the
                // refresh spinner. Otherwise, unless checkSuspended returns true, the same cleanup
                // and the shared error handler run through onFailure with null arguments.
                if (response.body() != null && response.body().isSuccess()) {
                    hideLoading();
                    earningData = response.body().data;
                    bindEarningData();
                    swipeRefreshLayout.setRefreshing(false);
                } else if (!checkSuspended(response.body())) {
                    onFailure(null, null);
                }

            }

            @Override
            public void onFailure(Call<EarningResponse> call, Throwable t)
            {
                // Reached both from a real network failure and from an unsuccessful body, in which
                // case t is null.
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                commonErrorRequest(t);
            }
        });
    }

    private void bindEarningData()
    {
        // Guards against being called before any earnings have loaded.
        if (earningData == null) {
            return;
        }

        tvStarNumber.setText(String.valueOf(earningData.starNumber));
        tvStarMonthly.setText(String.valueOf(earningData.monthlyStar));
        tvStarOverall.setText(String.valueOf(earningData.overallStar));

        // The rate text comes from a string resource holding HTML, filled with the star amount and
        // the formatted USD value. It is then rendered through Html.fromHtml, so the markup shows
        // as formatting rather than as tags.
        String htmlString = getString(R.string.convert_rate_html, earningData.star,
                StringUtils.formatDouble(earningData.usd));
        tvConvertRate.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE);
    }
}
