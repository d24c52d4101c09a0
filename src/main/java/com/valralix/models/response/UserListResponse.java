/*
 * Gson model whose data is a bare list of UserModel entries.
 */
package com.valralix.models.response;

import com.valralix.models.UserModel;

import java.util.ArrayList;

public class UserListResponse extends ResultResponse {

    public ArrayList<UserModel> data;
}
