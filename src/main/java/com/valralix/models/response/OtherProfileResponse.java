/*
 * Gson model wrapping one UserModel; success needs both data and its user object non-null.
 */
package com.valralix.models.response;

import com.valralix.models.UserModel;

public class OtherProfileResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public UserModel user;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.user != null;
    }
}
