/*
 * Gson model for a nearby feed whose data wraps NearByModel entries; success rests only on the
 * status string.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.NearByModel;

import java.util.List;

public class NearByResponse extends ResultResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("nearby")
        public List<NearByModel> nearby;
    }
}
