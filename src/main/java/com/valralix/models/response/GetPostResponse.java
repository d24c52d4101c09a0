/*
 * Gson model for a single post reply: data holds the post's id, uuid and text plus a list of
 * photos with dimensions, a type and several image path strings.
 */
package com.valralix.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPostResponse extends ResultResponse {

    /**
     * isSuccess is not overridden, so data, post or photos can be null even on a success status.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("post")
        public Post post;
        @SerializedName("photos")
        public List<Photo> photos;
    }

    public static class Post {
        @SerializedName("id")
        public int id;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("content")
        public String content;
    }

    /**
     * Photo record whose image strings come in large, medium and small variants beside image_path
     * and path.
     */
    public static class Photo {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("image_path")
        public String image_path;
        @SerializedName("path")
        public String path;
        @SerializedName("type")
        public String type;
        @SerializedName("large_image")
        public String large_image;
        @SerializedName("medium_image")
        public String medium_image;
        @SerializedName("small_image")
        public String small_image;
    }
}
