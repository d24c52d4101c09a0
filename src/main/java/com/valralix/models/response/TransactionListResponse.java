/*
 * Gson model for a transaction history; success needs a success status, a data object and a
 * non-null transactions list, though an empty list still passes.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.TransactionModel;

import java.util.List;

public class TransactionListResponse extends ResultResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("transactions")
        public List<TransactionModel> transactions;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.transactions != null;
    }
}
