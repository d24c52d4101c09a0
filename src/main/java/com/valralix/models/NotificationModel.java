package com.valralix.models;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.gift.GiftModel;

/**
 * One row of notifications/list. type tells what happened (a follow, a friend request, a post, a
 * live stream, a gift ...), and meta_data carries the ids that the row opens. read is 0 until the
 * row is marked as read; acceptedDeclined is local state of a friend request row: 0 open, 1
 * accepted, -1 declined.
 */
public class NotificationModel {
    @SerializedName("id")
    private long id;

    @SerializedName("type")
    private int type;

    @SerializedName("content")
    private String content;

    @SerializedName("username")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("created_at")
    private long time;

    @SerializedName("read")
    private int read;

    @SerializedName("meta_data")
    private MetaData meta_data;

    @SerializedName("gift")
    private GiftModel gift;

    public transient int acceptedDeclined;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTime() {
        return time;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public MetaData getMeta_data() {
        return meta_data;
    }

    public GiftModel getGift() {
        return gift;
    }

    public static class MetaData {
        public long sender_id;
        public long friend_id;
        public long follower_id;
        public long followee_id;
        public int post_id;
        public String uuid;
        public String message;
    }
}
