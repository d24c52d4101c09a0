/*
 * Gson model for a reply whose data wraps a list of CountryModel entries.
 */
package com.valralix.models.response;

import com.valralix.models.CountryModel;

import java.util.ArrayList;

public class CountryResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<CountryModel> countries;
    }
}
