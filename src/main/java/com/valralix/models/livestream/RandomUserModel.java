/*
 * Response wrapping a list of users under data; isSuccess is inherited unchanged, so data may be
 * null.
 */
package com.valralix.models.livestream;

import com.valralix.models.UserModel;
import com.valralix.models.response.ResultResponse;

import java.util.ArrayList;

public class RandomUserModel extends ResultResponse {
    public Data data;

    public class Data {
        public ArrayList<UserModel> users;
    }
}
