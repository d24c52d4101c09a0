/*
 * Adds the sender's id, username and avatar, and a created time, to a gift entry.
 */
package com.valralix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valralix.models.gift.GiftModel;

public class ReceivedGiftModel extends GiftModel {

    /**
     * Expose matters only when Gson is built to skip unexposed fields; then these four fields are
     * still read and written.
     */
    @Expose
    @SerializedName("created_at")
    public int createdAt;

    @Expose
    @SerializedName("sender_id")
    public int senderId;

    @Expose
    @SerializedName("sender_username")
    public String senderUsername;

    @Expose
    @SerializedName("sender_avatar")
    public String senderAvatar;
}
