/*
 * Describes one in-app purchase option: diamond count, prices, currency and its item id.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

public class InAppModel {
    public int id;
    public int diamonds;
    public double price;
    public String currency;

    @SerializedName("money")
    public double money;

    @SerializedName("item_id")
    public String sku = "android.test.purchased";

    public String formattedPrice;
}
