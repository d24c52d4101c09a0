/*
 * Gson model whose data is a single UserModel object.
 */
package com.valralix.models.response;

import com.valralix.models.UserModel;

public class LiveDetailResponse extends ResultResponse {

    public UserModel data;
}
