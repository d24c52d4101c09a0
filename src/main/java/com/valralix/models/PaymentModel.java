/*
 * Maps a stored payment method for a user; method holds a string, and the two constants give its
 * known values.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

public class PaymentModel {
    /**
     * Compare method with these constants, for example "paypal".equals(model.method).
     */
    public static final String TRUE_MONEY = "truemoney";
    public static final String PAYPAL = "paypal";

    @SerializedName("id")
    public int id;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("method")
    public String method;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;
}
