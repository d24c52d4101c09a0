/*
 * Wraps a single post under the JSON key post.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

public class PostDataModel {
    @SerializedName("post")
    public PostModel post;
}
