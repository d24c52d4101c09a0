/*
 * Collects a phone number, as a country chosen in a spinner plus a local number, and outside the
 * signup path also a birthday. It then posts either a phone update or an OTP resend, and on
 * success switches to VerifyOTPFragment. The factory methods only set fields. Those fields decide
 * whether the birthday row shows, whether back navigation is blocked, which request the send
 * button makes, and whether a stored number is split and prefilled. The country list is either
 * passed in or fetched from the API, while each row's phone code is taken from the bundled
 * phone.json asset by matching country_code. Views are usable only after onCreateFragment binds
 * them and loadData wires the spinner, adapter and text watcher.
 */
package com.valralix.ui.fragments.onboarding;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.CountryModel;
import com.valralix.models.SocialModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.CountryResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.CountryCodeAdapter;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnDateSetListener so that the picker built in showDatePickerDialog reports the chosen
 * birthday back to onDateSet.
 */
public class SendOTPFragment extends UserActionFragment implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.btnSendOTP)
    AppCompatTextView btnSendOTP;
    /**
     * Backs the spinner adapter. callApiGetCountry clears and refills this same instance, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    ArrayList<CountryModel> countryList;
    /**
     * Parsed asset list, cached on the first spinner selection so that later selections do not
     * re-read phone.json.
     */
    ArrayList<CountryModel> countryListAsset;
    Unbinder unbinder;
    @BindView(R.id.spCountry)
    AppCompatSpinner spCountry;
    @BindView(R.id.edtPhoneNumber)
    AppCompatEditText edtPhoneNumber;
    CountryCodeAdapter adapterOtp;
    @BindView(R.id.tvErrorBirthday)
    TextView tvErrorBirthday;
    @BindView(R.id.iv_toolbar_back)
    AppCompatImageView ivToolbarBack;

    /**
     * Handed on to VerifyOTPFragment after a successful request.
     */
    public SocialModel socialModel;
    long userId;
    /**
     * Set only by the factory that takes currentCountryCode. When true, the birthday row is hidden
     * and the phone update sends only phone and userId.
     */
    boolean isFromSignupPage;
    /**
     * When true, the send button uses callApiResendOtp instead of callApiSetPhone.
     */
    boolean isChangePhoneNumber;

    /**
     * Sent as "case". A value of 1 also makes the country load prefill the old number, and the
     * resend call omits it when it is 0.
     */
    int suspendVal;
    /**
     * Sent as "phoneOld" by the resend call and split back into a country and local number by
     * showPhoneNumberAndPhoneCode.
     */
    String oldPhoneNumber;

    /**
     * Compared to country_code ignoring case to pick the spinner row.
     */
    String currentCountryCode;
    boolean isHideBackButton;

    @BindView(R.id.tvBirthday)
    AppCompatTextView tvBirthday;

    @BindView(R.id.layout_birthday)
    LinearLayout layoutBirthday;

    /**
     * When true, the send button uses the resend call with "manual" set, and the country load
     * prefills the old number.
     */
    boolean isFromVerifyPage;
    /**
     * Birthday in yyyy-MM-dd form, sent as "birthday". It is set by viewBirthday or onDateSet.
     */
    private String birthdayApi;
    private String oldBirthday;

    /**
     * This factory and the others only assign fields. With a null country list, loadData fetches
     * the countries from the API.
     */
    public static SendOTPFragment newInstance(ArrayList<CountryModel> dataList, long uId) {
        SendOTPFragment sendOTPFragment = new SendOTPFragment();
        sendOTPFragment.countryList = dataList;
        sendOTPFragment.userId = uId;
        return sendOTPFragment;
    }

    public static SendOTPFragment newInstance(ArrayList<CountryModel> dataList, long uId, int suspendVal) {
        SendOTPFragment sendOTPFragment = new SendOTPFragment();
        sendOTPFragment.countryList = dataList;
        sendOTPFragment.userId = uId;
        sendOTPFragment.suspendVal = suspendVal;
        return sendOTPFragment;
    }

    /**
     * No country list is given, so the countries are fetched. A non-empty oldBirthday then makes
     * the callback prefill phoneOld once the rows arrive.
     */
    public static SendOTPFragment newInstance(long uId, String phoneOld, String oldBirthday, int suspendVal) {
        SendOTPFragment sendOTPFragment = new SendOTPFragment();
        sendOTPFragment.userId = uId;
        sendOTPFragment.oldPhoneNumber = phoneOld;
        sendOTPFragment.oldBirthday = oldBirthday;
        sendOTPFragment.suspendVal = suspendVal;
        return sendOTPFragment;
    }

    /**
     * Sets isFromSignupPage, which hides the birthday row and limits the phone update to phone and
     * userId.
     */
    public static SendOTPFragment newInstance(ArrayList<CountryModel> dataList, long uId,
                                              String currentCountryCode, boolean isHideBackButton) {
        SendOTPFragment sendOTPFragment = new SendOTPFragment();
        sendOTPFragment.isFromSignupPage = true;
        sendOTPFragment.countryList = dataList;
        sendOTPFragment.userId = uId;
        sendOTPFragment.currentCountryCode = currentCountryCode;
        sendOTPFragment.isHideBackButton = isHideBackButton;
        return sendOTPFragment;
    }

    /**
     * Needs bound views. It reads the current spinner code and text into oldPhoneNumber before
     * clearing the field, so the next send goes through the resend call with the previous number
     * as phoneOld.
     */
    public void setData(long uId) {
        this.isChangePhoneNumber = true;
        this.userId = uId;
        this.oldPhoneNumber = getPhoneNumber();
        edtPhoneNumber.setText("");
    }

    /**
     * Hides the back arrow, and through onKeyBackPress also ignores the hardware back key.
     */
    public static SendOTPFragment newInstance(long uId, int suspendVal) {
        SendOTPFragment sendOTPFragment = new SendOTPFragment();
        sendOTPFragment.isHideBackButton = true;
        sendOTPFragment.userId = uId;
        sendOTPFragment.suspendVal = suspendVal;
        return sendOTPFragment;
    }

    public static SendOTPFragment newInstance(long uId, boolean isChangePhoneNumber, String phoneOld) {
        SendOTPFragment sendOTPFragment = new SendOTPFragment();
        sendOTPFragment.userId = uId;
        sendOTPFragment.isChangePhoneNumber = isChangePhoneNumber;
        sendOTPFragment.oldPhoneNumber = phoneOld;
        return sendOTPFragment;
    }

    @Override
    protected void onCreateFragment(View v) {
        // Binds first, because both loadData and initView dereference the bound view fields.
        ButterKnife.bind(this, v);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        loadData();
        initView();
    }

    /**
     * Outside signup, the session user takes precedence: a user with a phone supplies
     * oldPhoneNumber and, if present, the birthday. The oldBirthday given to the factory is shown
     * only when there is no such user phone.
     */
    private void initView() {
        if (isFromSignupPage) {
            layoutBirthday.setVisibility(View.GONE);
        } else {
            layoutBirthday.setVisibility(View.VISIBLE);
            UserModel userModel = SessionManager.CURRENT.getUser();
            if (userModel != null && !TextUtils.isEmpty(userModel.phone)) {
                oldPhoneNumber = userModel.phone;
                if (!TextUtils.isEmpty(userModel.birthday)) {
                    viewBirthday(userModel.birthday);
                }
            } else if (!TextUtils.isEmpty(oldBirthday) && !TextUtils.isEmpty(oldBirthday)) {
                viewBirthday(oldBirthday);
            }
        }
    }

    /**
     * Expects yyyy-MM-dd input and shows it as the full month name, the day without padding and
     * the year, using US month names.
     */
    private void viewBirthday(String birthday) {
        // Stored before parsing, so an unparseable value is still what gets sent, while the label
        // is left unchanged.
        birthdayApi = birthday;

        final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            Date result = sdf.parse(birthday);
            tvBirthday.setText(dateFormat.format(result));
            // The tick drawable marks the birthday as filled.
            tvBirthday.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onAnimationEnded(boolean isEnter) {
        super.onAnimationEnded(isEnter);
        if (!isEnter) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Animation finished
        if (ivToolbarBack != null) {
            if (isHideBackButton) {
                ivToolbarBack.setVisibility(View.INVISIBLE);
            } else {
                ivToolbarBack.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_send_otp;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

        SimpleDateFormat backendFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The backend form differs from the displayed one, for example "yyyy-MM-dd" against "MMMM
        // d, yyyy".
        birthdayApi = backendFormat.format(calendar.getTime());

        tvBirthday.setText(dateFormat.format(calendar.getTime()));
        tvBirthday.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    }

    /**
     * Selects the first row whose country_code matches currentCountryCode, ignoring case. It
     * leaves the selection alone when the list is empty, the code is empty or nothing matches.
     */
    private void viewCurrentCountry() {
        if (countryList == null || countryList.isEmpty()) return;
        for (int i = 0; i < countryList.size(); i++) {
            if (TextUtils.isEmpty(currentCountryCode)) {
                return;
            }
            if (currentCountryCode.equalsIgnoreCase(countryList.get(i).country_code)) {
                spCountry.setSelection(i);
                return;
            }
        }
    }

    @Override
    protected void onKeyBackPress() {
        if (isHideBackButton) {

        } else {
            super.onKeyBackPress();

        }
    }

    private void loadData() {
        // The empty list is created before the adapter, so the adapter holds the same instance
        // that the API callback later fills.
        if (countryList == null) {
            countryList = new ArrayList<>();
            callApiGetCountry();
        }
        // Stays disabled until the text watcher sees a valid number.
        btnSendOTP.setEnabled(false);
        adapterOtp = new CountryCodeAdapter(getActivity(), countryList);
        spCountry.setAdapter(adapterOtp);
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Overwrites the selected row's phone_code with the one from the asset entry that
                // has the same country code, so the code shown and sent comes from phone.json.
                findPhonecode(countryList.get(position).country_code, position);
                adapterOtp.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        edtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit of the raw text. onClick still checks the full
                // "+code+number" string separately.
                if (StringUtils.isValidPhoneNumber(s)) {
                    btnSendOTP.setEnabled(true);
                } else {
                    btnSendOTP.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When the list is being fetched, it is still empty here, so this returns at once.
        viewCurrentCountry();
    }

    private void callApiGetCountry() {
        showLoading();
        manageCall(ApiClient.getClientApi().getCountries()).enqueue(new Callback<CountryResponse>() {
            @Override
            public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
                hideLoading();
                // Skips UI work if the fragment is being removed while the request is in flight.
                if (isRemoving()) return;
                if (response.isSuccessful()) {
                    CountryResponse base = response.body();
                    if (base != null) {
                        if (base.isSuccess()) {
                            countryList.clear();
                            countryList.addAll(base.data.countries);
                            // Sorted with the comparator defined in SignupFragment before the
                            // adapter is refreshed.
                            Collections.sort(countryList, new SignupFragment.FishNameComparator());
                            adapterOtp.notifyDataSetChanged();

                            // Prefills only on the paths that already have a number: verify,
                            // change number, a known old birthday, or case 1.
                            if (isFromVerifyPage || isChangePhoneNumber || (!TextUtils.isEmpty(oldBirthday)) || 1 == suspendVal) {
                                showPhoneNumberAndPhoneCode(oldPhoneNumber);

                            }
                        } else {
                            showAlert(base.message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryResponse> call, Throwable t) {
                hideLoading();
                showAlert(t.getMessage());
            }
        });
    }

    /**
     * Splits a stored international number. The asset row whose phone_code prefixes the digits
     * after the first character picks the country, and the rest goes into the edit field. For
     * example, "+4412345" with a row coded "44" leaves "12345". The position refers to the asset
     * list, so only that row's country_code is used to select the spinner row.
     */
    public void showPhoneNumberAndPhoneCode(String phoneNumber) {

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        int subPos = findPhoneCodePos(phoneNumber);
        CountryModel countryModel = getCountryList().get(subPos);
        if (countryModel != null) {
            currentCountryCode = countryModel.country_code;
            viewCurrentCountry();
            // Skips the leading "+" (one character) and then the phone code itself.
            String phone = phoneNumber.substring(countryModel.phone_code.length() + 1);
            edtPhoneNumber.setText(phone);
        }


    }

    /**
     * Drops the first character, then returns the first row whose phone_code the remainder starts
     * with. With no match it returns 0, so the first asset row is used.
     */
    private int findPhoneCodePos(String phoneNumber) {
        String phone = phoneNumber.substring(1);
        ArrayList<CountryModel> dataList = getCountryList();
        for (int i = 0; i < dataList.size(); i++) {
            CountryModel model = dataList.get(i);
            if (model == null) continue;
            if (phone.startsWith(model.phone_code)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Copies the phone code of each asset entry whose country code matches into row i of the
     * spinner list.
     */
    private void findPhonecode(String countryCode, int i) {
        if (countryListAsset == null) {
            countryListAsset = getCountryList();
        }
        for (CountryModel countryModel : countryListAsset) {
            if (countryCode.equalsIgnoreCase(countryModel.country_code)) {
                countryList.get(i).phone_code = countryModel.phone_code;
            }
        }
    }

    /**
     * Re-reads and parses phone.json on every call. The result is a new list that is independent
     * of countryList.
     */
    private ArrayList<CountryModel> getCountryList() {
        String jsonListCountry = loadJSONFromAsset();
        Type type = new TypeToken<ArrayList<CountryModel>>() {
        }.getType();
        return new Gson().fromJson(jsonListCountry, type);
    }

    /**
     * Builds "+" plus the selected phone code plus the typed number without one leading zero. For
     * example, code "44" and text "0712" give "+44712". It requires a selected spinner item.
     */
    final String getPhoneNumber() {
        CountryModel countryModel = (CountryModel) spCountry.getSelectedItem();
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1);
        }
        return "+" + countryModel.phone_code + phoneNumber;
    }

    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);

        c.set(Calendar.YEAR, 1980);
        // Calendar months are zero-based, so index 1 opens the picker on the second month of the
        // initial year.
        c.set(Calendar.MONTH, 1);
        c.set(Calendar.DATE, 1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        final DatePickerDialog dpd = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, this, year, month, day);

        // Users must be at least 13 years old
        final Calendar c1 = Calendar.getInstance();
        // The latest allowed date is today's month and day shifted back 13 years. With current
        // year Y, nothing after that day in Y-13 can be picked.
        c1.set(Calendar.YEAR, currentYear - 13);


        final Calendar c2 = Calendar.getInstance();
        // The earliest allowed date is today's month and day in year 1900.
        c2.set(Calendar.YEAR, 1900);
        dpd.getDatePicker().setMaxDate(c1.getTimeInMillis());
        dpd.getDatePicker().setMinDate(c2.getTimeInMillis());

        dpd.setTitle("");
        dpd.show();
    }

    private void callApiSetPhone() {
        Map<String, String> params = new HashMap<>();
        if (!isFromSignupPage) {
            // Outside signup, an empty birthday label shows the error text and sends nothing.
            if (TextUtils.isEmpty(tvBirthday.getText().toString().trim())) {
                tvErrorBirthday.setVisibility(View.VISIBLE);
                return;
            }

            // "case" and "birthday" are sent only when the birthday row is in use.
            params.put("case", String.valueOf(suspendVal));
            params.put("birthday", birthdayApi);
        }
        params.put("phone", getPhoneNumber());
        params.put("userId", String.valueOf(userId));
        showLoading();
        manageCall(ApiClient.getClientApi().updatePhoneNumber(params)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                hideLoading();
                if (isRemoving()) return;
                ResultResponse data = response.body();
                if (data != null) {
                    if (data.isSuccess()) {
                        // The number passed on is rebuilt from the current spinner and edit text.
                        VerifyOTPFragment verifyOTPFragment = VerifyOTPFragment.newInstance(userId, getPhoneNumber(), false, suspendVal);
                        verifyOTPFragment.socialModel = socialModel;
                        switchFragment(verifyOTPFragment);
                    } else {
                        showAlert(response.body().message);
                    }
                } else {
                    // A missing body, which includes unsuccessful HTTP responses, is reported
                    // through commonErrorRequest with no throwable.
                    commonErrorRequest(null);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                hideLoading();
                commonErrorRequest(t);
            }
        });
    }

    @OnClick({R.id.btnSendOTP, R.id.iv_toolbar_back, R.id.tvBirthday})
    void onClick(View v) {
        // The isValidContinueClick gate applies to all three bound views, not only the send
        // button.
        if (!isValidContinueClick()) return;
        switch (v.getId()) {
            case R.id.btnSendOTP:
                CountryModel countryModel = (CountryModel) spCountry.getSelectedItem();
                String phoneNumber = edtPhoneNumber.getText().toString().trim();
                if (phoneNumber.startsWith("0")) {
                    phoneNumber = phoneNumber.substring(1);
                }

                // Validates the assembled international number rather than the raw text checked by
                // the watcher.
                if (Utils.isPhoneNumber(getPhoneNumber())) {
                    // A first-time number goes through the phone update. A changed number or the
                    // verify path asks the server to resend an OTP instead.
                    if (!isChangePhoneNumber && !isFromVerifyPage) {
                        callApiSetPhone();
                    } else {
                        callApiResendOtp();
                    }
                } else {
                    showAlert(R.string.invalid_phone_label);
                }
                break;
            case R.id.iv_toolbar_back:
                finishFragment();
                break;
            case R.id.tvBirthday:
                showDatePickerDialog();
                break;
        }
    }

    private void callApiResendOtp() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("phone", getPhoneNumber());
        // "isNew" is always true here, and "phoneOld" is sent as whatever oldPhoneNumber holds,
        // possibly null.
        params.put("isNew", String.valueOf(true));
        params.put("phoneOld", oldPhoneNumber);
        // "case" is sent only for a non-zero suspendVal, and "manual" only on the verify path.
        if (0 != suspendVal) {
            params.put("case", String.valueOf(suspendVal));
        }
        if (isFromVerifyPage) {
            params.put("manual", String.valueOf(true));
        }
        manageCall(ApiClient.getClientApi().reSendOtp(params)).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                hideLoading();
                if (isRemoving()) return;
                ResultResponse data = response.body();
                if (data != null) {
                    if (data.isSuccess()) {
                        VerifyOTPFragment verifyOTPFragment = VerifyOTPFragment
                                .newInstance(userId, getPhoneNumber(),
                                        false, suspendVal);
                        verifyOTPFragment.socialModel = socialModel;
                        switchFragment(verifyOTPFragment);
                    } else if ("STOP_RESEND".equalsIgnoreCase(data.error_code)) {
                        Dialog dialog = DialogUtils.getOkAlertDialog(getActivity(), response.body().message, (dialogInterface, i) -> Utils.sendEmail(getActivity(), "support@helpdesk.example"));
                        dialog.show();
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

    /**
     * Reads phone.json into a buffer sized by available() and decodes it as UTF-8. It returns null
     * when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("phone.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Switches the window to resize mode on leave, while this screen itself uses pan mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
}
