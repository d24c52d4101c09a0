/*
 * Gson model for an app version check: whether the update is forced, latest version, content, link
 * and OS.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

public class VersionResponse extends ResultResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        public boolean forceUpdate;
        public String latestVersion;
        public String content;
        public String link;
        public String os;
    }
}
