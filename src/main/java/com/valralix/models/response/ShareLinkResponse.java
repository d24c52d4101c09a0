/*
 * Gson model for a reply carrying one share link string in data.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

public class ShareLinkResponse extends ResultResponse {

    public Data data;

    public static class Data {
        @SerializedName("share_link")
        public String shareLink;
    }
}
