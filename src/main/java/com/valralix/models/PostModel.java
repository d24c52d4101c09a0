/*
 * Maps one post from JSON: ids, uuid, type, text content, and creation and update times.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

public class PostModel {
    @SerializedName("id")
    public int id;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("user_id")
    public int user_id;

    @SerializedName("type")
    public int type;

    @SerializedName("content")
    public String content;

    /**
     * These times arrive as strings here, unlike the numeric created_at in the other models.
     */
    @SerializedName("created_at")
    public String created_at;

    @SerializedName("updated_at")
    public String updated_at;
}
