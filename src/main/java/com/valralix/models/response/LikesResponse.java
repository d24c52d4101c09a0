/*
 * Gson model for a likes listing; unlike its siblings it does not extend ResultResponse, so it has
 * no status fields or isSuccess.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.UserModel;

import java.util.List;

public class LikesResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("users")
        public List<User> users;
    }

    public static class User {
        @SerializedName("id")
        public int id;
        @SerializedName("username")
        public String username;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("follow_number")
        public int follow_number;

        /**
         * Builds a new UserModel from id, username and avatar only; follow_number is not carried
         * over.
         */
        public UserModel getUser() {
            UserModel userModel = new UserModel();
            userModel.id = this.id;
            userModel.username = this.username;
            userModel.avatar = this.avatar;
            return userModel;
        }
    }
}
