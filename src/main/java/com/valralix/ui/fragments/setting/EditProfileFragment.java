/*
 * Shows a screen where the signed-in user edits their profile fields, birthday, gender, country,
 * talents and avatar, and sends them to the server. On creation it fetches the profile, stores it
 * in SessionManager and fills the form. It then loads the talent and country lists in parallel and
 * waits for both before hiding the loading state. Text watchers and talent taps call
 * refreshSaveState, which enables Save only when the username is not blank and at least one talent
 * is selected. Saving first uploads a newly chosen avatar file in the background when one exists,
 * then submitProfile posts the edited fields. A successful reply updates the session user and
 * closes the screen.
 */
package com.valralix.ui.fragments.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.GlideException;
import com.google.android.flexbox.FlexboxLayout;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.events.S3UrlCache;
import com.valralix.models.CountryModel;
import com.valralix.models.EditProfileParams;
import com.valralix.models.TalentModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.CountryResponse;
import com.valralix.models.response.ProfileResponse;
import com.valralix.models.response.TalentsResponse;
import com.valralix.models.response.UserResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.dialogs.CoverDialogFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.fragments.message.MessengerChatFragment;
import com.valralix.ui.fragments.onboarding.ProfilePictureCropFragment;
import com.valralix.ui.widgets.adapter.CountrySpinnerAdapter;
import com.valralix.utils.DeviceUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own date-set listener for the birthday picker and as the listener for the avatar
 * source dialog that changeAvatar opens.
 */
