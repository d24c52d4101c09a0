/*
 * Gathers the profile fields to send for an edit; the second constructor fills them in from a
 * UserModel.
 */
package com.valralix.models;

import java.util.ArrayList;

public class EditProfileParams {
    public String username;
    public String full_name;
    public String avatar;
    public String about;
    public String gender;
    public String country_code;
    public String insta_link;
    public String fb_link;
    public ArrayList<Integer> talentIds;
    public String birthday;

    public EditProfileParams() {
    }

    /**
     * Copies fields one by one; insta_link and fb_link are not copied and stay null. talentIds
     * points to the user's own list object, so a change to one list changes the other.
     */
    public EditProfileParams(UserModel user) {
        this.username = user.username;
        this.full_name = user.fullName;
        this.avatar = user.avatar;
        this.about = user.about;
        this.gender = user.gender;
        this.country_code = user.countryCode;
        this.talentIds = user.talentIds;
        this.birthday = user.birthday;
    }
}
