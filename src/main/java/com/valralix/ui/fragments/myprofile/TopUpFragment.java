/*
 * Lists in-app diamond packs and sells them through the Play Billing client. onCreateFragment
 * binds the views, shows the session user's diamond balance and connects billing. Once setup
 * succeeds, it consumes any purchases still owned, shows the cached pack list if it has entries,
 * and fetches the pack list from the server. Server packs are matched to Play sku details to fill
 * in price and currency, then sorted by diamonds and cached. Tapping a pack launches the billing
 * flow. Each completed purchase is consumed and then submitted to the server, and the returned
 * total updates the session user and the balance text.
 */
package com.valralix.ui.fragments.myprofile;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.InAppModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.DiamondResponse;
import com.valralix.models.response.InAppListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.base.HelpersActivity;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.widgets.adapter.TopUpAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopUpFragment extends ToolbarFragment implements PurchasesUpdatedListener, OnItemClickListener {
	@BindView(R.id.recycler_view)RecyclerView recyclerView;
	@BindView(R.id.tv_diamonds_balance)TextView tvDiamondsBalance;
	@BindView(R.id.view_empty_data)View viewEmptyData;
	@BindView(R.id.tv_empty_data)TextView tvEmptyData;

	TopUpAdapter adapter;
	/**
	 * Static, so the last priced list outlives this instance and is shown at once while a fresh
	 * fetch runs. submitPurchase2 also searches this list for the bought sku.
	 */
	static ArrayList<InAppModel> inAppModels = new ArrayList<>();
	private BillingClient billingClient;

	/**
	 * Server packs keyed by sku, rebuilt by each querySkuDetails and read when Play details
	 * arrive. A duplicate sku keeps the last pack with that sku.
	 */
	HashMap<String, InAppModel> skuModelMap = new HashMap<>();

	public static TopUpFragment newInstance() {
		return new TopUpFragment();
	}

	@Override
	protected int getContentResId() {
		return R.layout.fragment_top_up;
	}

	@Override
	protected void onCreateFragment(View view) {
		getTitleHeaderView().setText(R.string.top_up_header);
		getLeftIconHeaderView().setOnClickListener(this::onBackClicked);

		ButterKnife.bind(this, view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new TopUpAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		viewEmptyData.setVisibility(View.GONE);

		UserModel currentUser = SessionManager.CURRENT.getUser();
		tvDiamondsBalance.setText(StringUtils.formattedNumber(currentUser.diamondNumber));

		connectBillingClient();
	}

	@SuppressWarnings("unused")
	private void onBackClicked(View view) {
		if (getActivity() instanceof MainActivity) {
			finishFragment();
		} else {
			finishWithSlideAnimation();
		}
	}

	/**
	 * Registers this fragment as the purchase listener. On disconnect, the connection restarts by
	 * building a new client that replaces the field.
	 */
	public void connectBillingClient() {
		billingClient = BillingClient.newBuilder(getActivity())
				.setListener(this)
				.build();       // Make sure to set this

		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(int billingResponseCode) {
				// Response code 0 is the billing library's OK result.
				if (billingResponseCode == 0) {
					viewEmptyData.setVisibility(View.GONE);

					// Purchases still owned are consumed here, so they reach submission. If the
					// cached list is still empty when consumption finishes, submitPurchase2
					// returns without submitting.
					Purchase.PurchasesResult inapp = billingClient.queryPurchases("inapp");


					if(inapp != null && inapp.getPurchasesList() != null && inapp.getPurchasesList().size() > 0) {
						List<Purchase> purchases = inapp.getPurchasesList();

						for(int i = 0; i < purchases.size(); i++) {
							Purchase purchase = purchases.get(i);

							consumePurchase(purchase);
						}
					}

					// With cached packs already shown, the refresh runs without the loading
					// overlay.
					if(inAppModels.size() > 0) {
						adapter.clear();
						adapter.addAll(inAppModels);
						adapter.notifyDataSetChanged();

						fetchInAppList(false);
					} else {
						fetchInAppList(true);
					}
				} else {
					// On setup failure, the empty view is shown with whichever message
					// checkPlayServices chose.
					checkPlayServices();
					viewEmptyData.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				connectBillingClient();
			}
		});
	}

	/**
	 * First sets the generic unavailable message. If Play services is not SUCCESS, it shows the
	 * resolution dialog when the error is user-resolvable and returns false. Otherwise it checks
	 * Google accounts (below Android M, or when fine location is granted) and switches to the
	 * not-logged-in message if none exist.
	 */
	private boolean checkPlayServices() {
		// checking google service libraries
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());

		tvEmptyData.setText(R.string.message_play_service_unavailable);

		if (status != ConnectionResult.SUCCESS) {
			if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
				showPlayServicesErrorDialog(status);
			}

			return false;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| ContextCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			AccountManager am = AccountManager.get(getBaseActivity());
			Account[] accounts = am.getAccountsByType("com.google");
			boolean isLoggedInGoogleAccount = accounts != null && accounts.length > 0;
			if (!isLoggedInGoogleAccount) {
				tvEmptyData.setText(R.string.message_not_logged_play_service);
			}
		}

		return true;
	}

	/**
	 * Request code handed to getErrorDialog for the resolution result.
	 */
	static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9002;

	void showPlayServicesErrorDialog(int status) {
		GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	}

	/**
	 * A successful body goes on to querySkuDetails, which hides the loading overlay later. A
	 * missing or unsuccessful body goes through onFailure with a null throwable.
	 */
	private void fetchInAppList(final boolean isShowLoading) {
		if(isShowLoading) {
			showLoading();
		}

		Call<InAppListResponse> call = ApiClient.getClientApi().getListTopUp("android");
		manageCall(call).enqueue(new Callback<InAppListResponse>() {
			@Override
			public void onResponse(Call<InAppListResponse> call, Response<InAppListResponse> response) {
				if(response.body() != null && response.body().isSuccess()) {
					querySkuDetails(response.body().data);
				} else {
					onFailure(null, null);
				}
			}

			@Override
			public void onFailure(Call<InAppListResponse> call, Throwable t) {
				hideLoading();
				commonErrorRequest(t);
			}
		});
	}

	@Override
	public void onDestroy() {
		if (billingClient != null) {
			billingClient.endConnection();
		}
		super.onDestroy();
	}

	public void querySkuDetails(ArrayList<InAppModel> data) {
		// A client that is missing or not ready cannot query details, so the loading overlay
		// closes and an alert is shown.
		if(billingClient == null || !billingClient.isReady()) {
			hideLoading();
			showAlert(R.string.error_message_something_went_wrong);
			getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), "TopUpFragment" + " requestInApp: mBillingClient == null || !mBillingClient.isReady()");
			return;
		}

		List<String> skuList = new ArrayList<>();

		// Mapping to the Google sku
		skuModelMap.clear();
		// For example, server packs with skus a and b give skuList [a, b] and a map from each sku
		// to its pack.
		for (int i = 0; i < data.size(); i++) {
			skuModelMap.put(data.get(i).sku, data.get(i));
			skuList.add(data.get(i).sku);
		}

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType("inapp");
		billingClient.querySkuDetailsAsync(params.build(), (responseCode, skuDetailsList) -> onSkuDetailsResponse(responseCode, skuDetailsList));
	}

	private void onSkuDetailsResponse(int responseCode, List<?> skuDetailsList) {
		// Play details with no matching server pack are skipped. The cache is cleared first, so it
		// ends up holding only packs that Play priced.
		if (responseCode == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
			inAppModels.clear();
			for (int i = 0; i < skuDetailsList.size(); i++) {
				SkuDetails sku = (SkuDetails) skuDetailsList.get(i);

				InAppModel inApp = skuModelMap.get(sku.getSku());
				if (inApp != null) {
					inApp.currency = sku.getPriceCurrencyCode();
					// Price in micros over one million: 990000 micros becomes 0.99.
					inApp.price = sku.getPriceAmountMicros() / 1e6;
					inApp.formattedPrice = sku.getPrice();
					inAppModels.add(inApp);
				}
			}

			if(inAppModels.size() > 0) {
				// Ascending by diamonds: packs with 500 and 100 diamonds end up ordered 100 then
				// 500.
				Collections.sort(inAppModels, (left, right) -> compareByDiamonds(left, right));
			}

			adapter.clear();
			adapter.addAll(inAppModels);
			adapter.notifyDataSetChanged();

			hideLoading();
		} else {
			hideLoading();
			showAlert(R.string.error_message_something_went_wrong);
			getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), "TopUpFragment" + " requestInApp: responseCode invalid");
		}
	}

	/**
	 * Returns the difference of diamond counts. For example, 100 versus 500 gives -400, so the 100
	 * pack comes first.
	 */
	private static int compareByDiamonds(InAppModel left, InAppModel right) {
		return left.diamonds - right.diamonds;
	}

	/**
	 * The purchase result does not come back here; it arrives later in onPurchasesUpdated.
	 */
	public void startPurchase(InAppModel inAppModel) {
		if(billingClient == null || !billingClient.isReady()) {
			showAlert(R.string.error_message_something_went_wrong);
			getMixpanelManager().trackError(getString(R.string.error_message_something_went_wrong), "TopUpFragment" + " startPaymentProcess: mBillingClient == null || !mBillingClient.isReady()");
			return;
		}

		billingClient.launchBillingFlow(getActivity(), BillingFlowParams.newBuilder()
				.setSku(inAppModel.sku)
				.setType("inapp")
				.build());
	}

	/**
	 * Finds the cached pack for the bought sku to get its price and currency. It returns silently
	 * if the cache is empty or no pack matches. On success it stores the server's total in the
	 * session user and updates the balance text only while the fragment is still attached.
	 */
	private void submitPurchase2(Purchase purchase) {
		if(inAppModels.size() == 0)  {
			return;
		}

		InAppModel inApp = null;
		for (int i = 0; i < inAppModels.size(); i++) {
			if(TextUtils.equals(inAppModels.get(i).sku, purchase.getSku())) {
				inApp = inAppModels.get(i);
				break;
			}
		}

		if(inApp == null) {
			return;
		}

		getMixpanelManager().trackValue(inApp.price);

		Call<DiamondResponse> call = ApiClient.getClientApi().submitPurchase("android", purchase.getPurchaseToken(), purchase.getSku(), inApp.price, inApp.currency);
		showLoading();
		call.enqueue(new Callback<DiamondResponse>() {
			@Override
			public void onResponse(Call<DiamondResponse> call, Response<DiamondResponse> response) {
				if(response.body() != null && response.body().isSuccess()) {
					hideLoading();

					UserModel userModel = SessionManager.CURRENT.getUser();
					userModel.diamondNumber = response.body().data.totalDiamond;
					SessionManager.CURRENT.setUser(userModel);

					if(getActivity() != null) {
						tvDiamondsBalance.setText(StringUtils.formattedNumber(userModel.diamondNumber));
					}
				} else {
					// checkSuspended gets the body first, and only unhandled cases fall through to
					// the generic error path.
					if(!checkSuspended(response.body())) {
						onFailure(null, null);
					}
				}
			}

			@Override
			public void onFailure(Call<DiamondResponse> call, Throwable t) {
				hideLoading();
				commonErrorRequest(t);
			}
		});
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// Only an OK result consumes purchases. Canceled or failed flows are ignored.
		if (responseCode == 0) {
			if(purchases != null) {
				for (Purchase purchase : purchases) {
					consumePurchase(purchase);
				}
			}
		}
	}

	/**
	 * Each purchase is consumed before it is submitted, and consuming it lets the same pack be
	 * bought again. The submission starts only from a successful consume callback.
	 */
	private void consumePurchase(final Purchase purchase) {
		Log.d("Purchase", "sku: " + purchase.getSku());

		billingClient.consumeAsync(purchase.getPurchaseToken(), (responseCode, outToken) -> onConsumeResponse(purchase, responseCode, outToken));
	}

	private void onConsumeResponse(Purchase purchase, int responseResult, String outToken) {
		if (responseResult == 0) {
			submitPurchase2(purchase);
		}
	}

	@Override
	public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int position, Object value, boolean isLongClick) {
		if(value instanceof InAppModel) {
			startPurchase((InAppModel)value);
			return;
		}
	}

	/**
	 * Inside HelpersActivity, back closes the whole activity with the slide animation. Anywhere
	 * else, the base handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(getActivity() instanceof HelpersActivity) {
				finishWithSlideAnimation();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void finishWithSlideAnimation() {
		Activity activity = getActivity();
		// Does nothing when the fragment is detached.
		if (activity == null) return;
		activity.finish();
		activity.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}
}
