/*
 * Runs the sign-up screen. It collects a username, email, password, birthday, gender, country and
 * at least one talent, and it supports both email sign-up and social sign-up (the social mode is
 * switched on by socialModel). When the screen opens, talents and countries load in parallel and
 * fill the chips and the country spinner. While the user types, text watchers and chip taps call
 * validateForm to refresh the labels and tick icons. The sign-up button runs isValidInput, then
 * registerAcc posts a JSON body in the background. On success the OTP screen is pushed; on
 * failure, server error codes become inline errors or alerts.
 */
package com.valralix.ui.fragments.onboarding;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.CountryModel;
import com.valralix.models.SocialModel;
import com.valralix.models.TalentModel;
import com.valralix.models.response.CountryResponse;
import com.valralix.models.response.SignupResponse;
import com.valralix.models.response.TalentsResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.EnvironmentConfig;
import com.valralix.ui.fragments.WebFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.CountrySpinnerAdapter;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the form and receives the birthday picker's result through onDateSet. socialModel and
 * referralCode change what is shown and what is sent.
 */
public class SignupFragment extends UserActionFragment implements DatePickerDialog.OnDateSetListener {
  //<editor-fold desc="BIND VIEW">
  @BindView(R.id.btnSignUp)
  AppCompatTextView btnSignup;
  @BindView(R.id.edtEmail)
  EditText edtEmail;
  @BindView(R.id.edtPass)
  EditText edtPass;
  @BindView(R.id.edtUserName)
  EditText edtUserName;
  @BindView(R.id.tv_term_privacy)
  TextView tvTermPrivacy;

  @BindView(R.id.flTalentCategories)
  FlexboxLayout flTalentCategories;
  //</editor-fold>
  @BindView(R.id.scroll)
  ScrollView scrollView;


  /**
   * Talents from the server, each with a selected flag that its chip toggles. Validation and the
   * request both read the selections from this list.
   */
  ArrayList<TalentModel> talents = new ArrayList<>();
  /**
   * Birthday in yyyy-MM-dd form for the request, set only by onDateSet. It stays null until a date
   * is picked, and registerAcc then leaves the birthday key out.
   */
  private String birthdayApi;

  @BindView(R.id.tvUserName)
  TextView tvUserName;
  @BindView(R.id.tvEmail)
  TextView tvEmail;
  @BindView(R.id.tvPassword)
  TextView tvPassword;
  @BindView(R.id.tvErrorUserName)
  TextView tvErrorUserName;
  @BindView(R.id.tvErrorEmail)
  TextView tvErrorEmail;
  @BindView(R.id.tvErrorPass)
  TextView tvErrorPass;
  @BindView(R.id.tvErrorBirthday)
  TextView tvErrorBirthday;
  /**
   * Bound to R.id.tvBirthday, the clickable view that opens the date picker and shows the chosen
   * date in long form. Its text being non-empty is what the validation treats as a picked
   * birthday.
   */
  @BindView(R.id.tvBirthday)
  TextView tvUserBirthDay;

  /**
   * Floating label for the birthday value, which validateForm shows only while a date is
   * displayed.
   */
  @BindView(R.id.tvUserBirthday)
  TextView tvBirthday;



  @BindView(R.id.tvHostEnvironment)
  TextView tvHostEnvironment;

  /**
   * When non-null, the form runs in social mode: the email is prefilled, the password is hidden
   * and not checked, and the social identity is sent. It must be assigned before the view is
   * created, because onCreateFragment reads it once.
   */
  public SocialModel socialModel;
  @BindView(R.id.spGender)
  Spinner spGender;
  @BindView(R.id.spCountry)
  Spinner spCountry;

  private ClickableSpan termsSpan;
  private ClickableSpan privacySpan;

  /**
   * Null until initCountries succeeds; it is handed to the OTP screen after sign-up.
   */
  ArrayList<CountryModel> countries;
  private String referralCode;

  public static SignupFragment newInstance() {
    return new SignupFragment();
  }

  /**
   * The code is stored and sent as referral_code only when it is non-empty.
   */
  public static SignupFragment newInstance(String code) {
    SignupFragment fragment = new SignupFragment();
    fragment.referralCode = code;
    return fragment;
  }

