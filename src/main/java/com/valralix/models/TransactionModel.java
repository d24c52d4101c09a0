/*
 * Maps one wallet transaction; getType turns the numeric type into the enum.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

public class TransactionModel {
    public enum Type {
        NONE,
        WITHDRAW,
        TOPUP
    }

    @SerializedName("id")
    public int id;

    @SerializedName("value")
    public String value;

    @SerializedName("currency")
    public String currency;

    @SerializedName("amount")
    public String amount;

    @SerializedName("type")
    public int type;

    @SerializedName("created_at")
    public int created_at;

    @SerializedName("withdrawal_id")
    public String withdrawal_id;

    @SerializedName("withdrwal_status")
    public String withdrwal_status;

    /**
     * Indexes Type.values() with the raw number: 0 gives NONE, 1 gives WITHDRAW and 2 gives TOPUP.
     * Any other value throws ArrayIndexOutOfBoundsException, so the enum order must match the
     * numbers in the JSON.
     */
    public Type getType(){
        Type[] arrType = Type.values();
        return arrType[this.type];
    }
}
