/*
 * Gson model for a bare InAppModel list.
 */
package com.valralix.models.response;

import com.valralix.models.InAppModel;

import java.util.ArrayList;

public class InAppListResponse extends ResultResponse {
    public ArrayList<InAppModel> data;

    /**
     * Zero items fails even with a success status.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.size() > 0;
    }
}
