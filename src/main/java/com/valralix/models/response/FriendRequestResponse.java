/*
 * Gson model whose data is a bare list of FriendRequestModel entries.
 */
package com.valralix.models.response;

import com.valralix.models.FriendRequestModel;

import java.util.ArrayList;

public class FriendRequestResponse extends ResultResponse {

    public ArrayList<FriendRequestModel> data;
}
