/*
 * Runs the one-time-code step for a user and phone number: it optionally asks the server to resend
 * a code, collects the code in a PinCodeView and sends it for verification. The value passed as
 * suspendedVal is sent to the server as "case" and also decides where the screen goes after a
 * successful check. It can be the new profile picture step, closing this screen and the previous
 * SendOTPFragment, or resetting the stack to home. The screen sets the keyboard to pan while it is
 * shown and switches it back to resize when its view is destroyed. It also passes state back to a
 * SendOTPFragment when the user leaves.
 */
package com.valralix.ui.fragments.onboarding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.SocialModel;
import com.valralix.models.response.ResultResponse;
import com.valralix.models.response.UserResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.PinCodeView;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class VerifyOTPFragment extends UserActionFragment {
  public static final String EMAIL_SUPPORT = "support@helpdesk.example";

  @BindView(R.id.tvResend)
  TextView tvResend;
  @BindView(R.id.iv_toolbar_back)
  AppCompatImageView ivToolbarBack;
  @BindView(R.id.btnVerifyOtp)
  AppCompatTextView btnVerifyOtp;
  @BindView(R.id.tvCode1)
  TextView tvCode1;
  @BindView(R.id.tvCode2)
  TextView tvCode2;
  @BindView(R.id.tvCode3)
  TextView tvCode3;
  @BindView(R.id.tvCode4)
  TextView tvCode4;
  @BindView(R.id.tvCode5)
  TextView tvCode5;
  @BindView(R.id.tvCode6)
  TextView tvCode6;
  @BindView(R.id.pinCodeView)
  PinCodeView pinCodeView;
  Unbinder unbinder;

  boolean needCallResend, isDismissAfterVerify;
  String phoneNumber;
  long userId;
  int suspendedVal;
  public SocialModel socialModel;

  /**
   * Values are written straight into fields rather than into an arguments Bundle, so they exist
   * only on this instance. When isCallApi is true, a resend is sent on creation and a
   * SendOTPFragment is pushed once the enter animation ends.
   */
  public static VerifyOTPFragment newInstance(long id, String phone, boolean isCallApi, int suspendedVal) {
    VerifyOTPFragment fragment = new VerifyOTPFragment();
    fragment.userId = id;
    fragment.phoneNumber = phone;
    fragment.needCallResend = isCallApi;
    fragment.suspendedVal = suspendedVal;
    return fragment;
  }

  @Override
  protected void onCreateFragment(View rootView) {
    ButterKnife.bind(this, rootView);
    // Pan mode keeps the six code boxes on screen when the keyboard opens, and STATE_HIDDEN keeps
    // the keyboard closed when the screen first shows.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    if (needCallResend)
      callApiResendOtp(false);
    loadData();
  }

  @Override
  protected void onAnimationEnded(boolean enter) {
    super.onAnimationEnded(enter);
    // On the exit animation only the keyboard mode is set again, so the resend-screen push below
    // never happens while leaving.
    if (!enter) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
              | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      return;
    }
    if (needCallResend) {
      getFragmentBackStack().addFragment(SendOTPFragment.newInstance(userId, true, phoneNumber));
    }
  }

  private void loadData() {
    // The verify button is enabled only while the PinCodeView reports a valid code. The listener
    // is set before clearCode, so the screen starts from an empty code.
    pinCodeView.setPinCodeChangeListener(isValid -> btnVerifyOtp.setEnabled(isValid));
    pinCodeView.clearCode();
  }

  @OnClick({R.id.btnVerifyOtp, R.id.tvResend, R.id.iv_toolbar_back})
  void onClick(View view) {
    // Clicks that isValidContinueClick rejects are ignored, including the back press that
    // onKeyBackPress sends through the back arrow.
    if (!isValidContinueClick()) {
      return;
    }
    switch (view.getId()) {
      case R.id.btnVerifyOtp:
        callApiVerifyOtp();
        break;
      case R.id.tvResend:
        callApiResendOtp(true);
        break;
      case R.id.iv_toolbar_back:
        BaseFragment baseFragment = getFragmentBackStack().peekCurrentFragment();
        // The fragment on top of the back stack, if it is a SendOTPFragment, is told it is being
        // reached from this page and given the current number before this screen finishes.
        if (baseFragment != null && baseFragment instanceof SendOTPFragment) {
          ((SendOTPFragment) baseFragment).isFromVerifyPage = true;
          ((SendOTPFragment) baseFragment).oldPhoneNumber = phoneNumber;
        }
        finishFragment();
        break;
    }
  }

  private void callApiResendOtp(boolean isManual) {
    showLoading();
    Map<String, String> params = new HashMap<>();
    params.put("userId", String.valueOf(userId));
    params.put("phone", phoneNumber);
    // Example: userId 42, suspendedVal 2 and a tap on resend send {userId: "42", phone, case: "2",
    // manual: "true"}. With suspendedVal 0 and the automatic call, only userId and phone are sent.
    if (suspendedVal != 0) {
      params.put("case", String.valueOf(suspendedVal));
    }
    if (isManual) {
      params.put("manual", String.valueOf(true));
    }
    manageCall(ApiClient.getClientApi().reSendOtp(params)).enqueue(new Callback<ResultResponse>() {
      @Override
      public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
        hideLoading();
        ResultResponse result = response.body();
        // A success response or an empty body shows nothing beyond hiding the loader; only a
        // failed result with a body raises a dialog.
        if (result != null && !result.isSuccess()) {
          if ("STOP_RESEND".equalsIgnoreCase(result.error_code)) {
            // For STOP_RESEND, the dialog's button opens an email to EMAIL_SUPPORT instead of only
            // closing.
            DialogUtils.getOkAlertDialog(getActivity(), response.body().message, (dialog, which) -> Utils.sendEmail(getActivity(), EMAIL_SUPPORT)).show();
          } else {
            showAlert(response.body().message);
          }
        }
      }

      @Override
      public void onFailure(Call<ResultResponse> call, Throwable t) {
        hideLoading();
        commonErrorRequest(t);
      }
    });
  }

  private void callApiVerifyOtp() {
    showLoading();
    Map<String, String> params = new HashMap<>();
    params.put("userId", String.valueOf(userId));
    params.put("otpCode", pinCodeView.getFullCode());
    if (suspendedVal != 0) {
      params.put("case", String.valueOf(suspendedVal));
    }
    manageCall(ApiClient.getClientApi().verifyOtp(params)).enqueue(new Callback<UserResponse>() {
      @Override
      public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
        hideLoading();
        UserResponse userData = response.body();
        ProfilePictureFragment pictureFragment;
        if (userData != null) {
          if (userData.isSuccess()) {
            BaseFragment f;
            // Any suspendedVal other than 0, 1 or 2 leaves the user on this screen with no message
            // after a successful verify.
            switch (suspendedVal) {
              case 0:
                SessionManager.CURRENT.setUserResponse(userData);
                pictureFragment = ProfilePictureFragment.newInstance();
                pictureFragment.socialModel = socialModel;
                // The stored session goes in before the picture step is shown, and the socialModel
                // set on this fragment is passed on to it.
                getFragmentBackStack().replaceTopFragment(pictureFragment, true, 1);
                break;
              case 1:
                f = getPreviousFragment();
                // Both screens close only when the previous fragment is the SendOTPFragment;
                // otherwise only this one finishes.
                if (f instanceof SendOTPFragment) {
                  f.finishFragment();
                }
                finishFragment();
                break;
              case 2:
                if (userData.isSuccess()) {
                  SessionManager.CURRENT.setUserResponse(userData);
                }
                getFragmentBackStack().resetToFragment(HomeFragment.newInstance(), 2, true, 0);
                break;
            }
          } else if ("PHONE_EXIST".equalsIgnoreCase(userData.error_code)) {
            // The dialog cannot be cancelled, so the user has to press its button. The screen
            // finishes only when the previous fragment is a SendOTPFragment, which first receives
            // the userId.
            AlertDialog dialog = DialogUtils.getOkAlertDialog(getActivity(), getString(R.string.phone_exist_label), (dialog1, which) -> {
              if (which == DialogInterface.BUTTON_POSITIVE) {
                BaseFragment f = getPreviousFragment();
                if (f instanceof SendOTPFragment) {
                  ((SendOTPFragment) f).setData(userId);
                  finishFragment();
                }
              }
            });
            dialog.setCancelable(false);
            dialog.show();
          } else {
            showAlert(response.body().message);
          }
        }
      }

      @Override
      public void onFailure(Call<UserResponse> call, Throwable t) {
        hideLoading();
        commonErrorRequest(t);
      }
    });
  }

  @Override
  protected void onKeyBackPress() {
    // A hardware back press is routed through the back arrow's click, so it goes through the same
    // debounce, gate and SendOTPFragment hand-off as a tap.
    ivToolbarBack.performClick();
  }

  @Override
  protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
    return null;
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_verify_otp;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // This Unbinder is the one released in onDestroyView, so it must be set before the view can be
    // destroyed.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // This restores resize mode, undoing the pan mode set in onCreateFragment, so the next screen
    // lays out around the keyboard again.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    unbinder.unbind();
  }
}
