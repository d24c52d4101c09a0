/*
 * Gson model wrapping one NearByModel as the post; success needs both data and post non-null.
 */
package com.valralix.models.response;

import com.valralix.models.NearByModel;

public class PostDetailResponse extends ResultResponse {

    public Data data;

    public static class Data {
        public NearByModel post;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null && data.post != null;
    }
}
