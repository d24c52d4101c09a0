/*
 * Gson model for an account reply carrying a token, phone, birthday, userId and user.
 */
package com.valralix.models.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.UserModel;

public class UserResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public String token;
        public String phone;
        public String birthday;
        @SerializedName("userId")
        public long userId;
        public UserModel user;
    }

    /**
     * True only when data exists and token is neither null nor empty, as TextUtils.isEmpty checks
     * both.
     */
    public boolean hasToken() {
        return data != null && !TextUtils.isEmpty(data.token);
    }
}
