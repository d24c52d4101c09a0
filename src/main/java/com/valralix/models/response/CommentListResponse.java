/*
 * Gson model for a reply listing comments: data wraps a list of CommentModel entries, and success
 * is judged only by the inherited status check.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.CommentModel;

import java.util.List;

public class CommentListResponse extends ResultResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("comments")
        public List<CommentModel> comments;
    }
}
