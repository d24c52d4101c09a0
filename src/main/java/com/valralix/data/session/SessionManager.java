/*
 * Holds the logged-in user's session in memory and mirrors it to the default SharedPreferences as
 * Gson JSON. init must run first: loadSession sets the prefs field and restores the saved user
 * response and country list, and every later method that touches prefs depends on that. Setters
 * that change the user or the countries write back at once, while advertisements and the
 * password-account flag stay in memory only. Logout disconnects the socket, then removes the
 * stored user, the active timestamp and the key named by the user id.
 */
package com.valralix.data.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valralix.models.AdvertiseModel;
import com.valralix.models.CountryModel;
import com.valralix.models.UserModel;
import com.valralix.models.gift.GiftCategoryModel;
import com.valralix.models.gift.GiftModel;
import com.valralix.models.message.socket.SynDataBySocket;
import com.valralix.models.response.UserResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public enum SessionManager {

    CURRENT;

    private static final String KEY_COUNTRY_LIST = "session.countries";
    private static final String KEY_UPDATE_ACTIVE = "session.update_active_user_time_stamp";
    private static final String KEY_USER = "session.user";
    private static final String KEY_TUTORIAL = "session.tutorial.";
    private UserResponse userResponse;
    private ArrayList<AdvertiseModel> advertises;
    public ArrayList<GiftModel> gifts;
    public ArrayList<GiftCategoryModel> giftCategories;

    private SharedPreferences prefs;
    private ArrayList<CountryModel> countries = new ArrayList<>();
    private boolean passwordAccount;

    public static void init(Context context) {
        CURRENT.loadSession(context);
    }

    public boolean isLoggedIn() {
        // True only when a response is loaded and reports a token; hasSession applies exactly the
        // same test.
        return userResponse != null && userResponse.hasToken();
    }

    public boolean hasSession() {
        return userResponse != null && userResponse.hasToken();
    }

    public String getBearerToken() {
        return "Bearer " + getToken();
    }

    public String getToken() {
        if (hasSession()) {
            return userResponse.data.token;
        }

        // Having no session gives an empty token rather than null, so getBearerToken can always
        // concatenate it.
        return "";
    }

    public void setUserResponse(UserResponse userResponse) {
        this.userResponse = userResponse;
        saveUserResponse();
    }

    public UserResponse getUserResponse() {
        // Lazily re-reads the stored JSON when the in-memory copy is null; a missing or empty
        // entry leaves the result null.
        if (userResponse == null) {
            String userJson = prefs.getString(KEY_USER, null);

            if (!TextUtils.isEmpty(userJson)) {
                userResponse = new Gson().fromJson(userJson, UserResponse.class);
            }
        }

        return userResponse;
    }

    public long getUserId() {
        // Each link of the chain is checked, so an absent user gives 0 instead of a
        // NullPointerException.
        if (userResponse != null && userResponse.data != null && userResponse.data.user != null) {
            return userResponse.data.user.id;
        }

        return 0;
    }

    public void saveUserResponse() {
        // Saving a null response clears the stored session instead of writing null.
        if (userResponse == null) {
            clearSession();
        } else {
            prefs.edit().putString(KEY_USER, new Gson().toJson(userResponse)).apply();
        }
    }

    private void clearSession() {
        // This must run before userResponse is replaced below, because getUserId reads the current
        // user to build the key; after the reset it would no longer see that user.
        prefs.edit().remove(String.valueOf(getUserId())).apply();

        // Leaves a freshly constructed, non-null response in place of the old one.
        userResponse = new UserResponse();

        prefs.edit().remove(KEY_USER).apply();
        prefs.edit().remove(KEY_UPDATE_ACTIVE).apply();
        // passwordAccount lives only in memory and is reset on every clear.
        passwordAccount = false;
    }

    private void loadSession(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String userJson = prefs.getString(KEY_USER, null);
        // With nothing saved, an empty response holding an empty Data object is created, so code
        // that reaches into data, such as setUser, finds a non-null holder.
        if (TextUtils.isEmpty(userJson)) {
            userResponse = new UserResponse();
            userResponse.data = new UserResponse.Data();
        } else {
            userResponse = new Gson().fromJson(userJson, UserResponse.class);
        }

        String countryJson = prefs.getString(KEY_COUNTRY_LIST, null);
        if(!TextUtils.isEmpty(countryJson)){
            // A TypeToken keeps the ArrayList element type, which Gson cannot recover from a
            // generic list type because of erasure; with nothing saved, countries keeps its
            // initial empty list.
            Type type = new TypeToken<ArrayList<CountryModel>>() {}.getType();
            Gson gson = new GsonBuilder().create();
            countries = gson.fromJson(countryJson, type);
        }
    }

    public void logout() {
        SynDataBySocket.getInstance().disConnectSocket();
        clearSession();
    }

    public void setAdvertises(ArrayList<AdvertiseModel> advertismentModels) {
        this.advertises = advertismentModels;
    }

    public ArrayList<AdvertiseModel> getAdvertises() {
        return advertises;
    }

    public void setUser(UserModel userModel) {
        // Reaches through data without null checks, then persists the whole response.
        userResponse.data.user = userModel;
        saveUserResponse();
    }

    public UserModel getUser() {
        if (userResponse != null && userResponse.data != null && userResponse.data.user != null) {
            return userResponse.data.user;
        }
        return null;
    }

    public boolean isPasswordAccount() {
        return passwordAccount;
    }

    public void setPasswordAccount(boolean passwordAccount) {
        this.passwordAccount = passwordAccount;
    }

    public void setCountries(ArrayList<CountryModel> countries) {
        this.countries = countries;
        // The list is stored as JSON so that loadSession can restore it on the next start.
        prefs.edit().putString(KEY_COUNTRY_LIST, new Gson().toJson(this.countries)).apply();
    }

    public ArrayList<CountryModel> getCountries() {
        return countries;
    }

    public void clearTutorialFlags() {
        // Matches any key containing the tutorial prefix, which covers both the bare prefix and
        // every per-username variant; each removal is a separate edit.
        Map<String, ?> keys = prefs.getAll();
        for (Map.Entry<String, ?> entry: keys.entrySet()) {
            if (entry.getKey().contains(KEY_TUTORIAL)) {
                prefs.edit().remove(entry.getKey()).apply();
            }
        }
    }

    private String tutorialKey() {
        String key;
        if (userResponse != null && userResponse.data != null && userResponse.data.user != null) {
            // Example: username sam gives the key session.tutorial.sam; with no user the bare
            // prefix session.tutorial. is used.
            key = KEY_TUTORIAL + userResponse.data.user.username;
        } else {
            key = KEY_TUTORIAL;
        }

        return key;
    }

    public void setTutorialShown(boolean shown) {
        // Clearing first means only the current user's flag survives, and flags saved under other
        // usernames are dropped.
        clearTutorialFlags();
        prefs.edit().putBoolean(tutorialKey(), shown).apply();
    }

    public boolean isTutorialShown() {
        // An absent flag reads as true.
        return prefs.getBoolean(tutorialKey(), true);
    }

    public void setActiveTimestamp(long activeTimestamp) {
        // Removed by clearSession along with the user; reads default to 0 when absent.
        prefs.edit().putLong(KEY_UPDATE_ACTIVE, activeTimestamp).apply();
    }

    public long getActiveTimestamp() {
        return prefs.getLong(KEY_UPDATE_ACTIVE, 0);
    }

}