public class EditProfileFragment extends ToolbarFragment implements DatePickerDialog.OnDateSetListener,
        CoverDialogFragment.OnCoverActionListener {

    public static EditProfileFragment newInstance() {
        return new EditProfileFragment();
    }

    /**
     * Holds the binding returned in onCreateView so onDestroyView can release the bound views.
     */
    Unbinder unbinder;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.edtUserName)
    EditText edtUserName;

    @BindView(R.id.edtFullName)
    EditText edtFullName;

    @BindView(R.id.edt_facebook)
    EditText edtFacebook;

    @BindView(R.id.edt_instagram)
    EditText edtInstagram;

    @BindView(R.id.edtAbout)
    EditText edtAbout;

    @BindView(R.id.edtBirthday)
    AppCompatEditText edtBirthday;

    @BindView(R.id.spGender)
    Spinner spGender;

    @BindView(R.id.spCountry)
    Spinner spCountry;

    @BindView(R.id.llSave)
    LinearLayout llSave;

    @BindView(R.id.llChangePassword)
    LinearLayout llChangePassword;

    @BindView(R.id.flTalentCategories)
    FlexboxLayout flTalentCategories;

    /**
     * Birthday in yyyy-MM-dd form, set only by onDateSet; while it stays null, submitProfile
     * leaves the birthday parameter as EditProfileParams built it.
     */
    private String birthdayIso;

    /**
     * Local image for the new avatar; saveProfile uploads it only if a file exists at its path.
     */
    private Uri avatarUri;

    /**
     * Profile whose username, country code and talent ids seed the form; loadCountries and
     * markSelectedTalents read it after loadProfile has set it.
     */
    private UserModel currentUser;

    /**
     * Created fresh for each avatar upload; submitProfile sends its url as the avatar, or null
     * when no upload produced one.
     */
    private S3UrlCache s3UrlCache;

    /**
     * Talent list from the server with a selected flag per item; it starts empty, so
     * refreshSaveState keeps Save disabled until talents load and at least one is selected.
     */
    private ArrayList<TalentModel> talents = new ArrayList<>();

    @Override
    protected int getContentResId() {
        return R.layout.fragment_edit_profile;
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);
        // Save starts disabled because no talents are loaded yet; it is re-evaluated once the form
        // is populated.
        setSaveButtonEnabled(false);
        loadProfile();

        // Only these three fields re-run the save check on each edit, and username is the only
        // text field that check inspects.
        watchTextChanges(edtUserName);
        watchTextChanges(edtFullName);
        watchTextChanges(edtAbout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key press so that the back action runs once, on key up.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is ignored while the loading state is shown; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isShowLoading()) {
            onClickBack();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteTempFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as a picked image, whatever the request code; the image URI is
        // taken from the intent and handed to the crop screen.
        if (resultCode == Activity.RESULT_OK) {
            refreshSaveState();
            avatarUri = getDataImage(data);
            notifyPictureAdded();
            switchFragment(ProfilePictureCropFragment.newInstance(avatarUri));
        }
    }

    @OnClick(R.id.ivBack)
    void onClickBack() {
        finishFragment();
    }

    @OnClick(R.id.edtBirthday)
    void onBirthdayClick() {
        showBirthdayPicker();
    }

    @OnClick(R.id.llSave)
    void onClickSave() {
        // Birthday is mandatory: saving is refused with an alert when the birthday field is blank,
        // even if the Save button is enabled.
        if (!TextUtils.isEmpty(edtBirthday.getText().toString().trim())) {
            saveProfile();
        } else {
            showAlert(getString(R.string.signup_error_birthday));
        }
    }

    @OnClick(R.id.ll_change_avatar)
    void changeAvatar() {
        // Passes this fragment as the listener, so the dialog's camera or gallery choice arrives
        // in onTakePhoto or onSelectFromGallery.
        CoverDialogFragment fragment = CoverDialogFragment.newInstanceWithTitle(false,
                getString(R.string.change_your_profile_picture), EditProfileFragment.this);
        fragment.show(getFragmentManager(), null);
    }

    @OnClick(R.id.llChangePassword)
    void onClickChangePassword() {
        switchFragment(ChangePasswordFragment.newInstance());
    }

    @Override
    public void onTakePhoto() {
        getMixpanelManager().track("Streamer cover photo added");
        startCamera();
    }

    @Override
    public void onSelectFromGallery() {
        getMixpanelManager().track("Streamer cover photo added");
        startChooseImage();
    }

    public void loadProfile() {
        // The profile is cached in SessionManager before populateForm reads it back from the
        // session; a response without data only hides the spinner.
        showLoading();
        Call<ProfileResponse> profileCall = ApiClient.getClientApi().getProfile();
        manageCall(profileCall).enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                hideLoading();
                if (response.body() != null && response.body().data != null) {
                    currentUser = response.body().data;
                    SessionManager.CURRENT.setUser(currentUser);
                    populateForm();
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                hideLoading();
                showAlert(t.getMessage());
            }
        });
    }

    private void populateForm() {
        // Reads the user back from the session rather than from the response, so the form reflects
        // what SessionManager now holds.
        currentUser = SessionManager.CURRENT.getUserResponse().data.user;
        edtUserName.setText(currentUser.username);
        edtFullName.setText(currentUser.fullName);
        edtFacebook.setText(currentUser.facebook);
        edtInstagram.setText(currentUser.instagram);
        edtAbout.setText(currentUser.about);

        // The server birthday is parsed as yyyy-MM-dd and shown as full month name, day and year;
        // an unparsable value leaves the field empty, and birthdayIso is not set here.
        if (!TextUtils.isEmpty(currentUser.birthday)) {
            String pattern = "MMMM d, yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = isoFormat.parse(currentUser.birthday);
                edtBirthday.setText(simpleDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String[] genders = getResources().getStringArray(R.array.gender);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spiner_item, genders);
        adapter.setDropDownViewResource(R.layout.spiner_item);
        spGender.setAdapter(adapter);

        // Spinner positions must follow the order of R.array.gender: 0 for male, 1 for female, and
        // 2 for any other value; submitProfile maps positions back in the same order.
        if ("male".equalsIgnoreCase(currentUser.gender)) {
            spGender.setSelection(0);
        } else if ("female".equalsIgnoreCase(currentUser.gender)) {
            spGender.setSelection(1);
        } else {
            spGender.setSelection(2);
        }

        // Placeholder list shown until loadCountries replaces the adapter with the server's
        // countries; submitProfile sends a country code only after that replacement.
        String[] countries = new String[]{
                "Thailand", "Singapore"
        };

        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spiner_item, Arrays.asList(countries));
        countryAdapter.setDropDownViewResource(R.layout.spiner_item);
        spCountry.setAdapter(countryAdapter);

        if (!SessionManager.CURRENT.isPasswordAccount()) {
            // The change password row is hidden whenever SessionManager's passwordAccount is false.
            llChangePassword.setVisibility(View.GONE);
        }

        com.bumptech.glide.Glide.with(this.getActivity()).load(currentUser.avatar).apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                .error(R.drawable.placeholder_avatar)).into(ivAvatar);

        // Loading is shown again because loadProfile already hid it; the continuation below hides
        // it once both lists have finished.
        showLoading();
        refreshSaveState();
        // Wait for both talents and countries before hiding the loading state
        bolts.Task.whenAll(Arrays.asList(
                loadTalents(),
                loadCountries())
        ).continueWith(task -> {
            // whenAll fails if either load fails; the save check and the loading state are
            // refreshed in both outcomes.
            if (isTaskFail(task)) {
                showAlert(task.getError());
            }
            refreshSaveState();
            hideLoading();
            return null;
        });
    }

    /**
     * Overwrites avatarUri, so the next save uploads this image; the progress bar stays visible
     * until the image load succeeds or fails.
     */
    public void showAvatarPreview(Uri path) {
        avatarUri = path;
        progressBar.setVisibility(View.VISIBLE);

        com.bumptech.glide.Glide.with(this.getActivity()).load(avatarUri.getPath()).apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar)
                .error(R.drawable.placeholder_avatar)).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                             Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide still apply the error placeholder to the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource,
                             boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(ivAvatar);
    }

    private void showBirthdayPicker() {
        // The year is read before the calendar is moved, so the age limit below is based on the
        // current year.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, 1980);
        calendar.set(Calendar.MONTH, Calendar.FEBRUARY);
        calendar.set(Calendar.DATE, 1);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.DatePickerDialogTheme, this, year, month, day);

        Calendar byDateCalendar = Calendar.getInstance();
        // The latest selectable day is today's month and day thirteen years back; with a current
        // year Y, the cap is the same day in year Y minus 13, so younger users cannot be picked.
        byDateCalendar.set(Calendar.YEAR, currentYear - 13);

        Calendar minDateCalendar = Calendar.getInstance();
        // The earliest selectable day is today's month and day in the year 1900.
        minDateCalendar.set(Calendar.YEAR, 1900);

        datePickerDialog.getDatePicker().setMaxDate(byDateCalendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
        datePickerDialog.setTitle("");
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month,
                          int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, dayOfMonth);

        String pattern = "MMMM d, yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The ISO string uses Locale.US so its digits stay ASCII for the server, while the
        // displayed text follows the default locale.
        SimpleDateFormat formatIso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        birthdayIso = formatIso.format(calendar.getTime());
        edtBirthday.setText(simpleDateFormat.format(calendar.getTime()));
        // Shows a tick once a birthday has been chosen.
        edtBirthday.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_confirm, 0);
    }

    public void watchTextChanges(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-checks the Save state.
                refreshSaveState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Wraps the countries call in a Bolts task that succeeds once the spinner is rebuilt, or fails
     * with the server message, an unknown-error text for an empty body, the HTTP message, or the
     * transport error.
     */
    private Task<Void> loadCountries() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        manageCall(ApiClient.getClientApi().getCountries())
                .enqueue(new Callback<CountryResponse>() {
                    @Override
                    public void onResponse(Call<CountryResponse> call,
                                           Response<CountryResponse> response) {
                        if (response.isSuccessful()) {
                            CountryResponse data = response.body();
                            if (data != null) {
                                if (data.isSuccess()) {
                                    ArrayList<CountryModel> countries = data.data.countries;
                                    // Defaults to the first country when none matches the user's
                                    // code; with three countries and the user's code equal to the
                                    // third's, the index becomes 2.
                                    int userCountryIndex = 0;
                                    for (int i = 0; i < countries.size(); i++) {
                                        if (countries.get(i).country_code
                                                .equalsIgnoreCase(currentUser.countryCode)) {
                                            userCountryIndex = i;
                                            break;
                                        }
                                    }
                                    spCountry.setAdapter(new CountrySpinnerAdapter(getApplicationContext(),
                                            countries));
                                    spCountry.setSelection(userCountryIndex);
                                    taskSource.trySetResult((Void) null);
                                } else {
                                    taskSource.trySetError(new Exception(data.message));
                                }
                            } else {
                                taskSource.trySetError(
                                        new Exception(getString(R.string.error_message_unknown)));
                            }
                        } else {
                            taskSource.trySetError(new Exception(response.message()));
                        }
                    }

                    @Override
                    public void onFailure(Call<CountryResponse> call, Throwable t) {
                        taskSource.trySetError(new Exception(t));
                    }
                });

        return taskSource.getTask();
    }

    /**
     * Builds one tappable chip per talent inside the flexbox and completes the task when the
     * response has been handled.
     */
    private Task<Void> loadTalents() {
        final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();
        manageCall(ApiClient.getClientApi().getTalents()).enqueue(new Callback<TalentsResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<TalentsResponse> call, Response<TalentsResponse> response) {
                TalentsResponse talentsResponse = response.body();
                if (talentsResponse != null) {
                    if (talentsResponse.isSuccess() && talentsResponse.data.talents != null) {
                        talents = talentsResponse.data.talents;
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

                        FlexboxLayout.LayoutParams flParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Adds 8dp top and right gaps between chips, converted to pixels.
                        flParams.setMargins(0, (int) DeviceUtils.dp2Px(getApplicationContext(), 8), (int) DeviceUtils.dp2Px(getApplicationContext(), 8), 0);

                        // Pre-selects talents whose ids are in the user's saved talent ids, before
                        // any chips are created.
                        talents = markSelectedTalents(talents);

                        for (int i = 0; i < talents.size(); i++) {
                            AppCompatTextView textView = (AppCompatTextView) inflater
                                    .inflate(R.layout.view_rounded_talent, flTalentCategories,
                                            false);
                            // The TalentModel is kept as the tag so a tap can flip the model's
                            // flag, not just the view's state.
                            textView.setTag(talents.get(i));
                            textView.setText("#" + talents.get(i).name);
                            textView.setTextColor(
                                    android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.talent_text_color));
                            textView.setSelected(talents.get(i).selected);
                            textView.setOnClickListener(v -> {
                                toggleTalent(v);
                            });
                            flTalentCategories.addView(textView, flParams);
                        }
                    } else {
                        taskSource.trySetError(new Exception(talentsResponse.message));
                    }
                } else {
                    taskSource.trySetError(new Exception(response.message()));
                }

                // trySetResult does nothing if an error was already set above, so the task
                // completes once, with whichever outcome came first.
                taskSource.trySetResult((Void) null);
            }

            private void toggleTalent(View view) {
                // Toggles the chip and its model together, then re-checks Save, since the talent
                // rule may now pass or fail.
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                ((TalentModel) view.getTag()).selected = selected;
                refreshSaveState();
            }

            @Override
            public void onFailure(Call<TalentsResponse> call, Throwable t) {
                taskSource.trySetError(new Exception(t));
            }
        });
        return taskSource.getTask();
    }

    /**
     * Marks matches in place and returns the same list; it only sets flags to true, never clears
     * them, and returns early when either list is null or empty.
     */
    private ArrayList<TalentModel> markSelectedTalents(ArrayList<TalentModel> talents) {
        if (talents == null || talents.isEmpty() || currentUser == null
                || currentUser.talentIds == null || currentUser.talentIds.isEmpty()) {
            return talents;
        }

        for (TalentModel talent : talents) {
            if (currentUser.talentIds.contains(talent.id)) {
                talent.selected = true;
            }
        }

        return talents;
    }


    private void refreshSaveState() {
        // Save needs a non-blank username, which also gets a tick, and at least one selected
        // talent; a username of "a" with no talent selected leaves Save disabled.
        boolean enabled = true;
        if (edtUserName.getText().toString().trim().length() > 0) {
            edtUserName.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.tick_confirm, 0);
        } else {
            enabled = false;
            edtUserName.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0);
        }

        boolean hasSelectedTalent = false;
        for (int i = 0; i < talents.size(); i++) {
            if (talents.get(i).selected) {
                hasSelectedTalent = true;
                break;
            }
        }

        if (!hasSelectedTalent) {
            enabled = false;
        }
        setSaveButtonEnabled(enabled);
    }

    /**
     * A disabled Save ignores clicks and is dimmed to 60% opacity.
     */
    private void setSaveButtonEnabled(boolean enabled) {
        if (enabled) {
            llSave.setEnabled(true);
            llSave.setAlpha(1.0f);
        } else {
            llSave.setEnabled(false);
            llSave.setAlpha(0.6f);
        }
    }

    private void saveProfile() {
        showLoading();
        // The upload path runs only for an existing local file; otherwise the profile is sent
        // without a new avatar.
        if (avatarUri != null && avatarUri.getPath() != null) {
            final File file = new File(avatarUri.getPath());
            if (file.exists()) {
                s3UrlCache = new S3UrlCache();
                // The upload runs off the UI thread and the continuation runs on the UI thread;
                // only a successful upload goes on to submitProfile.
                Task.callInBackground((Callable<Void>) () -> {
                    s3UrlCache.url = MessengerChatFragment.uploadFile("avatar", file.getPath());
                    return null;
                }).continueWith(task -> {
                    // submitProfile shows the loading state again right after this.
                    hideLoading();
                    if (isTaskFail(task)) {
                        showAlert(task.getError());
                    } else {
                        submitProfile();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
                return;
            }
        }

        submitProfile();
    }

    public void submitProfile() {
        showLoading();
        // Starts from the session user, so fields not edited here come from EditProfileParams,
        // then overrides the edited ones with trimmed text.
        EditProfileParams params = new EditProfileParams(
                SessionManager.CURRENT.getUserResponse().data.user
        );
        params.username = edtUserName.getText().toString().trim();
        params.full_name = edtFullName.getText().toString().trim();
        params.about = edtAbout.getText().toString().trim();
        params.fb_link = edtFacebook.getText().toString().trim();
        params.insta_link = edtInstagram.getText().toString().trim();

        // The birthday is overridden only when it was picked during this session.
        if (!TextUtils.isEmpty(birthdayIso)) {
            params.birthday = birthdayIso;
        }
        // Inverse of the gender mapping in populateForm.
        switch (spGender.getSelectedItemPosition()) {
            case 0:
                params.gender = "male";
                break;
            case 1:
                params.gender = "female";
                break;
            default:
                params.gender = "undefined";
                break;
        }

        // Skipped while the placeholder adapter is still set, which is the case when loadCountries
        // has not succeeded.
        if (spCountry.getAdapter() instanceof CountrySpinnerAdapter) {
            params.country_code = ((CountrySpinnerAdapter) spCountry.getAdapter())
                    .getItem(spCountry.getSelectedItemPosition()).country_code;
        }

        params.talentIds = collectTalentIds();


        // The avatar stays null unless an upload during this save produced a URL.
        if (s3UrlCache != null && s3UrlCache.url != null) {
            params.avatar = s3UrlCache.url;
        } else {
            params.avatar = null;
        }

        manageCall(ApiClient.getClientApi().editProfile(params)).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                hideLoading();
                UserResponse result = response.body();
                if (result != null) {
                    // A failed result shows the server message and stops, except when
                    // checkSuspended returns true or there is no message; a result without user
                    // data neither closes the screen nor shows an alert.
                    if (!result.isSuccess() && !checkSuspended(result)
                            && result.message != null && !result.message.isEmpty()) {
                        showAlert(result.message);
                        return;
                    }
                    if (result.data != null && result.data.user != null) {
                        // The session is updated before the fragment closes and the success toast
                        // appears.
                        SessionManager.CURRENT.setUser(result.data.user);
                        finishFragment();
                        Toast.makeText(getActivity(), R.string.save_info_success,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                hideLoading();
                showAlert(t);
            }
        });

    }

    /**
     * Collects the ids of selected talents in list order, and returns an empty list when no
     * talents have loaded.
     */
    private ArrayList<Integer> collectTalentIds() {
        ArrayList<Integer> talentIds = new ArrayList<>();
        if (talents == null || talents.isEmpty()) {
            return talentIds;
        }

        for (TalentModel talent : talents) {
            if (talent.selected) {
                talentIds.add(talent.id);
            }
        }

        return talentIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the Unbinder so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
