/*
 * Gson model for an earnings reply: data carries monthly and overall star counts, a level, a USD
 * amount and star conversion rates to SGD and diamonds.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

public class EarningResponse extends ResultResponse {

    public Data data;

    public static class Data {
        @SerializedName("monthly_star")
        public int monthlyStar;
        @SerializedName("overall_star")
        public int overallStar;
        public int level;
        public double usd;
        @SerializedName("star_number")
        public int starNumber;
        @SerializedName("star_sgd_rate")
        public double sgdRate;
        @SerializedName("star_diamond_rate")
        public double diamondRate;
        @SerializedName("star")
        public int star;
    }

    /**
     * Success requires both a success status and a non-null data object.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
