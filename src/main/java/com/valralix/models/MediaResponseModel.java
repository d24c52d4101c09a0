/*
 * Maps one media item from JSON: id, name, path, three image sizes, width, height and a type
 * string.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets lists of it, such as the media list in NearByModel, go through
 * Java serialization along with their holder.
 */
public class MediaResponseModel implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("path")
    public String path;
    @SerializedName("small_image")
    public String small_image;
    @SerializedName("medium_image")
    public String medium_image;
    @SerializedName("large_image")
    public String large_image;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("type")
    public String type;
}
