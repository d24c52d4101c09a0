/*
 * Gson model for an add-comment reply: the inherited status, message and error code plus a data
 * object holding an integer total.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

public class AddCommentResponse extends ResultResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("total")
        public int total;
    }
}