  @Override
  protected int getContentResId() {
    return R.layout.fragment_sigup;
  }

  @Override
  protected void onCreateFragment(View view) {
    // Views must be bound before any adapter or listener below touches them.
    ButterKnife.bind(this, view);
    tvHostEnvironment.setVisibility(View.GONE);

    ArrayAdapter<String> genAdapter = new ArrayAdapter<String>(getApplicationContext(),
        R.layout.spiner_item, getResources().getStringArray(R.array.gender));
    genAdapter.setDropDownViewResource(R.layout.spiner_item);
    spGender.setAdapter(genAdapter);

    // Placeholder empty adapter until initCountries puts in a CountrySpinnerAdapter. While this
    // placeholder is in place, onClick falls back to the country code "VN".
    ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getApplicationContext(),
        R.layout.spiner_item, new ArrayList<String>());
    countryAdapter.setDropDownViewResource(R.layout.spiner_item);
    spCountry.setAdapter(countryAdapter);

    // Error labels, chips and tick icons are cleared so the form starts neutral.
    tvErrorUserName.setVisibility(View.GONE);
    tvErrorEmail.setVisibility(View.GONE);
    tvErrorPass.setVisibility(View.GONE);
    tvErrorBirthday.setVisibility(View.GONE);
    flTalentCategories.removeAllViews();
    //STATUS EDT
    edtUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    tvUserBirthDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    edtPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


    // Every change to these three fields re-runs validateForm, so labels and ticks update live.
    validateEdt(edtUserName);
    validateEdt(edtEmail);
    validateEdt(edtPass);


    initPrivacy();
    // Social mode hides the password inputs. Gender positions 0, 1 and 2 match the male, female
    // and undefined mapping used on submit. For example, a social gender of "Female" selects 1,
    // and anything else, including null, selects 2.
    if (socialModel != null) {
      edtEmail.setText(socialModel.social_email);
      tvPassword.setVisibility(View.GONE);
      edtPass.setVisibility(View.GONE);
      tvErrorPass.setVisibility(View.GONE);
      if ("male".equalsIgnoreCase(socialModel.social_gender)) {
        spGender.setSelection(0);
      } else if ("female".equalsIgnoreCase(socialModel.social_gender)) {
        spGender.setSelection(1);
      } else {
        // Undefined
        spGender.setSelection(2);
      }
    }
    // Runs after the form is set up, so its results land on views that are already configured.
    initData();

