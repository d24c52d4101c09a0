/*
 * Gson model for a received gift list; success needs data and its list non-null, and an empty list
 * still passes.
 */
package com.valralix.models.response;

import com.valralix.models.ReceivedGiftModel;

import java.util.ArrayList;

public class ReceiveGiftListResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<ReceivedGiftModel> list;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.list != null;
    }
}
