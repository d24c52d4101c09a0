/*
 * Gson model for a friend request action reply carrying a message and a friend status string;
 * isSuccess also requires a data object.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

public class FriendRequestMessageResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public String message;
        @SerializedName("friend_status")
        public String friendStatus;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
