/*
 * Hosts the main fragment stack, with home as the root for a logged-in user and onboarding
 * otherwise, and sends each incoming intent (plain deep link, Firebase dynamic link or
 * notification extras) to the matching screen. onCreate and onNewIntent run the same three intent
 * handlers. Links that need a login are parked in pendingLiveId or pendingPostId and replayed by
 * resumePendingActions. Each location fix goes to onLocationUpdated, is cached in lastLocation and
 * passed on to listening fragments, and then a country code is looked up in the background before
 * the position is sent to the server. A startup version check can show a blocking or an optional
 * update dialog.
 */
package com.valralix.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.models.events.ForceUpdateEvent;
import com.valralix.models.response.LiveDetailResponse;
import com.valralix.models.response.NotificationSettingResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.models.response.VersionResponse;
import com.valralix.mp.ExitService;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.data.session.SessionManager;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.fragments.notification.NotificationFragment;
import com.valralix.ui.fragments.onboarding.OnBoardingFragment;
import com.valralix.ui.fragments.onboarding.SendOTPFragment;
import com.valralix.ui.fragments.onboarding.SignupFragment;
import com.valralix.ui.fragments.onboarding.VerifyOTPFragment;
import com.valralix.utils.GPSTracker;
import com.valralix.utils.LocationProvider;
import com.valralix.utils.LocationUtils;
import com.valralix.utils.NotificationUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.Utils;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends BaseActivity implements LocationProvider.LocationUpdateListener {

	/**
	 * Created in onCreate before any handler runs, because displayLoading and the intent handlers
	 * push fragments onto it.
	 */
	protected FragmentStackManager navigator;
	protected LocationUtils locationUtils;
	protected LocationProvider.LocationUpdateListener locationListener;
	/**
	 * Most recent fix, null until the first update arrives; it is passed as is to post-detail
	 * lookups.
	 */
	protected Location lastLocation;

	/**
	 * Returns the cached lastLocation, which can be null before any fix.
	 */
	public Location openNotificationTarget() {
		return lastLocation;
	}

	/**
	 * Holds one extra listener; a second call replaces the first. It is only called while a user
	 * is logged in.
	 */
	public void setLocationListener(LocationProvider.LocationUpdateListener locationListener) {
		this.locationListener = locationListener;
	}

	/**
	 * The two pending values mean nothing is waiting when they hold null and 0; both are cleared
	 * once the lookup starts.
	 */
	protected String pendingLiveId = null;
	protected int pendingPostId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The navigator must exist before displayLoading runs, since that call adds the root
		// fragment.
		navigator = new FragmentStackManager(getLifecycle(), getSupportFragmentManager(), R.id.frame_content);
		displayLoading();

		checkAppVersion();

		// All three handlers read the same launch intent. A plain deep link has its data cleared
		// once it is handled.
		handleDeepLinkIntent(getIntent());

		handleDynamicLinks(getIntent());
		handleNotificationIntent(getIntent());

		// Notification settings and location are only started for a logged-in session; otherwise
		// resumePendingActions starts location after login.
		if (SessionManager.CURRENT.isLoggedIn()) {
			loadNotificationSettings();
			startLocationUpdates();
		}

		getErrorReporter().logIntent(getIntent());
		startService(new Intent(this, ExitService.class));
	}

	/**
	 * Reuses the LocationUtils singleton. If it has no provider yet, initLocation is called;
	 * otherwise location settings and the connection are requested again, and any exception is
	 * only printed. In both cases this activity then becomes the provider's update listener.
	 */
	private void startLocationUpdates() {
		locationUtils = LocationUtils.getInstance();
		if (locationUtils.locationProvider == null) {
			locationUtils.initLocation(MainActivity.this);
		} else {
			try {
				locationUtils.locationProvider.requestLocationSettings(MainActivity.this);
				locationUtils.locationProvider.checkConnectionLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		locationUtils.locationProvider.setLocationUpdateListener(this);
	}

	/**
	 * Follows the same route as startLocationUpdates, but only when checkGpsStatus reports GPS on,
	 * and for an existing provider it checks the connection without asking for location settings
	 * again.
	 */
	public void showNotifications() {
		if (LocationUtils.checkGpsStatus(this)) {
			locationUtils = LocationUtils.getInstance();
			if (locationUtils.locationProvider == null) {
				locationUtils.initLocation(MainActivity.this);
			} else {
				try {
					locationUtils.locationProvider.checkConnectionLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			locationUtils.locationProvider.setLocationUpdateListener(this);
		}
	}

	public void noOp() {

	}

	public void displayLoading() {
		// Chooses the root screen from the login state at the moment of the call.
		UserActionFragment loadingFragment = SessionManager.CURRENT.isLoggedIn() ? HomeFragment.newInstance() : OnBoardingFragment.newInstance();
		navigator.addFragmentWithAnimation(loadingFragment, true, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleDeepLinkIntent(intent);
		handleDynamicLinks(intent);
		handleNotificationIntent(intent);
		getErrorReporter().logIntent(intent);
	}

	/**
	 * The checks run in order. A "type" of "6" opens the conversation named by convId; otherwise
	 * the OPEN_CHAT_PAGE flag opens CONV_ID_OPEN_CHAT_PAGE; otherwise any non-empty type opens the
	 * notification list. Intents with no extras are ignored.
	 */
	private void handleNotificationIntent(Intent intent) {
		if (intent.getExtras() != null) {
			if (String.valueOf(6).equalsIgnoreCase(intent.getExtras().getString("type"))) {
				openConversation(intent.getStringExtra("convId"));
			} else if (intent.getExtras().getBoolean("OPEN_CHAT_PAGE")) {
				openConversation(intent.getStringExtra("CONV_ID_OPEN_CHAT_PAGE"));
			}else if (!TextUtils.isEmpty(intent.getExtras().getString("type"))) {
				navigator.replaceFragment(NotificationFragment.newInstance());
			}

		}
	}

	@Override
	public FragmentStackManager getNavigator() {
		return navigator;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads what was stored under key 1 as a TwitterAuthClient and forwards the result only
		// when the request code is that client's own. The result code is stored under key 2 before
		// forwarding.
		TwitterAuthClient twitterCallback = (TwitterAuthClient) takeResult(1, true);
		if (twitterCallback != null && requestCode == twitterCallback.getRequestCode()) {
			storeResult(2, resultCode);
			twitterCallback.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * The id is the last "/" segment of the URL. For example, ".../live/abc12" gives pendingLiveId
	 * "abc12", and ".../post/42/" gives 42 because split drops trailing empty strings. "live" is
	 * checked before "post", so a URL holding both is treated as live.
	 */
	private void handleDeepLinkIntent(Intent intent) {
		if (intent != null && intent.getData() != null) {
			String scheme = intent.getScheme();
			String textLink = intent.getData().toString();
			intent.getData().getPath();

			Log.d("JohnDoe", "scheme: " + scheme);
			Log.d("JohnDoe", "url: " + textLink);
			if (textLink != null) {
				String[] textLinkParts = textLink.split("/");
				if (textLink.contains("live")) {
					// Clearing the data makes any later pass over this same intent skip it.
					intent.setData(null);
					pendingLiveId = textLinkParts[textLinkParts.length - 1];
					if (SessionManager.CURRENT.isLoggedIn()) {
						fetchLiveDetail();
					}
				} else if (textLink.contains("post")) {
					intent.setData(null);
					try {
						// A last segment that is not a number throws before the assignment, which
						// leaves pendingPostId at its earlier value.
						pendingPostId = Integer.valueOf(textLinkParts[textLinkParts.length - 1]);
						// Kept until after login when the lookup cannot run yet.
						if (SessionManager.CURRENT.isLoggedIn()) {
							NotificationUtils.getPostDetail(this, pendingPostId, lastLocation);
							pendingPostId = 0;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * The lookup runs asynchronously, and both listeners are tied to this activity's lifecycle.
	 */
	protected void handleDynamicLinks(Intent intent) {
		FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
				.addOnSuccessListener(this, pendingDynamicLinkData -> handleDynamicLink(pendingDynamicLinkData))
				.addOnFailureListener(this, e -> logDynamicLinkFailure(e));
	}

	/**
	 * Acts only for a logged-out user who is not already on signup or an OTP step, so an invite
	 * does not reset a signup in progress. The invite code is null when the link has no invited_by
	 * parameter.
	 */
	private void handleDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
		if (pendingDynamicLinkData != null) {
			Uri deepLink = pendingDynamicLinkData.getLink();
			if (deepLink != null) {

				String inviteCode = deepLink.getQueryParameter("invited_by");
				if (!SessionManager.CURRENT.isLoggedIn()) {
					BaseFragment topFragment = getNavigator().getCurrentFragment();
					if (!(topFragment instanceof SignupFragment || topFragment instanceof VerifyOTPFragment
							|| topFragment instanceof SendOTPFragment)) {
						getNavigator().replaceFragment(SignupFragment.newInstance(inviteCode));
					}
				}
			}
		}
	}

	private static void logDynamicLinkFailure(Exception e) {
		Log.w("MainActivity", "getDynamicLink:onFailure", e);
	}

	/**
	 * When home is not already on top, this clears the back stack and switches to tab index 2. It
	 * adds a new HomeFragment only if that tab has no fragment to show; otherwise it clears the
	 * back stack again.
	 */
	public void showHomeFragment() {
		if (!(navigator.getCurrentFragment() instanceof HomeFragment)) {
			navigator.clearBackStack();
			navigator.hideCurrentFragment();
			navigator.setCurrentIndex(2);
			if (navigator.showCurrentFragment() == null) {
				navigator.addFragmentWithAnimation(HomeFragment.newInstance(), true, 0);
			} else {
				navigator.clearBackStack();
			}
		}
	}


	/**
	 * pendingLiveId is consumed before the request is sent, so calling this again does not repeat
	 * the same lookup. On success with data a live stream starts. An unsuccessful reply with a
	 * non-empty message shows a dialog. A null body with an error body is reported.
	 */
	protected void fetchLiveDetail() {
		showLoading();
		Map<String, String> params = new HashMap<>();
		params.put("uuid", pendingLiveId);
		pendingLiveId = null;
		ApiClient.getClientApi().getLiveDetail(params).enqueue(new Callback<LiveDetailResponse>() {
			@Override
			public void onResponse(Call<LiveDetailResponse> call, Response<LiveDetailResponse> response) {
				hideLoading();
				LiveDetailResponse liveDetailResponse = response.body();
				if (liveDetailResponse != null) {
					if (!liveDetailResponse.isSuccess()) {
						if (liveDetailResponse.message != null && !liveDetailResponse.message.isEmpty()) {
							showMessageDialog(liveDetailResponse.message);
						}
					} else {
						UserModel data = liveDetailResponse.data;
						if (data == null) {
							return;
						}
						Utils.startLiveStream(MainActivity.this, data);
					}
				} else if (response.errorBody() != null)
					getErrorReporter().report(null, MainActivity.class.getSimpleName() + ".getLiveDetail failed --- " + response.raw().toString());
			}

			@Override
			public void onFailure(Call<LiveDetailResponse> call, Throwable t) {
				Log.d("ClientAPI", "onResponse");
				getErrorReporter().report(null, MainActivity.class.getSimpleName() + ".getLiveDetail.onFailure --- " + t.getMessage());
				hideLoading();
			}
		});
	}

	/**
	 * Runs the queued link work after login. A pending post wins over a pending live id, so when
	 * both are set the live id waits for the next call. It also resets userSuspendedShown,
	 * restarts location and refreshes the profile.
	 */
	public void resumePendingActions() {
		userSuspendedShown = false;
		if (pendingPostId != 0) {
			NotificationUtils.getPostDetail(this, pendingPostId, lastLocation);
			pendingPostId = 0;
		} else if (!TextUtils.isEmpty(pendingLiveId)) {
			fetchLiveDetail();
		}
		startLocationUpdates();
		refreshProfile();
	}

	@Override
	public void onLocationUpdated(Location location) {
		// The fix is cached even when logged out, so it is ready for post lookups after login.
		lastLocation = location;
		if (SessionManager.CURRENT.isLoggedIn()) {
			notifyLocationListeners(location);
			if (locationListener != null) {
				locationListener.onLocationUpdated(location);
			}
		}
	}

	@Override
	protected void onDestroy() {
		String logMessage = "App closed";
		getErrorReporter().log(logMessage);
		((MyApplication) getApplication()).getSessionTracker().endSession();
		super.onDestroy();
	}

	/**
	 * Passes the fix to every current tab fragment and to every added fragment in the back stacks
	 * that implements GPSTrackerListener, then sends it to the server. A null fix stops
	 * everything, including the server update.
	 */
	private void notifyLocationListeners(Location location) {
		if (location == null) return;
		FragmentStackManager navigator = getNavigator();
		if (navigator != null) {
			for (Map.Entry<Integer, BaseFragment> e : navigator.getCurrentFragments().entrySet()) {
				BaseFragment f = e.getValue();
				if (f != null && f instanceof GPSTracker.GPSTrackerListener) {
					((GPSTracker.GPSTrackerListener) f).onLocationChanged(location);
				}
			}
			for (Map.Entry<Integer, Stack<BaseFragment>> e : navigator.getBackStacks().entrySet()) {
				Stack<BaseFragment> stack = e.getValue();
				if (stack != null && !stack.isEmpty()) {
					for (BaseFragment f : stack) {
						if (f.isAdded() && f instanceof GPSTracker.GPSTrackerListener) {
							((GPSTracker.GPSTrackerListener) f).onLocationChanged(location);
						}
					}
				}
			}
		}
		// With Bolts, the country-code lookup runs on a background thread, and the server call is
		// made from the UI thread once it completes; continueWith runs whether the lookup
		// succeeded or not.
		Task.callInBackground(() -> getAddressFromLocation(location)).continueWith(task -> updateLocationOnServer(location, task), Task.UI_THREAD_EXECUTOR);
	}

	private String getAddressFromLocation(Location location) throws Exception {
		// Despite the method name, this returns only the country code for the coordinates.
		return getCountryCode(location.getLatitude(), location.getLongitude());
	}

	/**
	 * Sends latitude, longitude and the lookup result. The reply is only logged, and failures are
	 * reported. It returns null to satisfy the Void continuation.
	 */
	private Void updateLocationOnServer(Location location, Task task) throws Exception {
		ApiClient.getClientApi().updateLocation(location.getLatitude(), location.getLongitude(), (String) task.getResult()).enqueue(new Callback<ResultResponse>() {
			@Override
			public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
				Log.d("updateLocation", "onSuccess");
			}

			@Override
			public void onFailure(Call<ResultResponse> call, Throwable t) {
				Log.d("updateLocation", "onFailure" + t.getMessage());
				getErrorReporter().report(null, MainActivity.class.getSimpleName() + ".updateLocation.onFailure --- " + t.getMessage());
			}
		});

		return null;
	}

	public void checkAppVersion() {
		// Sends the platform and the hard-coded client version string. forceUpdate takes priority
		// and shows a dialog that cannot be cancelled, and it posts ForceUpdateEvent. Otherwise an
		// optional dialog appears when versionCompare returns a negative value for the current
		// version against latestVersion, for example current 1.6.0 against latest 1.7.0.
		ApiClient.getClientApi().getVersionUpdate("android", "1.6.0")
				.enqueue(new Callback<VersionResponse>() {
					@Override
					public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
						Log.d("updateLocation", "onSuccess");
						if (response.body() != null && response.body().isSuccess()) {
							if (response.body().data.forceUpdate) {
								showDialog(response.body().data.content, getString(R.string.update), (dialog, which) -> onForceUpdateConfirmed(response, dialog, which)).setCancelable(false);
								EventBus.getDefault().post(new ForceUpdateEvent());
							} else if (!TextUtils.isEmpty(response.body().data.latestVersion) && StringUtils.versionCompare("1.6.0", response.body().data.latestVersion) < 0) {
								showDialog(response.body().data.content, getString(R.string.update), getString(R.string.cancel), (dialog, which) -> onUpdateConfirmed(response, dialog, which));
							}
						}
						if (response.errorBody() != null)
							getErrorReporter().report(null, MainActivity.class.getSimpleName() + ".updateLocation failed ---" + response.raw().toString());
					}

					// The positive button opens the store link. finish is posted to the handler so
					// that startActivity is issued before the activity closes.
					private void onForceUpdateConfirmed(Response response, AlertDialog dialog, int which) {
						if (which == AlertDialog.BUTTON_POSITIVE) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((VersionResponse) response.body()).data.link));
							startActivity(intent);
							new Handler().post(() -> {
								exitApp();
							});
						}
					}

					private void exitApp() {
						finish();
					}

					private void onUpdateConfirmed(Response response, AlertDialog dialog, int which) {
						if (which == AlertDialog.BUTTON_POSITIVE) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((VersionResponse) response.body()).data.link));
							startActivity(intent);
						}
					}

					@Override
					public void onFailure(Call<VersionResponse> call, Throwable t) {
						Log.d("updateLocation", "onFailure");
						getErrorReporter().report(null, MainActivity.class.getSimpleName() + ".getVersionUpdate.onFailure --- " + t.getMessage());
					}
				});
	}

	/**
	 * Copies each key and int value from the reply into PreferenceStore, overwriting earlier
	 * values for the same keys. A missing body or missing data changes nothing.
	 */
	private void loadNotificationSettings() {
		ApiClient.getClientApi().getNotificationSetting().enqueue(new Callback<NotificationSettingResponse>() {
			@Override
			public void onResponse(Call<NotificationSettingResponse> call,
			                       Response<NotificationSettingResponse> response) {
				if (response != null && response.body() != null && response.body().data != null) {
					for (String key : response.body().data.keySet()) {
						PreferenceStore.INSTANCE.putInt(key, response.body().data.get(key));
					}
				}
			}

			@Override
			public void onFailure(Call<NotificationSettingResponse> call, Throwable t) {
				getErrorReporter().report(null, MainActivity.class.getSimpleName() + ".getNotificationSetting.onFailure --- " + t.getMessage());
			}
		});
	}
}
