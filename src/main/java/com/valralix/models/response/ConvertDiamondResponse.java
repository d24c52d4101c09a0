/*
 * Gson model for a diamond conversion reply carrying diamond and star counts.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

public class ConvertDiamondResponse extends ResultResponse {
    public Data data;

    public static class Data {
        @SerializedName("diamond_number")
        public int diamondNumber;
        @SerializedName("star_number")
        public int starNumber;
    }

    /**
     * A success status without a data object still counts as a failure.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
