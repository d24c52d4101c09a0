/*
 * Gson model for user search results: data wraps a UserModel list, and success rests only on
 * status.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.UserModel;

import java.util.List;

public class SearchUserResponse extends ResultResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("users")
        public List<UserModel> users;
    }
}
