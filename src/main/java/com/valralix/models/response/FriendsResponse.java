/*
 * Gson model for a friends list; success needs data and its friends list to be non-null, while an
 * empty list still passes.
 */
package com.valralix.models.response;

import com.valralix.models.UserModel;

import java.util.ArrayList;

public class FriendsResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<UserModel> friends;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.friends != null;
    }
}
