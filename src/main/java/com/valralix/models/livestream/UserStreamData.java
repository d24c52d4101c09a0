/*
 * One real-time stream message, holding a type string, a user, a streamer with its view count,
 * comment content and an in_bg value, each mapped by Gson from the named JSON key. Getters and
 * setters cover type, user, streamer and content. inBg has none and is read as a public field.
 * UserStreamModel.isRealComment reads type and content through these getters.
 */
package com.valralix.models.livestream;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.models.UserModel;

public class UserStreamData {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("user")
    public UserModel user;

    @Expose
    @SerializedName("streamer")
    public Streamer streamer;

    @Expose
    @SerializedName("content")
    public CommendRealTimeModel content;

    /**
     * Stays 0 when the in_bg key is missing.
     */
    @Expose
    @SerializedName("in_bg")
    public int inBg;

    public UserStreamData() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public Streamer getStreamer() {
        return streamer;
    }

    public void setStreamer(Streamer streamer) {
        this.streamer = streamer;
    }

    public CommendRealTimeModel getContent() {
        return content;
    }

    public void setContent(CommendRealTimeModel content) {
        this.content = content;
    }
}
