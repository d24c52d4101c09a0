/*
 * Gson model whose data is a single PostDataModel object.
 */
package com.valralix.models.response;

import com.valralix.models.PostDataModel;

public class PostResponse extends ResultResponse {

    public PostDataModel data;
}
