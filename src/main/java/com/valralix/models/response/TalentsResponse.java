/*
 * Gson model whose data wraps a list of TalentModel entries.
 */
package com.valralix.models.response;

import com.valralix.models.TalentModel;

import java.util.ArrayList;

public class TalentsResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public ArrayList<TalentModel> talents;
    }
}
