/*
 * Shows the settings list, the app version and a logout button. Row taps open settings screens
 * keyed on the IntPair string id; the FAQ row opens a web page at the current environment's URL.
 * Logout asks for confirmation, and a positive answer runs unregisterDevice and then signOut. The
 * device is unregistered under its ANDROID_ID, and sign-out is requested whether unregistering
 * succeeded or not. Every sign-out outcome ends in redirectToLogin.
 */
package com.valralix.ui.fragments.myprofile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.EnvironmentConfig;
import com.valralix.ui.fragments.WebFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.fragments.setting.AboutUsFragment;
import com.valralix.ui.fragments.setting.BlockedUsersFragment;
import com.valralix.ui.fragments.setting.EditProfileFragment;
import com.valralix.ui.fragments.setting.NotificationsSettingFragment;
import com.valralix.ui.fragments.setting.SupportFragment;
import com.valralix.ui.widgets.adapter.SettingAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.decoration.BoxItemDecoration;
import com.valralix.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends ToolbarFragment implements OnItemClickListener {

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @BindView(R.id.recycler_view)
    RecyclerView rvSetting;

    @BindView(R.id.tvVersion)
    TextView tvVersion;

    SettingAdapter adapter;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void onCreateFragment(View view) {
        getTitleHeaderView().setText(R.string.settings);
        getLeftIconHeaderView().setOnClickListener((v) -> onBackClicked(v));

        ButterKnife.bind(this, view);
        rvSetting.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSetting.addItemDecoration(
                new BoxItemDecoration(0));
        adapter = new SettingAdapter();
        adapter.setOnItemClickListener(this);
        rvSetting.setAdapter(adapter);

        // The version label reads versionName(versionCode), so name 2.1 and code 45 show
        // "2.1(45)". If the package lookup fails, the label is left unset here.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo
                    (getActivity().getPackageName(), 0);
            String version = pInfo.versionName + "(" + pInfo.versionCode + ")";
            tvVersion.setText(version);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void onBackClicked(View view) {
        finishFragment();
    }

    @OnClick({R.id.btn_logout})
    public void logoutClicked(View view) {
        // The confirm listener is handed to DialogUtils, which reports the clicked button through
        // which.
        AlertDialog dialog = DialogUtils.getAlertDialog(getActivity(),
                getString(R.string.app_name), getString(R.string.message_logout_confirm), getString(R.string.logout),
                getString(R.string.cancel), null, (confirmDialog, which) -> {
                    onLogoutConfirmed(confirmDialog, which);
                });
        dialog.show();
    }

    private void onLogoutConfirmed(AlertDialog view, int which) {
        // Only the positive button starts the logout chain; any other button leaves the session as
        // it is.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // logout by API
            unregisterDevice();
        }
    }

    private void signOut() {
        Call<ResultResponse> call = manageCall(
                ApiClient.getClientApi().signout());
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // A missing or unsuccessful body falls into onFailure, so the user is sent to
                // login whatever the server answered.
                if (response.body() != null && response.body().isSuccess()) {
                    hideLoading();
                    ApiClient.redirectToLogin(getBaseActivity());
                } else {
                    this.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                hideLoading();
                ApiClient.redirectToLogin(getBaseActivity());
            }
        });
    }

    private void unregisterDevice() {
        // The loading shown here is hidden by signOut's callbacks, which run after unregistering
        // in both outcomes.
        showLoading();
        // ANDROID_ID identifies this device to the server when its token is unregistered.
        String devideId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call<ResultResponse> call = manageCall(ApiClient.getClientApi().unRegisterDeviceToken(devideId));
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                signOut();
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                signOut();
            }
        });
    }



    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view, int position, Object item, boolean isSelect) {
        // Items that are not an IntPair, and ids with no matching case, are ignored.
        if (item instanceof IntPair) {
            switch (((IntPair) item).first) {
                case R.string.edit_profile:
                    switchFragment(EditProfileFragment.newInstance());
                    break;
                case R.string.notifications:
                    switchFragment(NotificationsSettingFragment.newInstance());
                    break;
                case R.string.support:
                    switchFragment(SupportFragment.newInstance());
                    break;
                case R.string.faq:
                    getMixpanelManager().trackEvent("Profile FAQ visited");
                    switchFragment(WebFragment.newInstance(getString(R.string.faq), EnvironmentConfig.current().faqUrl()));
                    break;
                case R.string.blocked_users:
                    switchFragment(BlockedUsersFragment.newInstance());
                    break;
                case R.string.about_us:
                    switchFragment(AboutUsFragment.newInstance());
                    break;
            }
        }
    }
}
