/*
 * Serves as the shared user record that Gson fills from the annotated keys. Identity rests on id
 * alone: equals and hashCode both use it, so two instances with the same id count as one in sets
 * and maps, whatever their other fields. Subclasses such as FriendRequestModel and NearByModel
 * inherit this, so they also equal a plain UserModel with the same id. getTalents and
 * hasRequestedFriend derive display text and request state, and getUser builds a small copy keyed
 * by userId.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserModel implements Serializable {
    @SerializedName("id")
    public long id;

    /**
     * A separate key from id; getUser uses it as the id of the copy it builds.
     */
    @SerializedName("user_id")
    public long userId;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("type")
    public int type;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("cover_photo")
    public String coverPhoto;

    @SerializedName("about")
    public String about;

    @SerializedName("gender")
    public String gender;

    @SerializedName("phone")
    public String phone;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    @SerializedName("diamond_number")
    public int diamondNumber;

    @SerializedName("follow_number")
    public int followNumber;

    @SerializedName("following_number")
    public int followingNumber;

    @SerializedName("like_number")
    public int likesOfUser;

    @SerializedName("star_number")
    public long starNumber;

    @SerializedName("view_count")
    public int viewCount;

    @SerializedName("like_count")
    public int likesOfPost;

    @SerializedName("comment_count")
    public int commentCount;

    @SerializedName("share_link")
    public String shareLink;

    @SerializedName("content")
    public String content;

    @SerializedName("view_now")
    public int viewNow;

    @SerializedName("is_live")
    public int isLive;

    @SerializedName("broadcast_time")
    public int broadcastTime;

    @SerializedName("friend_number")
    public int friendNumber;

    @SerializedName("is_follow")
    public boolean isFollow;

    @SerializedName("is_block")
    public boolean isBlock;

    @SerializedName("rtmp_play")
    public String rtmpPlay;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("level")
    public int level;

    @SerializedName("is_verify_phone")
    public int verifyPhone;

    @SerializedName("arr_talents")
    public ArrayList<String> talentList;

    @SerializedName("talents")
    public ArrayList<Integer> talentIds;

    @SerializedName("fb_link")
    public String facebook;

    @SerializedName("insta_link")
    public String instagram;

    @SerializedName("last_view_time")
    public int lastViewTime;

    @SerializedName("friend_status")
    public String friendStatus;

    // when declined friends
    @SerializedName("message")
    public String requestedMessage;

    public String invite_code;

    public String referral_code;

    public boolean reLoaded = false;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    public boolean isAdmin;

    public boolean isViewerType;

    public boolean isFriendSelect;

    @Override
    public boolean equals(Object other) {
        // Checking the type first also makes null return false, because null is never an instance
        // of a type.
        if (!(other instanceof UserModel)) {
            return false;
        }
        if (this == other)
            return true;

        UserModel userModel = (UserModel) other;
        return this.id == userModel.id;
    }

    /**
     * Folds the 64-bit id into an int the way Long.hashCode does, which keeps it in step with
     * equals; for example, id 5 gives 5 and id 2^32 gives 1.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Joins talentList into one string with a # before each name and a space between names; for
     * example, [sing, dance] gives "#sing #dance". A null or empty list gives "".
     */
    public String getTalents(){
        String userTalents = "";
        if (talentList == null) return userTalents;
        for(int i = 0; i<talentList.size();i++){
            if (i ==0){
                userTalents += "#" + talentList.get(i);
            }else{
                userTalents += " #" + talentList.get(i);
            }
        }
        return userTalents;
    }

    /**
     * True only for you_sent or you_received, in any letter case; calling equalsIgnoreCase on the
     * literal means a null friendStatus gives false.
     */
    public boolean hasRequestedFriend() {
        return "you_sent".equalsIgnoreCase(friendStatus) || "you_received".equalsIgnoreCase(friendStatus);
    }

    /**
     * Builds a new UserModel whose id is this object's userId, not its id, and copies username and
     * avatar; every other field keeps its default.
     */
    public UserModel getUser() {
        UserModel user = new UserModel();
        user.id = this.userId;
        user.username = this.username;
        user.avatar = this.avatar;
        return user;
    }

}
