/*
 * Request body for creating a live room, built from the stream details and RTMP credentials, with
 * talent models reduced to the ids of the selected ones. The constructor does not set lat, lng or
 * bandwidth, so lat and lng stay null and bandwidth stays 0 unless assigned later.
 */
package com.valralix.models.livestream;

import com.valralix.models.TalentModel;

import java.util.ArrayList;

public class CreateRoomModel {
    public String content;
    public String cover;
    public String shareLink;
    public String streamId;
    public String token;
    public String rtmpPlay;
    public String rtmpUser;
    public String rtmpPassword;
    public int bandwidth;
    public ArrayList<Integer> talents;
    public Double lat = null;
    public Double lng = null;

    public CreateRoomModel(String content, String cover, String shareLink, String streamId, String token, ArrayList<TalentModel> talents, String rtmpPlay, String rtmpUser, String rtmpPassword) {
        this.content = content;
        this.cover = cover;
        this.shareLink = shareLink;
        this.streamId = streamId;
        this.token = token;
        // initTalents also sets the talents field directly, and the list it returns is that same
        // instance.
        this.talents = initTalents(talents);
        this.rtmpPlay = rtmpPlay;
        this.rtmpUser = rtmpUser;
        this.rtmpPassword = rtmpPassword;
    }

    /**
     * Replaces the talents field with a fresh list of ids for talents whose selected flag is true,
     * so null or empty input gives an empty list rather than null. Example: talents with ids 3, 5
     * and 8, where only 5 and 8 are selected, give [5, 8].
     */
    public ArrayList<Integer> initTalents(ArrayList<TalentModel> talentModels) {
        talents = new ArrayList<>();
        if (talentModels == null || talentModels.isEmpty()) return talents;

        for (TalentModel talent : talentModels) {
            if (talent.selected) {
                talents.add(talent.id);
            }
        }

        return talents;
    }
}
