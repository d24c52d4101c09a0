/*
 * Gson model whose data is a bare list of AdvertiseModel entries.
 */
package com.valralix.models.response;

import com.valralix.models.AdvertiseModel;

import java.util.ArrayList;

public class ListBannerResponse extends ResultResponse {

    public ArrayList<AdvertiseModel> data;
}
