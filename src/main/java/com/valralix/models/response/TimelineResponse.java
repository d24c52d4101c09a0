/*
 * Gson model for a timeline feed of NearByModel entries; success needs data and its timeline list
 * non-null, empty allowed.
 */
package com.valralix.models.response;

import com.valralix.models.NearByModel;

import java.util.ArrayList;

public class TimelineResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<NearByModel> timeline;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.timeline != null;
    }
}
