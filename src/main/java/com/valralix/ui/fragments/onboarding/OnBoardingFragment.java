/*
 * Landing screen that lets a user go to email login or sign-up, or authenticate with Facebook,
 * Google, Twitter or LINE and then sign in to the app's own backend. Each social button first
 * signs out of every provider and then starts that provider's flow. Google and LINE results come
 * back through onActivityResult by request code; Facebook and Twitter results come through their
 * SDK callbacks, which the same method feeds. A successful provider result becomes a SocialModel
 * that checkLoginWithSocial posts to the backend, and socialLogin then stores the session and
 * opens Home, opens sign-up, or shows an error. Firebase is signed in alongside, with the provider
 * credential or anonymously for LINE, but only the backend result drives navigation.
 */
package com.valralix.ui.fragments.onboarding;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Task;
import bolts.TaskCompletionSource;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.valralix.R;
import com.valralix.data.prefs.PreferenceStore;
import com.valralix.data.session.SessionManager;
import com.valralix.models.SocialModel;
import com.valralix.models.response.UserResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.EnvironmentConfig;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.HomeFragment;
import com.valralix.ui.fragments.WebFragment;
import com.valralix.ui.fragments.base.BaseAppFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.utils.NetworkUtils;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OnBoardingFragment extends UserActionFragment implements GoogleApiClient.OnConnectionFailedListener {

    static final String TAG = OnBoardingFragment.class.getName();

    /**
     * onActivityResult compares these request codes to tell a Google Sign-In result from a LINE
     * login result, so the two values must stay different.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int LINE_REQUEST_CODE = 12;

    /**
     * Static, so one transport is shared by every instance; it is used only on the background
     * thread in fireBaseAuthWithGoogle to build the People API client.
     */
    private static HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    /**
     * These four are assigned in onCreateFragment. onStart, onActivityResult, signOut and
     * onDestroy use them without null checks, so those calls rely on onCreateFragment having run
     * first.
     */
    FirebaseAuth mAuth;
    private CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    private TwitterAuthClient mTwitterAuthClient;

    @BindView(R.id.tvHostEnvironment)
    TextView tvHostEnvironment;

    @BindView(R.id.tv_term_privacy)
    TextView tvTermPrivacy;

    /**
     * Kept as fields so that each span's click handler can pass both spans back into initTvLink.
     */
    private ClickableSpan termsSpan;
    private ClickableSpan privacySpan;

    public static OnBoardingFragment newInstance() {
        OnBoardingFragment fragment = new OnBoardingFragment();
        return fragment;
    }

    @Override
    protected void onCreateFragment(View view) {
        // Binding must come first because initPrivacy and updateShowCurrentHost write to the bound
        // TextViews. The three provider setups must finish before any click or activity result
        // arrives, since those paths use the clients they create.
        ButterKnife.bind(this, view);
        initPrivacy();
        updateShowCurrentHost();
        facebookAuth();
        fireBaseAuth();
        twitterAuth();

        getMixpanelManager().track("Landing screen visited");
    }

    private void updateShowCurrentHost() {
        // Always hides the environment label, including when it is called again from
        // onLogoServerSelected.
        tvHostEnvironment.setVisibility(View.GONE);
    }

    private void initPrivacy() {
        // Builds one SpannableString over the combined terms and privacy text, then attaches a
        // clickable span for each label so that tapping either word opens the matching URL in a
        // WebFragment.
        final SpannableString ss = new SpannableString(getString(R.string.term_of_use_privacy));

        termsSpan = new ClickableSpan() {
            public void onClick(View view) {
                // Puts both spans back on the same string and resets the text before opening the
                // terms page; the privacy handler does not do this.
                initTvLink(ss, termsSpan, privacySpan);
                switchFragment(WebFragment.newInstance(getString(R.string.term_label), EnvironmentConfig.current().termsUrl()));
            }
        };

        privacySpan = new ClickableSpan() {
            public void onClick(View view) {
                switchFragment(WebFragment.newInstance(getString(R.string.privacy_label), EnvironmentConfig.current().privacyUrl()));
            }
        };

        initTvLink(ss, termsSpan, privacySpan);

    }

    private void initTvLink(SpannableString ss, ClickableSpan termsSpan, ClickableSpan privacySpan) {

        String term = getString(R.string.term_label);
        String privacy = getString(R.string.privacy_label);

        // Searches the raw resource string instead of ss. Both hold the same characters, so the
        // offsets line up.
        int location = getString(R.string.term_of_use_privacy).lastIndexOf(term);

        if (location >= 0) {
            ss.setSpan(termsSpan, location, location + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        location = getString(R.string.term_of_use_privacy).lastIndexOf(privacy);
        if (location >= 0) {
            ss.setSpan(privacySpan, location, location + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvTermPrivacy.setText(ss);
        tvTermPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void twitterAuth() {
        // Initializes the global Twitter configuration with the app key and secret from resources
        // before the TwitterAuthClient is built, so the client picks up that configuration.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_api_key), getString(R.string.twitter_api_secret));
        Twitter.initialize(new TwitterConfig.Builder(getApplicationContext()).twitterAuthConfig(authConfig).build());
        mTwitterAuthClient = new TwitterAuthClient();
    }

    private void fireBaseAuth() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("profile"))
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();

        // [START build_client]
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .enableAutoManage(getBaseActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // [END build_client]

        // [START initialize_auth]
        mAuth = FirebaseAuth.getInstance();
        // [END initialize_auth]
    }

    private void facebookAuth() {
        // The callback is registered once. LoginManager delivers login results only when
        // onActivityResult forwards them to this callbackManager.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.v("LoginActivity", loginResult.toString());
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Cancelling does nothing. An error shows the exception when a connection
                        // exists and the no-network message otherwise.
                        if (NetworkUtils.isOnline(getApplicationContext())) {
                            showAlert(exception);
                        } else {
                            showAlert(R.string.error_message_no_network_connection);
                        }
                    }
                });
    }

    @OnClick({R.id.btnLogin, R.id.btnSignUpWithEmail, R.id.btnConnectFacebook, R.id.btnConnectGooglePlus,
            R.id.btnConnectTwitter, R.id.btnConnectLine})
    void onClick(View view) {
        // Email login and sign-up only switch fragments. Every social branch first calls signOut,
        // so that a session left over from an earlier provider is not reused, and then starts that
        // provider's flow.
        switch (view.getId()) {
            case R.id.btnLogin:
                getMixpanelManager().track("Landing login clicked");
                switchFragment(LoginFragment.newInstance());
                break;
            case R.id.btnSignUpWithEmail:
                getMixpanelManager().track("Landing sign up with email clicked");
                switchFragment(SignupFragment.newInstance());
                break;
            case R.id.btnConnectFacebook:
                getMixpanelManager().track("Landing connect with Facebook clicked");
                signOut();
                // Starts the Facebook login for this fragment. The result returns through
                // onActivityResult to callbackManager and then to the onSuccess above.
                LoginManager.getInstance().logInWithReadPermissions(OnBoardingFragment.this,
                        Arrays.asList("public_profile", "email"));
                break;
            case R.id.btnConnectGooglePlus:
                getMixpanelManager().track("Landing connect with G+ clicked");
                signOut();
                signIn();
                break;
            case R.id.btnConnectTwitter:
                getMixpanelManager().track("Landing connect with Twitter clicked");
                signOut();
                // Clears any authorization the Twitter client still records as in progress, then
                // hands the client to the activity under key 1 before starting a new authorize.
                endAuthorizeInProgress();
                getBaseActivity().storeResult(1, mTwitterAuthClient);
                mTwitterAuthClient.authorize(getBaseActivity(), new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        Log.d(TAG, "twitterLogin:success" + result);
                        handleTwitterSession(result.data);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // Reads the activity's value under key 2 and casts it to int. An alert
                        // appears only when that value is non-zero; the stack trace is printed in
                        // every case.
                        int value = (int) getBaseActivity().takeResult(2);
                        if (value != 0) {
                            if (NetworkUtils.isOnline(getApplicationContext())) {
                                showAlert(exception);
                            } else {
                                showAlert(R.string.error_message_no_network_connection);
                            }
                        }
                        exception.printStackTrace();
                    }
                });
                break;
            case R.id.btnConnectLine:
                signOut();
                try {
                    // Any exception while building or launching the LINE intent is only logged,
                    // and the user sees no message.
                    Intent loginIntent = LineLoginApi.getLoginIntent(view.getContext(), getString(R.string.line_app_id));
                    startActivityForResult(loginIntent, LINE_REQUEST_CODE);
                } catch (Exception e) {
                    Log.e("ERROR", e.toString());
                }
                break;
        }
    }

    private void endAuthorizeInProgress() {
        // Uses reflection to read TwitterAuthClient's private authState field and call its
        // endAuthorize method. If either member is missing or inaccessible, the error is logged
        // and the click goes on to authorize anyway.
        try {
            Field field = mTwitterAuthClient.getClass().getDeclaredField("authState");
            field.setAccessible(true);
            Object authState = field.get(mTwitterAuthClient);

            Method method = authState.getClass().getDeclaredMethod("endAuthorize");
            method.invoke(authState);
        } catch (NoSuchFieldException | SecurityException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException e) {
            Log.e("e", "Couldn't end authorize in progress." + e);
        }
    }

    @OnLongClick(R.id.ivLogo)
    boolean onLogoLongClick() {
        // Returning true consumes the long press without doing anything else.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the Facebook and the Twitter handlers whatever its request
        // code. After that, only the Google and LINE codes are checked here.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // On success the Google account goes on to the Firebase and backend sign-in. Any
            // failure other than NETWORK_ERROR, including a cancel, is dropped without a message.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                fireBaseAuthWithGoogle(account);
            } else {
                // Google Sign In failed
                if (result.getStatus().getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                    showAlert(R.string.error_message_no_network_connection);
                }
            }
        } else if (requestCode == LINE_REQUEST_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // SUCCESS goes on to the backend sign-in, and CANCEL is only logged. Every other code
            // shows an alert chosen by network error, server error or anything else, and then logs
            // the error data.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    handleLineAccessToken(result);
                    break;
                case CANCEL:
                    Log.e("ERROR", "LINE Login Canceled by user!!");
                    break;
                default:
                    if (result.getResponseCode() == LineApiResponseCode.NETWORK_ERROR) {
                        showAlert(R.string.error_message_no_network_connection);
                    } else if (result.getResponseCode() == LineApiResponseCode.SERVER_ERROR) {
                        showAlert(R.string.error_message_network_connection_error);
                    } else {
                        showAlert(R.string.error_message_something_went_wrong);
                    }
                    Log.e("ERROR", result.getErrorData().toString());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Firebase user is read but updateUI ignores it, so the net effect is to hide any
        // loading indicator.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    private void handleLineAccessToken(LineLoginResult result) {
        // A null credential shows the unknown-error alert and stops there. Otherwise Firebase is
        // signed in anonymously while the backend sign-in goes ahead, and nothing waits for the
        // Firebase result.
        LineCredential accessTokenInfo = result.getLineCredential();
        if (accessTokenInfo != null) {
            Log.d("access", accessTokenInfo.toString());

            mAuth.signInAnonymously().addOnCompleteListener(task -> {
                FirebaseUser user = mAuth.getCurrentUser();
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInAnonymously:success");
                } else {
                    Log.w(TAG, "signInAnonymously:failure", task.getException());
                }
                updateUI(user);
            });

            LineProfile profile = result.getLineProfile();
            // Without a profile, nothing is sent to the backend and no message appears. LINE
            // supplies no email or gender, so those fields stay null.
            if (profile != null) {
                Log.d(TAG, profile.toString());
                SocialModel socialModel = new SocialModel();
                socialModel.social_type = "line";
                socialModel.social_id = profile.getUserId();
                socialModel.social_token = accessTokenInfo.getAccessToken().getTokenString();
                socialModel.social_email = null;
                socialModel.social_gender = null;
                socialModel.social_avatar = profile.getPictureUrl() != null ? profile.getPictureUrl().toString() : null;

                socialLogin("line", socialModel).continueWith(task -> {
                    hideLoading();
                    return null;
                });
            }
        } else {
            showAlert(R.string.error_message_unknown);
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // Starts the Firebase sign-in with the Facebook token without waiting for it. It then asks
        // the Graph API for the user's fields, and the backend sign-in runs inside that request's
        // callback.
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        showLoading();

        signInWithCredential(FacebookAuthProvider.getCredential(token.getToken()));

        GraphRequest request = GraphRequest.newMeRequest(
                token,
                (object, response) -> {
                    try {
                        Log.d("LoginActivity", "fb json object: " + object);
                        Log.d("LoginActivity", "fb graph response: " + response);

                        String email = null;
                        // A null object means the Graph request failed, so loading is hidden and a
                        // connection error is shown.
                        if (object == null) {
                            hideLoading();
                            showAlert(R.string.error_message_network_connection_error);
                            return;
                        }
                        if (object.has("email")) {
                            email = object.getString("email");
                        }

                        // Email and gender are optional. A missing id makes getString throw, and
                        // that JSONException is caught below and only printed.
                        String id = object.getString("id");
                        String gender = null;
                        if (object.has("gender")) {
                            gender = object.getString("gender");
                        }
                        // The avatar URL is built from the Graph id. The social id that follows
                        // comes from the access token's user id instead.
                        String avatar = String.format("https://graph.facebook.com/%s/picture?type=large&redirect=true", id);

                        SocialModel socialModel = new SocialModel();
                        socialModel.social_type = "facebook";
                        socialModel.social_id = token.getUserId();
                        socialModel.social_token = token.getToken();
                        socialModel.social_email = email;
                        socialModel.social_gender = gender;
                        socialModel.social_avatar = avatar;

                        socialLogin("facebook", socialModel).continueWith(task -> {
                            hideLoading();
                            return null;
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
        Bundle parameters = new Bundle();
        // Sets the fields the Graph me request returns. Only email, gender and id are read from
        // the response.
        parameters.putString("fields", "id,name,first_name,last_name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Turns Firebase's sign-in into a Bolts Task that completes with the current user or with the
     * Firebase error. Because the listener is bound to the activity, it is dropped if the activity
     * stops before completion. trySet keeps any repeated completion from throwing.
     */
    final Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        final TaskCompletionSource<FirebaseUser> taskSource = new TaskCompletionSource<>();
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getBaseActivity(), task -> {
                    FirebaseUser user = mAuth.getCurrentUser();
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInWithCredential:success");
                        taskSource.trySetResult(user);
                    } else {
                        Log.w(TAG, "signInWithCredential:failure", task.getException());
                        taskSource.trySetError(task.getException());
                    }

                    updateUI(user);
                });
        return taskSource.getTask();
    }

    /**
     * Method for Google Sign in
     */
    private void fireBaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Starts the Firebase sign-in with the account's ID token without waiting for it. The
        // gender lookup and backend sign-in then run on a background thread, because the People
        // API call blocks.
        Log.d(TAG, "fireBaseAuthWithGoogle:" + acct.getId());
        showLoading();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        signInWithCredential(credential);

        Task.callInBackground(() -> {
            String googeUserEmail = acct.getEmail();

            List<String> scopes = new ArrayList<String>(Collections.singletonList("profile"));

            // Builds an OAuth2 credential with the profile scope for the signed-in account, found
            // by its email under the "com.google" account type, so that the People API call is
            // made as that user.
            GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), scopes);
            Account account = new Account(googeUserEmail, "com.google");
            mCredential.setSelectedAccount(account);

            PeopleService mService = new PeopleService.Builder(HTTP_TRANSPORT, JSON_FACTORY, mCredential).setApplicationName(getString(R.string.app_name)).build();

            try {
                // Asks only for names and genders. The first gender's value is used when the list
                // is non-empty, and gender stays null otherwise.
                Person me = mService.people().get("people/me").set("personFields", "names,genders").execute();
                Log.i(TAG, "--------------------------------");
                Log.i(TAG, "Display Name: " + me.getNames());
                List<Gender> genders = me.getGenders();
                Log.i(TAG, "Gender: " + genders);
                Log.i(TAG, "AboutMe: " + me);
                String gender = null;
                if (genders != null && !genders.isEmpty()) {
                    gender = genders.get(0).getValue();
                }

                SocialModel socialModel = new SocialModel();
                socialModel.social_type = "google";
                socialModel.social_id = acct.getId();
                socialModel.social_token = acct.getIdToken();
                socialModel.social_email = acct.getEmail();
                socialModel.social_gender = gender;
                socialModel.social_avatar = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null;

                socialLogin("google", socialModel).continueWith(task -> {
                    hideLoading();
                    return null;
                });
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                // The IOException is caught on the background thread, so hiding the loading
                // indicator and showing the alert are posted to the UI thread.
                Task.call(() -> {
                    hideLoading();
                    showAlert(R.string.error_message_network_connection_error);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }
            return null;
        });

    }

    final Task<Void> socialLogin(String type, SocialModel socialModel) {
        // Runs the backend request and handles its outcome on the UI thread. The returned Task
        // completes only after this handling, so the callers' hideLoading runs after any alert or
        // navigation. A task error is reported to analytics and shown to the user.
        return checkLoginWithSocial(type, socialModel).continueWith(task -> {
            if (isTaskFail(task)) {
                getMixpanelManager().trackError(task.getError().getMessage(), null);
                showAlert(task.getError());
            } else {
                Response<UserResponse> response = task.getResult();
                UserResponse userResponse = response.body();
                // Success needs an HTTP 2xx status, a non-null body and the body's own success
                // flag. If the status or body check fails, the response's HTTP message is shown.
                if (response.isSuccessful()) {
                    if (userResponse != null) {
                        if (userResponse.isSuccess()) {
                            // Saves the backend user as the current session, identifies the user
                            // in analytics with the email from the social provider, and resets the
                            // back stack to Home. A MainActivity host is then told to resume its
                            // pending actions.
                            SessionManager.CURRENT.setUserResponse(userResponse);
                            String username = userResponse.data.user.username;
                            String userId = String.valueOf(userResponse.data.user.id);
                            String full_name = userResponse.data.user.fullName;
                            String email = socialModel.social_email;
                            String gender = userResponse.data.user.gender;
                            getMixpanelManager().identify(userId, userId, username, full_name, email, gender);
                            getFragmentBackStack().resetToFragment(HomeFragment.newInstance(), 2, true, 0);

                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).resumePendingActions();
                            }

                        } else {
                            // Signin fail
                            if ("USER_SUSPENDED".equalsIgnoreCase(userResponse.error_code)) {
                                // user suspended
                                getMixpanelManager().trackError(getString(R.string.message_user_suspended), null);
                                // The error codes are compared without regard to case. A suspended
                                // user gets a fixed message; MESSAGE_ERROR shows the server's own
                                // text; any other code shows the unknown error.
                                showAlert(R.string.message_user_suspended);
                            } else if ("ACCOUNT_NOT_EXIST".equalsIgnoreCase(userResponse.error_code) ||
                                    "USER_NOT_EXIST".equalsIgnoreCase(userResponse.error_code)) {
                                // Account not exist, require sign up social type
                                getMixpanelManager().trackError("ACCOUNT_NOT_EXIST", null);
                                // ACCOUNT_NOT_EXIST and USER_NOT_EXIST both open sign-up with this
                                // SocialModel attached, so sign-up can reuse the provider's id,
                                // token, email and avatar.
                                SignupFragment signupFragment = SignupFragment.newInstance();
                                signupFragment.socialModel = socialModel;
                                switchFragment(signupFragment);
                            } else if ("MESSAGE_ERROR".equalsIgnoreCase(userResponse.error_code)) {
                                getMixpanelManager().trackError(userResponse.message, "MESSAGE_ERROR");
                                showAlert(userResponse.message);
                            } else {
                                showAlert(R.string.error_message_unknown);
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
        }, Task.UI_THREAD_EXECUTOR);
    }

    /*
     * Twitter sign in
     */
    private void handleTwitterSession(TwitterSession session) {
        // Asks Twitter for the user's email before anything else, because both the backend sign-in
        // and the Firebase email update are built inside that request's success callback.
        Log.d(TAG, "handleTwitterSession:" + session);

        showLoading();

        mTwitterAuthClient.requestEmail(session, new Callback<String>() {
            @Override
            public void success(Result<String> result) {
                String email = result.data;

                // The avatar URL is built from the screen name. Twitter is the only provider that
                // also sets social_token_secret, which checkLoginWithSocial sends as "secret".
                String avatar = "https://twitter.com/" + session.getUserName() + "/profile_image?size=original";

                SocialModel socialModel = new SocialModel();
                socialModel.social_type = "twitter";
                socialModel.social_id = String.valueOf(session.getUserId());
                socialModel.social_token = session.getAuthToken().token;
                socialModel.social_token_secret = session.getAuthToken().secret;
                socialModel.social_email = email;
                socialModel.social_avatar = avatar;

                socialLogin("twitter", socialModel).continueWith(task -> {
                    hideLoading();
                    return null;
                });

                // The Firebase sign-in starts alongside the backend one. Once it succeeds, a
                // Firebase user with no email is given the Twitter email when there is one, and
                // the result of that update is only logged.
                AuthCredential credential = TwitterAuthProvider.getCredential(session.getAuthToken().token, session.getAuthToken().secret);
                signInWithCredential(credential).continueWith(task -> {
                    if (!BaseAppFragment.isTaskFail(task)) {
                        FirebaseUser user = mAuth.getCurrentUser();

                        if (user != null && email != null && TextUtils.isEmpty(user.getEmail())) {
                            user.updateEmail(email).addOnCompleteListener(task1 -> {
                                if (task1.isSuccessful()) {
                                    Log.d(TAG, "update email success" + email);
                                } else {
                                    Log.d(TAG, "update email fail" + email);
                                }
                            });
                        }
                    }
                    return null;
                });

                // Runs as soon as both requests have been started, without waiting for either to
                // finish.
                hideLoading();
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
                // On failure, success runs with a null result, so the sign-in goes ahead with a
                // null email. The Firebase email update is then skipped because of the email null
                // check.
                success(new Result<>(null, null));
            }
        });

    }

    private void signIn() {
        // Launches the Google account picker. Its result is handled in onActivityResult under
        // RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        // Firebase sign out
        mAuth.signOut();

        // Google sign out
        try {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    status -> updateUI(null));
        } catch (Throwable ex) {
        }

        // Twitter sign out
        try {
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        } catch (Throwable ex) {
        }

        // Facebook sign out
        try {
            LoginManager.getInstance().logOut();
        } catch (Throwable ex) {
        }

        // Line sign out
        try {
            // Builds a new LINE API client on every call just to log out.
            new com.linecorp.linesdk.api.LineApiClientBuilder(getApplicationContext(), getString(R.string.line_app_id)).build().logout();
        } catch (Throwable ex) {
        }
    }

    private void revokeAccess() {
        // Firebase sign out
        mAuth.signOut();

        // Google revoke access
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                status -> updateUI(null));
    }


    private void updateUI(FirebaseUser user) {
        // The user argument is not used; the only effect is to hide the loading indicator.
        hideLoading();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        // Shows a short toast and nothing more, so the Google button can still be pressed
        // afterwards.
        Toast.makeText(getApplicationContext(), "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // An activity allows one auto-managed client per id. Releasing this client before
        // disconnecting lets a later instance of this fragment register its own client.
        mGoogleApiClient.stopAutoManage(getBaseActivity());
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    private void onLogoServerSelected(String[] envNames, DialogInterface dialog, int which) {
        // Stores the chosen environment name as the host id, points ApiClient at that
        // environment's backend URL, and refreshes the label, which stays hidden.
        dialog.dismiss();
        PreferenceStore.INSTANCE.setHostId(envNames[which]);
        ApiClient.setBaseUrl(EnvironmentConfig.current().backendUrl());
        updateShowCurrentHost();
    }

    private Task<Response<UserResponse>> checkLoginWithSocial(String socialType, SocialModel socialModel) {
        // Posts the social type, id, token and secret to the backend's "social-signin" endpoint on
        // a background thread, then hands the outcome to a TaskCompletionSource. The email, gender
        // and avatar are not sent here.
        final TaskCompletionSource<Response<UserResponse>> taskSources = new TaskCompletionSource<>();
        Task.<Response<UserResponse>>callInBackground(() -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("social_type", socialType);
            jsonObject.put("social_id", socialModel.social_id);
            jsonObject.put("token", socialModel.social_token);
            // org.json removes a key whose value is null, so the JSON carries no "secret" key for
            // providers other than Twitter.
            jsonObject.put("secret", socialModel.social_token_secret);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            Call<UserResponse> response = ApiClient.getClientApi().signin("social-signin", body);
            // Retrofit's execute returns a Response for non-2xx statuses too, so only I/O or JSON
            // errors make this task fail. Status checks are left to socialLogin.
            return response.execute();
        }).continueWith(task -> {
            if (isTaskFail(task)) {
                taskSources.trySetError(task.getError());
            } else {
                taskSources.trySetResult(task.getResult());
            }
            return null;
        });

        return taskSources.getTask();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_onboarding;
    }
}
