/*
 * Gson model for a discover listing: data wraps Discover entries, each a UserModel extended with
 * relationship flags and totals read from snake_case keys.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.UserModel;

import java.util.List;

public class DiscoverResponse extends ResultResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("discover")
        public List<Discover> discover;
    }

    public static class Discover extends UserModel {
        /**
         * These are integer flags rather than booleans, and the shown code does not limit their
         * values.
         */
        @SerializedName("is_friend")
        public int is_friend;
        @SerializedName("is_you_received")
        public int is_you_received;
        @SerializedName("is_you_sent")
        public int is_you_sent;
        /**
         * The totals arrive as strings, so any arithmetic on them needs parsing first.
         */
        @SerializedName("total_diamond")
        public String total_diamond;
        @SerializedName("total_star")
        public String total_star;
        @SerializedName("total_like")
        public String total_like;
    }
}
