/*
 * Maps one comment from JSON by the annotated keys: its ids, text, creation time and a nested
 * author summary.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.response.PreviewLinkResponse;

public class CommentModel {
    @SerializedName("id")
    public int id;

    @SerializedName("post_id")
    public int post_id;

    @SerializedName("user_id")
    public int user_id;

    @SerializedName("content")
    public String content;

    @SerializedName("created_at")
    public long created_at;

    @SerializedName("user")
    public User user;

    /**
     * Has no SerializedName, so Gson's default naming matches it to the key preview; it reuses the
     * link preview data type.
     */
    public PreviewLinkResponse.Data preview;

    /**
     * Static nested, so Gson can build it without an outer CommentModel; its id is a long while
     * the comment's own ids are int.
     */
    public static class User {
        @SerializedName("id")
        public long id;

        @SerializedName("username")
        public String username;

        @SerializedName("avatar")
        public String avatar;
    }
}
