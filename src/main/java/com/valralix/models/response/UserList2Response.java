/*
 * Gson model whose data wraps a UserModel list under users.
 */
package com.valralix.models.response;

import com.valralix.models.UserModel;

import java.util.ArrayList;

public class UserList2Response extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<UserModel> users;
    }
}
