/*
 * Response that wraps the gift and category lists, with a stricter isSuccess so callers can read
 * both lists without null checks.
 */
package com.valralix.models.gift;

import com.valralix.models.response.ResultResponse;

import java.util.ArrayList;

public class GiftListResponse extends ResultResponse {

    public Data data;

    @Override
    public boolean isSuccess() {
        // Both lists must be present but may be empty; a missing data block alone makes this
        // false.
        return super.isSuccess()
            && data != null
            && data.gifts != null
            && data.categories != null;
    }

    public static class Data {
        public ArrayList<GiftModel> gifts;
        public ArrayList<GiftCategoryModel> categories;

        public Data() {
        }
    }
}
