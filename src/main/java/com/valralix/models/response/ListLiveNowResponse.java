/*
 * Gson model whose data is a bare list of UserModel entries.
 */
package com.valralix.models.response;

import com.valralix.models.UserModel;

import java.util.List;

public class ListLiveNowResponse extends ResultResponse {

    public List<UserModel> data;
}
