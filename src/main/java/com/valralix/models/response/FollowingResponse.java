/*
 * Gson model for a following list; success needs data and its list present, though an empty list
 * passes.
 */
package com.valralix.models.response;

import com.valralix.models.UserModel;

import java.util.ArrayList;

public class FollowingResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<UserModel> following;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.following != null;
    }
}
