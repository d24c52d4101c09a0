/*
 * Shows the user's diamond and star balances above a list of wallet actions. onCreateFragment
 * binds the balances from the session user at once. After the enter animation, loadEarning fetches
 * earnings data; on success it stores the data in earningData and rebinds, replacing the star
 * balance and adding diamond and USD equivalents. Row taps route on the IntPair's string id, and
 * the convert and withdrawal rows do nothing until earningData has arrived. The payment row first
 * fetches saved payments, then opens the update screen with the first one, or with null when there
 * are none.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.valralix.ui.widgets.VirtualWalletAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.decoration.BoxItemDecoration;
import com.valralix.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyVirtualWalletFragment extends ToolbarFragment implements OnItemClickListener {

    public static MyVirtualWalletFragment newInstance() {
        return new MyVirtualWalletFragment();
    }

    @BindView(R.id.recycler_view)
    RecyclerView rvWallet;
    @BindView(R.id.tv_diamonds_balance)
    TextView tvDiamondsBalance;
    @BindView(R.id.tv_stars_balance)
    TextView tvStarsBalance;
    @BindView(R.id.tv_star_correspond)
    TextView tvStarCorrespond;

    VirtualWalletAdapter adapter;

    @Override
    protected void onAnimationEnded(boolean isAnimatedIn) {
        super.onAnimationEnded(isAnimatedIn);
        if (isAnimatedIn) {
            showLoading();
            loadEarning();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_my_virtual_wallet;
    }

    @Override
    protected void onCreateFragment(View view) {
        getTitleHeaderView().setText(R.string.virtual_wallet);
        getLeftIconHeaderView().setOnClickListener((v) -> onBackClicked(v));
        // Bound before the list setup and bindBalances touch the view fields.
        ButterKnife.bind(this, view);
        rvWallet.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvWallet.addItemDecoration(
                new BoxItemDecoration(0));
        adapter = new VirtualWalletAdapter();
        adapter.setOnItemClickListener(this);
        rvWallet.setAdapter(adapter);
        // Only session values can show here, because earningData stays null until loadEarning
        // succeeds on this instance.
        bindBalances();
    }

    private void onBackClicked(View view) {
        finishFragment();
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view, int position, Object item, boolean isSelect) {
        if (item instanceof IntPair) {
            switch (((IntPair) item).first) {
                case R.string.top_up_header:
                    switchFragment(TopUpFragment.newInstance());
                    break;
                case R.string.convert_tokens_to_diamonds:
                    if (earningData != null) {
                        switchFragment(ConvertFragment.newInstance(earningData));
                    }

                    break;
                case R.string.transaction_history:
                    switchFragment(TransactionHistoryFragment.newInstance());
                    break;
                case R.string.earnings:
                    getMixpanelManager().trackEvent("Profile earnings clicked");
                    switchFragment(EarningsFragment.newInstance());
                    break;
                case R.string.withdrawal:
                    getMixpanelManager().trackEvent("Profile withdrawal selected");
                    if (earningData != null) {
                        // Withdrawal needs level 10 or higher. For example, level 9 shows the
                        // level_require alert instead of opening the withdrawal screen.
                        if (earningData.level < 10) {
                            showAlert(R.string.level_require);
                        } else {
                            switchFragment(WithdrawalFragment.newInstance(earningData));
                        }
                    }
                    break;
                case R.string.update_payment_information:
                    openUpdatePayment();
                    break;
            }
        }
    }

    private void openUpdatePayment() {
        showLoading();
        Call<PaymentListResponse> call = manageCall(ApiClient.getClientApi().getPayments());
        call.enqueue(new Callback<PaymentListResponse>() {
            @Override
            public void onResponse(Call<PaymentListResponse> call, Response<PaymentListResponse> response) {
                hideLoading();
                // Only the first payment entry is passed on. A null body, a null list or an empty
                // list opens the update screen with null.
                if (response.body() != null && response.body().data != null && response.body().data.size() > 0) {
                    switchFragment(UpdatePaymentFragment.newInstance(response.body().data.get(0)));
                } else {
                    switchFragment(UpdatePaymentFragment.newInstance(null));
                }
            }

            @Override
            public void onFailure(Call<PaymentListResponse> call, Throwable t) {
                // hideLoading runs first; the error is reported only while the fragment still has
                // an activity.
                hideLoading();
                if (getActivity() != null)
                    commonErrorRequest(t);
            }
        });
    }


    public void loadEarning() {
        Call<EarningResponse> call = manageCall(ApiClient.getClientApi().getEarning());
        call.enqueue(new Callback<EarningResponse>() {
            @Override
            public void onResponse(Call<EarningResponse> call, Response<EarningResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    hideLoading();
                    earningData = response.body().data;
                    bindBalances();
                } else {
                    // A non-success body that checkSuspended does not handle is sent to onFailure
                    // with a null call and throwable. It then hides the loading and goes through
                    // commonErrorRequest like a transport failure.
                    if (!checkSuspended(response.body())) {
                        onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<EarningResponse> call, Throwable t) {
                hideLoading();
                commonErrorRequest(t);
            }
        });
    }

    /**
     * Earnings from the last successful loadEarning; while it is null, the convert and withdrawal
     * rows stay inert.
     */
    private EarningResponse.Data earningData;

    /**
     * Session balances are written first, so the views show values even before earnings load. Once
     * earningData exists, the star balance is overwritten with its starNumber.
     */
    private void bindBalances() {
        UserModel user = SessionManager.CURRENT.getUser();
        tvDiamondsBalance.setText(StringUtils.formattedNumber(user.diamondNumber));
        tvStarsBalance.setText(StringUtils.formattedNumber(user.starNumber));

        if (earningData == null) {
            return;
        }

        tvStarsBalance.setText(StringUtils.formattedNumber(earningData.starNumber));
        double star2diamond = earningData.diamondRate;
        double starAmount = earningData.starNumber;
        // The diamond equivalent is stars times diamondRate. For example, 200 stars at a rate of
        // 0.5 give 100 diamonds, truncated to a long for display.
        double diamondAmount = star2diamond * starAmount;

        // The USD equivalent is starNumber divided by star, times usd. The leading 1.0 keeps the
        // division in double, so 150 stars with star 100 and usd 2 give 1.5 times 2, which is 3.0.
        double star2USD = 1.0 * earningData.starNumber / earningData.star * earningData.usd;
        String htmlText = getString(R.string.corresponding_html, StringUtils.formattedNumber((long) diamondAmount), StringUtils.formatDouble(star2USD));
        // The formatted string is parsed as HTML, so markup in corresponding_html is rendered.
        tvStarCorrespond.setText(Html.fromHtml(htmlText), TextView.BufferType.SPANNABLE);
    }
}
