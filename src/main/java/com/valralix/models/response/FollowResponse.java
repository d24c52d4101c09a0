/*
 * Gson model for a follow reply carrying the follow count; isSuccess also fails when data is
 * missing.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

public class FollowResponse extends ResultResponse {

    public Data data;

    public static class Data {
        @SerializedName("follow_number")
        public int followNumber;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