    getMixpanelManager().trackEvent("Registration page visited");
  }

  /**
   * Adds a watcher that calls validateForm on each text change; it only updates visuals and never
   * blocks input.
   */
  public void validateEdt(EditText editText) {
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        validateForm();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Builds the terms/privacy sentence with two clickable spans, each opening the matching URL of
   * the current environment in a WebFragment.
   */
  private void initPrivacy() {
    String termsAndPrivacy = getString(R.string.term_of_use_privacy);
    SpannableString string = new SpannableString(termsAndPrivacy);

    termsSpan = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        switchFragment(WebFragment.newInstance(getString(R.string.term_label), EnvironmentConfig.current().termsUrl()));
      }
    };
    privacySpan = new ClickableSpan() {

      @Override
      public void onClick(View widget) {
        switchFragment(WebFragment.newInstance(getString(R.string.privacy_label), EnvironmentConfig.current().privacyUrl()));
      }
    };

    initTvLink(string, termsSpan, privacySpan);
  }

  /**
   * Each label is found by its last occurrence in the full sentence, and only that substring gets
   * the span. If a label's text does not appear in the sentence, that link is not created.
   * LinkMovementMethod is what lets the spans receive taps.
   */
  private void initTvLink(SpannableString spannable, ClickableSpan termsSpan, ClickableSpan privacySpan) {
    String term = getString(R.string.term_label);
    String priv = getString(R.string.privacy_label);
    int index = getString(R.string.term_of_use_privacy).lastIndexOf(term);
    if (index >= 0) {
      spannable.setSpan(termsSpan, index, index + term.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    index = getString(R.string.term_of_use_privacy).lastIndexOf(priv);
    if (index >= 0) {
      spannable.setSpan(privacySpan, index, index + priv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    tvTermPrivacy.setText(spannable);
    tvTermPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Purely visual. Each floating label is shown while its field has text; INVISIBLE rather than
   * GONE keeps the label's space so the layout does not shift. Fields that pass the quick checks
   * get a tick. Blocking a submit is left to isValidInput.
   */
  final void validateForm() {
    if (edtUserName.getText().length() > 0) {
      tvUserName.setVisibility(View.VISIBLE);
    } else {
      tvUserName.setVisibility(View.INVISIBLE);
    }
    if (tvUserBirthDay.getText().length() > 0) {
      tvBirthday.setVisibility(View.VISIBLE);
    } else {
      tvBirthday.setVisibility(View.INVISIBLE);
    }
    if (edtEmail.getText().length() > 0) {
      tvEmail.setVisibility(View.VISIBLE);
    } else {
      tvEmail.setVisibility(View.INVISIBLE);
    }
    if (socialModel == null) {
      if (edtPass.getText().length() > 0) {
        tvPassword.setVisibility(View.VISIBLE);
      } else {
        tvPassword.setVisibility(View.INVISIBLE);
      }
    }

    // The email tick needs a trimmed length of 1 to 255 and a match from StringUtils.isValidEmail.
    if (isValidate(edtEmail) && StringUtils.isValidEmail(edtEmail.getText().toString().trim())) {
      edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    } else {
      edtEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    if (socialModel == null) {
      // The password tick also needs at least 6 characters counted before trimming. For example,
      // "abc12 " has 6 characters and gets the tick.
      if (isValidate(edtPass)
          && edtPass.getText().toString().length() >= 6) {
        edtPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
      } else {
        edtPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }
    }
    if (isValidate(edtUserName)) {
      edtUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    } else {
      edtUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    if (!TextUtils.isEmpty(tvUserBirthDay.getText().toString())) {
      tvUserBirthDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    } else {
      tvUserBirthDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    boolean selected = false;
    for (int i = 0; i < talents.size(); i++) {
      if (talents.get(i).selected) {
        selected = true;
        break;
      }
    }
  }


  /**
   * True only when the trimmed text has 1 to 255 characters. For example, "   " trims to empty and
   * fails, and 256 letters fail.
   */
  public static boolean isValidate(EditText editText) {
    String valueString = editText.getText().toString().trim();
    if (TextUtils.isEmpty(valueString)) {
      return false;
    } else if (valueString.length() > 255) {
      return false;
    }
    return true;
  }

  @Override
  protected void onAnimationEnded(boolean isShow) {
    super.onAnimationEnded(isShow);
  }

  public SignupFragment() {

  }

  /**
   * One handler for the birthday field, the back arrow and the sign-up button, chosen by view id.
   */
  @OnClick({R.id.btnSignUp, R.id.iv_toolbar_back, R.id.tvBirthday})
  void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvBirthday:
        showDatePickerDialog();
        break;
      case R.id.iv_toolbar_back:
        finishFragment();
        break;
      case R.id.btnSignUp:
        getMixpanelManager().trackEvent("Registration sign up clicked");
        // isValidInput shows its own errors and returns false on any problem, in which case
        // nothing is sent.
        if (isValidInput()) {
          getMixpanelManager().trackEvent("Registration username valid");
          getMixpanelManager().trackEvent("Registration email valid");
          getMixpanelManager().trackEvent("Registration password valid");
          getMixpanelManager().trackEvent("Registration gender valid");
          getMixpanelManager().trackEvent("Registration country valid");
          getMixpanelManager().trackEvent("Registration Talent/Interest selected");
          final String signupType;
          final String email = edtEmail.getText().toString().trim();
          final String pass = edtPass.getText().toString();
          final boolean isEmailSignup;
          String socialType = null;
          String socialId = null;
          String socialToken = null;
          String socialSecret = null;
          String socialImageUrl = null;
          // Social sign-up carries the provider identity and uses the "social-signup" type. Email
          // sign-up leaves these values null.
          if (socialModel != null) {
            socialType = socialModel.social_type;
            socialId = socialModel.social_id;
            socialToken = socialModel.social_token;
            socialSecret = socialModel.social_token_secret;
            socialImageUrl = socialModel.social_avatar;
            isEmailSignup = false;
            signupType = "social-signup";
          } else {
            isEmailSignup = true;
            signupType = "email-signup";
          }
          // Only the ids of selected talents are sent, as strings.
          final ArrayList<String> talentIds = new ArrayList<>();
          for (int i = 0; i < talents.size(); i++) {
            if (talents.get(i).selected) {
              talentIds.add(String.valueOf(talents.get(i).id));
            }
          }
          getMixpanelManager().trackTalents(talents);
          // The final continuation below hides this loading indicator whatever the outcome.
          showLoading();
          // get country code
          int countryPosition = spCountry.getSelectedItemPosition();
          CountryModel countryModel = (spCountry.getAdapter() instanceof CountrySpinnerAdapter)
              ? ((CountrySpinnerAdapter) spCountry.getAdapter()).getItem(countryPosition) : null;
          String countryCode = (countryModel != null) ? countryModel.country_code : "VN";
          // get gender
          String gender;
          // Positions must follow the same order used in onCreateFragment: 0 is male, 1 is female,
          // and any other position is undefined.
          switch (spGender.getSelectedItemPosition()) {
            case 0:
              gender = "male";
              break;
            case 1:
              gender = "female";
              break;
            default:
              gender = "undefined";
              break;
          }
          registerAcc(
              signupType,
              email,
              edtUserName.getText().toString().trim(),
              pass,
              gender,
              countryCode,
              socialType,
              socialId,
              socialToken,
              socialSecret,
              socialImageUrl,
              talentIds,
              birthdayApi
          ).continueWith((Task<Response<SignupResponse>> task) -> {
            // Runs on the UI thread because it touches views. A thrown error shows an alert, and
            // an HTTP failure or an empty body shows the response message.
            if (isTaskFail(task)) {
              showAlert(task.getError());
            } else {
              Response<SignupResponse> response = task.getResult();
              SignupResponse body = response.body();
              if (response.isSuccessful()) {
                if (body != null) {
                  // On success, the new user id and the chosen country code go to the OTP screen,
                  // which is pushed onto the back stack.
                  if (body.isSuccess()) {
                    // passwordAccount is true for email signup and false for social signup.
                    SessionManager.CURRENT.setPasswordAccount(isEmailSignup);

                    SendOTPFragment otpFragment = SendOTPFragment
                        .newInstance(
                            countries,
                            body.data.userId,
                            countryCode,
                            true
                        );
                    otpFragment.socialModel = socialModel;
                    String name = edtUserName.getText().toString();
                    String distinctId = String.valueOf(body.data.userId);
                    String userId = String.valueOf(body.data.userId);
                    String email1 = edtEmail.getText().toString().trim();

                    getMixpanelManager().identifyUser(userId,distinctId,name,"",email1,gender);

                    getFragmentBackStack().addFragmentWithAnimation(otpFragment, true, 1);
                  } else {
                    // Server validation codes go to the matching inline error label. MESSAGE_ERROR
                    // and any unknown code fall back to an alert.
                    if ("MESSAGE_ERROR".equalsIgnoreCase(body.error_code)) {
                      getMixpanelManager().trackSignupError(body.message,"MESSAGE_ERROR");
                      showAlert(body.message);
                    } else if ("USERNAME_REQUIRED".equalsIgnoreCase(body.error_code)
                        || "USERNAME_UNIQUE".equalsIgnoreCase(body.error_code)
                        || "USERNAME_MAX".equalsIgnoreCase(body.error_code)) {
                      getMixpanelManager().trackSignupError(body.message,body.error_code);

                      tvErrorUserName.setText(body.message);
                      tvErrorUserName.setVisibility(View.VISIBLE);
                    } else if ("EMAIL_REQUIRED".equalsIgnoreCase(body.error_code)
                        || "EMAIL_UNIQUE".equalsIgnoreCase(body.error_code)
                        || "EMAIL_MAX".equalsIgnoreCase(body.error_code)) {
                      getMixpanelManager().trackSignupError(body.message,body.error_code);

                      tvErrorEmail.setText(body.message);
                      tvErrorEmail.setVisibility(View.VISIBLE);
                    } else if ("PASSWORD_REQUIRED".equalsIgnoreCase(body.error_code)
                        || "PASSWORD_MIN_STRING".equalsIgnoreCase(body.error_code)
                        || "PASSWORD_MAX".equalsIgnoreCase(body.error_code)) {
                      getMixpanelManager().trackSignupError(body.message,body.error_code);

                      tvErrorPass.setText(body.message);
                      tvErrorPass.setVisibility(View.VISIBLE);
                    } else {
                      showAlert(body.message);
                      getMixpanelManager().trackSignupError(body.message,null);
                    }
                  }
                } else {
                  showAlert(response.message());
                }
              } else {
                showAlert(response.message());
              }
            }
            return null;
          }, Task.UI_THREAD_EXECUTOR).continueWith(
              task -> {
                hideLoading();
                return null;
              });
        }
        break;
    }
  }

  /**
   * One loading indicator covers both requests. whenAll finishes after both tasks settle and is
   * faulted if either one faulted.
   */
  private void initData() {
    showLoading();
    Task.whenAll(Arrays.asList(initTalents(), initCountries())).continueWith((Task<Void> task) -> {
      // The fragment may be gone when both calls finish, so the UI is touched only while
      // isFragmentValid() is true. A cancelled combined task shows no alert.
      if (SignupFragment.this.isFragmentValid()) {
        if (isTaskFail(task) && !task.isCancelled()) {
          showAlert(task.getError());
        }
        hideLoading();
      }
      return null;
    });
  }

  @Override
  protected void onKeyBackPress() {
    // Hides any loading indicator before the base class handles the back press.
    hideLoading();
    super.onKeyBackPress();
  }

  /**
   * Fetches countries, sorts them by name and installs a CountrySpinnerAdapter with US
   * preselected. The returned task succeeds only when the HTTP response is successful, has a body,
   * and that body reports isSuccess().
   */
  private Task<Void> initCountries() {
    final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
    Call<CountryResponse> countryResult = ApiClient.getClientApi().getCountries();
    manageCall(countryResult).enqueue(new Callback<CountryResponse>() {
      @Override
      public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
        if (response.isSuccessful()) {
          CountryResponse body = response.body();
          if (body != null) {
            if (body.isSuccess()) {
              countries = body.data.countries;
              // Sort list by country name
              Collections.sort(countries, new FishNameComparator());
              // Stays 0 if no "US" code is present, so the first country in name order becomes the
              // default.
              int usPosition = 0;
              // find US position
              for (int i = 0; i < countries.size(); i++) {
                if ("US".equalsIgnoreCase(countries.get(i).country_code)) {
                  usPosition = i;
                  break;
                }
              }
              // DEFAULT COUNTRY
              CountrySpinnerAdapter countryAdapter = new CountrySpinnerAdapter(getApplicationContext(), countries);
              spCountry.setAdapter(countryAdapter);
              spCountry.setSelection(usPosition);

              taskCompletionSource.trySetResult((Void) null);
            } else {
              taskCompletionSource.trySetError(new Exception(body.message));
            }
          } else {
            taskCompletionSource.trySetError(new Exception(SignupFragment.this.getString(R.string.error_message_unknown)));
          }
        } else {
          taskCompletionSource.trySetError(new Exception(response.message()));
        }
      }

      @Override
      public void onFailure(Call<CountryResponse> call, Throwable t) {
        taskCompletionSource.trySetError(new Exception(t));
      }
    });

    return taskCompletionSource.getTask();
  }

  @Override
  public void onDateSet(DatePicker datePicker, int year, int month, int day) {
    Calendar date = Calendar.getInstance();
    date.set(Calendar.YEAR, year);
    date.set(Calendar.MONTH, month);
    date.set(Calendar.DAY_OF_MONTH, day);
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
    SimpleDateFormat api = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    birthdayApi = api.format(date.getTime());
    tvUserBirthDay.setText(sdf.format(date.getTime()));
    tvUserBirthDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    // Re-running validation shows the birthday label and refreshes the rest of the form.
    validateForm();
  }

  /**
   * Orders countries by String.compareTo on name. That order is case-sensitive and by code unit:
   * "Brazil" comes before "Chile", and every uppercase initial sorts before a lowercase one. A
   * null name throws NullPointerException.
   */
  public static class FishNameComparator implements Comparator<CountryModel> {
    @Override
    public int compare(CountryModel left, CountryModel right) {
      return left.name.compareTo(right.name);
    }
  }

  /**
   * Fetches talents and inflates one selectable "#name" chip per talent into the flexbox. If chips
   * already exist, it skips the request and returns a task that has already completed.
   */
  private Task<Void> initTalents() {
    if (flTalentCategories.getChildCount() > 0) {
      return Task.forResult(null);
    }
    final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
    Call<TalentsResponse> countryResult = ApiClient.getClientApi().getTalents();
    manageCall(countryResult).enqueue(new Callback<TalentsResponse>() {
      @Override
      @SuppressLint("SetTextI18n")
      public void onResponse(Call<TalentsResponse> call, Response<TalentsResponse> response) {
        TalentsResponse body = response.body();
        if (body != null) {
          if (body.isSuccess() && body.data.talents != null) {
            // The list and the chips' tags hold the same TalentModel objects, so chip toggles are
            // seen by validation and by the request.
            SignupFragment.this.talents = body.data.talents;
            final LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Every chip gets 8dp top and right margins.
            layoutParams.setMargins(0, (int) DeviceUtils.dp2Px(getApplicationContext(), 8), (int) DeviceUtils.dp2Px(getApplicationContext(), 8), 0);
            for (int i = 0; i < talents.size(); i++) {
              final AppCompatTextView textView = (AppCompatTextView) layoutInflater
                  .inflate(R.layout.view_rounded_talent, flTalentCategories, false);
              textView.setTag(talents.get(i));
              textView.setText("#" + talents.get(i).name);
              textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.talent_text_color));
              textView.setSelected(talents.get(i).selected);
              // A tap toggles both the chip's selected state and its model's flag, scrolls toward
              // the bottom and refreshes the form.
              textView.setOnClickListener((View view) -> {
                scrollView.smoothScrollTo(0, scrollView.getBottom());
                boolean isSelected = !view.isSelected();
                view.setSelected(isSelected);
                TalentModel talentModel = (TalentModel) view.getTag();
                talentModel.selected = isSelected;
                validateForm();
              });
              flTalentCategories.addView(textView, layoutParams);
            }
          } else {
            // A non-success body or a missing talents list faults the task.
            taskCompletionSource.trySetError(new Exception(body.message));
          }
        } else {
          // A response with no body faults the task with the HTTP message.
          taskCompletionSource.trySetError(new Exception(response.message()));
        }
        // trySetResult has no effect once an error has been set, so this completes the task
        // successfully only when no branch above faulted it.
        taskCompletionSource.trySetResult((Void) null);
      }

      @Override
      public void onFailure(Call<TalentsResponse> call, Throwable t) {
        taskCompletionSource.trySetError(new Exception(t));
      }
    });

    return taskCompletionSource.getTask();
  }

  private void showDatePickerDialog() {
    Calendar calendar = Calendar.getInstance();
    // The current year is read before the calendar is moved to the default date, because it
    // anchors the maximum below.
    int currentYear = calendar.get(Calendar.YEAR);
    // Default picker date is 1 February 1980
    calendar.set(Calendar.YEAR, 1980);
    calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
    calendar.set(Calendar.DAY_OF_MONTH, 01);

    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, this, year, month, day);

    Calendar calendarMax = Calendar.getInstance();
    // The latest selectable date is today's day and time in the year 13 years back, so only
    // birthdays at least 13 years ago can be picked. The earliest is the same day and month in
    // 1900.
    int maxYear = currentYear - 13;
    calendarMax.set(Calendar.YEAR, maxYear);

    Calendar calendarMin = Calendar.getInstance();
    int minYear = 1900;
    calendarMin.set(Calendar.YEAR, minYear);

    datePickerDialog.getDatePicker().setMaxDate(calendarMax.getTimeInMillis());
    datePickerDialog.getDatePicker().setMinDate(calendarMin.getTimeInMillis());
    datePickerDialog.setTitle("");
    datePickerDialog.show();
  }

  /**
   * Clears every error label, then checks all fields without stopping at the first failure, so all
   * errors show at once. The talent check runs only when the fields pass, and it shows an alert
   * instead of a label.
   */
  private boolean isValidInput() {
    tvErrorUserName.setVisibility(View.GONE);
    tvErrorEmail.setVisibility(View.GONE);
    tvErrorPass.setVisibility(View.GONE);
    tvErrorBirthday.setVisibility(View.GONE);

    boolean isValid = true;
    // Both the base class's isEditTextValidate and isValidate must pass. Each failing field gets
    // its error label and a showDelayKeyboard call with 500.
    if (isEditTextValidate(edtUserName) && isValidate(edtUserName)) {
    } else {
      isValid = false;
      tvErrorUserName.setVisibility(View.VISIBLE);
      showDelayKeyboard(edtUserName, 500);
    }
    // The birthday counts as present when the displayed text is non-blank.
    if (TextUtils.isEmpty(tvUserBirthDay.getText().toString().trim())) {
      tvErrorBirthday.setVisibility(View.VISIBLE);
      isValid = false;
    }

    if (isEditTextValidate(edtEmail) && isValidate(edtEmail) && StringUtils.isValidEmail(edtEmail.getText())) {
    } else {
      isValid = false;
      tvErrorEmail.setVisibility(View.VISIBLE);
      showDelayKeyboard(edtEmail, 500);
    }

    // The password is checked only in email mode, because social mode hides it.
    if (socialModel == null) {
      if (isEditTextValidate(edtPass) && isValidate(edtPass)) {
      } else {
        isValid = false;
        tvErrorPass.setVisibility(View.VISIBLE);
        showDelayKeyboard(edtPass, 500);
      }
    }

    if (isValid) {
      boolean selected = false;
      for (int i = 0; i < talents.size(); i++) {
        if (talents.get(i).selected) {
          selected = true;
          break;
        }
      }
      if (!selected) {
        showAlert(R.string.msg_please_select_at_least_a_talent);
        isValid = false;
      }
    }
    return isValid;
  }

  /**
   * Builds the JSON body off the UI thread and makes the Retrofit call there synchronously. The
   * returned task gets the Response, whether successful or an HTTP error, or the exception that
   * was thrown.
   */
  private Task<Response<SignupResponse>> registerAcc(String type, String email, String username, String pass, String gender, String countryCode, String socialType, String socialId, String
      socialToken, String socialSecret, String socialImageUrl, ArrayList<String> talentIds, String birthday) {
    final TaskCompletionSource<Response<SignupResponse>> bodyTaskCompletionSource = new TaskCompletionSource<>();
    Task.callInBackground(() -> {
      JSONObject bodyObj = new JSONObject();
      bodyObj.put("email", email);
      bodyObj.put("username", username);
      bodyObj.put("password", pass);
      bodyObj.put("gender", gender);
      bodyObj.put("country_code", countryCode);
      // org.json drops a key whose value is put as null, so email sign-up sends no social fields.
      bodyObj.put("social_type", socialType);
      bodyObj.put("social_id", socialId);
      bodyObj.put("token", socialToken);
      bodyObj.put("secret", socialSecret);
      bodyObj.put("social_avatar", socialImageUrl);
      // The birthday and referral code keys are added only when they are non-empty.
      if (!TextUtils.isEmpty(birthday)) {
        bodyObj.put("birthday", birthday);
      }
      if (!TextUtils.isEmpty(referralCode)) {
        bodyObj.put("referral_code", referralCode);
      }
      // talentIds becomes a JSON array of strings, for example ["3","7"].
      bodyObj.put("talentIds", new JSONArray(talentIds));

      RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bodyObj.toString());
      Response<SignupResponse> response = ApiClient.getClientApi().signup(type, requestBody).execute();
      bodyTaskCompletionSource.trySetResult(response);
      return response;
    }).continueWith((Task<Response<SignupResponse>> task) -> {
      if (isTaskFail(task)) {
        bodyTaskCompletionSource.trySetError(task.getError());
      }
      return null;
    });
    return bodyTaskCompletionSource.getTask();
  }
}
