/*
 * Builds and holds the single Retrofit and OkHttp stack behind every ClientAPI call, and turns
 * HTTP error responses into user-facing alerts. getClientApi lazily creates the Retrofit instance.
 * Its OkHttp client sends each request through intercept, which rejects the call when offline and
 * adds the JSON and bearer headers. For status 401 to 504, intercept also shows a dialog on the
 * top activity, reports the error and throws ServerErrorException. The static retrofit, clientApi
 * and httpClient fields are shared: setBaseUrl repoints the existing instance, and if that fails
 * it nulls all three so the next getClientApi rebuilds them. On a 401 alert, the OK button leads
 * to redirectToLogin, which logs out and returns to onboarding.
 */
package com.valralix.services;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.base.ActivityRegistry;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.fragments.onboarding.OnBoardingFragment;
import com.valralix.utils.NetworkUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    private static ClientAPI clientApi;

    /**
     * Kept so intercept can cancel the client's queued and running calls on a 401; it is null
     * until createRetrofit runs and again after setBaseUrl fails.
     */
    private static OkHttpClient httpClient;

    private static Retrofit createRetrofit() {
        // Built once and then reused. The base URL is read from EnvironmentConfig only at this
        // moment, so later changes need setBaseUrl.
        if (retrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Restricts the client to HTTP/1.1, so HTTP/2 is never negotiated.
            builder.protocols(Arrays.asList(Protocol.HTTP_1_1));
            httpClient = builder
                    .addInterceptor(ApiClient::intercept)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(EnvironmentConfig.current().backendUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static Response intercept(Interceptor.Chain chain) throws IOException {
        // Fails before any network work. NoConnectivityException is an IOException, so it reaches
        // the caller as an ordinary call failure.
        if (!NetworkUtils.isOnline(MyApplication.getInstance())) {
            throw new NoConnectivityException();
        }
        Request.Builder requestBuilder = chain.request()
                .newBuilder()
                .header("Content-Type", "application/json");
        // The token is added only while a session exists. header() replaces any earlier value, so
        // at most one Authorization and one Content-Type header are sent.
        if (SessionManager.CURRENT.hasSession()) {
            requestBuilder.header("Authorization", SessionManager.CURRENT.getBearerToken());
        }
        Response response = chain.proceed(requestBuilder.build());
        String message;
        int code = response.code();
        // The range is 401 to 504. A 400 or 505 response is returned to the caller untouched,
        // while a 403 or 500 gets the generic alert and an exception.
        if (code > 400 && code < 505) {
            message = response.message();
            BaseActivity activity = ActivityRegistry.getTop();
            String errorMsg;
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Reads the whole body once. The response is replaced by the exception below, so
                // nothing downstream needs the body again.
                errorMsg = responseBody.string();
            } else {
                errorMsg = "";
            }
            // With no activity on top, no alert or report happens, but the exception is still
            // thrown, carrying the HTTP reason phrase from response.message().
            if (activity != null) {
                if (code == 401) {
                    if (httpClient != null) {
                        // Cancels every queued and running call on this client, including calls
                        // unrelated to this response.
                        httpClient.dispatcher().cancelAll();
                    }
                    message = activity.getString(R.string.http_error_message_401);

                    if (responseBody != null) {
                        Request request = response.request();
                        Log.d("error", request.url().toString());
                        Log.d("error", request.headers().names().toString());
                        Log.d("error", errorMsg);

                        // The first matching marker wins. For example, a 401 body containing
                        // USER_SUSPENDED shows message_user_suspended instead of the generic 401
                        // text.
                        if (errorMsg.contains("USER_SUSPENDED")) {
                            message = activity.getString(R.string.message_user_suspended);
                        } else if (errorMsg.contains("SUSPENDED_BY_PHONE")) {
                            message = activity.getString(R.string.message_user_suspended_phone);
                        } else if (errorMsg.contains("SUSPENDED_BY_NOT_VERIFY_PHONE")) {
                            message = activity.getString(R.string.message_user_suspended_verify);
                        }
                    }
                } else {
                    message = activity.getString(R.string.http_error_message_other);
                }
                String finalMessage = message;
                String finalErrorMsg = errorMsg;
                // Interceptors run on the thread executing the call, so the dialog and the report
                // are posted to the UI thread.
                activity.runOnUiThread(() -> {
                    showErrorAndReport(activity, code, finalMessage, finalErrorMsg);
                });
            }
            // Thrown for every code in the range, so the caller's failure path gets the chosen
            // message while the alert is shown separately.
            throw new ServerErrorException(response.code(), message);
        }
        return response;
    }

    private static void showErrorAndReport(BaseActivity activity, int code, String message, String errorMessage) {
        showAlert(activity, code, message);
        activity.getErrorReporter().reportError(message, errorMessage);
    }

    public static ClientAPI getClientApi() {
        if (clientApi == null) {
            clientApi = createRetrofit().create(ClientAPI.class);
        }
        return clientApi;
    }

    /**
     * Retargets the already built Retrofit by writing its private baseUrl field. It then clears
     * the cache of parsed service methods, so each ClientAPI method is parsed again against the
     * new URL while the existing clientApi proxy keeps working. If retrofit is still null, nothing
     * changes and the next build uses EnvironmentConfig.
     */
    public static void setBaseUrl(String url) {
        if (retrofit != null) {
            try {
                Field field = Retrofit.class.getDeclaredField("baseUrl");
                field.setAccessible(true);
                HttpUrl httpUrl = HttpUrl.parse(url);
                field.set(retrofit, httpUrl);

                Field cacheField = Retrofit.class.getDeclaredField("serviceMethodCache");
                cacheField.setAccessible(true);
                Map<?, ?> serviceMethodCache = (Map<?, ?>) cacheField.get(retrofit);
                serviceMethodCache.clear();

            } catch (Throwable t) {
                // On any reflection failure all three fields are dropped, so the next getClientApi
                // builds a fresh stack from EnvironmentConfig rather than from url.
                t.printStackTrace();
                clientApi = null;
                retrofit = null;
                httpClient = null;
            }
        }
    }

    /**
     * Example: ("id", 5, "type", "post") yields {"id":"5","type":"post"}, because every value is
     * sent as its toString. With five arguments, the loop runs for i = 0 and i = 1 and stops when
     * 5 < 5 fails.
     */
    public static RequestBody buildJsonBody(Object... params) {
        JSONObject json = new JSONObject();
        try {
            if (params != null && params.length != 0) {
                // params are read as key/value pairs; a trailing unpaired key is ignored
                for (int i = 0; (i * 2 + 1) < params.length; i++) {
                    json.putOpt(params[i * 2].toString(), params[i * 2 + 1].toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Even when params is null or empty, a body holding {} is returned; the string is encoded
        // as UTF-8 because the media type names no charset.
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    private static void showAlert(BaseActivity activity, int code, String message) {
        if (activity != null && message != null) {
            activity.showDialog(
                    message,
                    activity.getString(R.string.alert_ok_button),
                    false,
                    (dialog1, i2) -> {
                        onAlertOkClick(code, activity, dialog1, i2);
                    });
        }
    }

    /**
     * Only a 401 leads anywhere on OK; other codes do nothing more here.
     */
    private static void onAlertOkClick(int code, BaseActivity activity, AlertDialog dialog, int i2) {
        if (code == 401) {
            ApiClient.redirectToLogin(activity);
        }
    }

    /**
     * Clears the session first and then shows onboarding. Inside MainActivity it resets the
     * fragment stack, unless onboarding is already current, so repeated 401 alerts don't stack
     * copies. Elsewhere it restarts MainActivity.
     */
    public static void redirectToLogin(BaseActivity activity) {
        SessionManager.CURRENT.logout();
        if (activity instanceof MainActivity) {
            FragmentStackManager stack = activity.getNavigator();
            if (!(stack.getCurrentFragment() instanceof OnBoardingFragment)) {
                OnBoardingFragment onBoardingFragment = OnBoardingFragment.newInstance();
                ((MainActivity) activity).noOp();
                stack.resetToFragment(onBoardingFragment, 2, true, 1);
            }
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
            // finishes the activities already in the task, so back navigation can't return to
            // them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.getApplicationContext().startActivity(intent);
        }

    }

}
