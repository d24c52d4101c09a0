/*
 * Maps one timeline entry from JSON: uuid, type, like and comment counts, like state, share link,
 * text, cover photo, time, coordinates and a media list.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineModel {
    /**
     * Not annotated, so Gson's default naming reads it from the key id.
     */
    public int id;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("type")
    public int type;

    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("comment_count")
    public int commentCount;

    @SerializedName("is_like")
    public boolean isLike;

    @SerializedName("share_link")
    public String shareLink;

    @SerializedName("content")
    public String content;

    @SerializedName("cover_photo")
    public String coverPhoto;

    @SerializedName("created_at")
    public int createdAt;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    /**
     * Stays null, not empty, when the JSON has no media key, so check for null before iterating.
     */
    @SerializedName("media")
    public ArrayList<MediaResponseModel> media = null;
}
