/*
 * Response to joining a live stream, with a play URL, viewer count, follow state, diamond and star
 * counts, and an in_bg int.
 */
package com.valralix.models.livestream;

public class UserJoinModel {
    public Data data;
    public String message;

    public class Data {
        public String rtmpPlay;
        public int viewNow;
        public boolean isFollow;
        public int diamond;
        public int starUserLive;
        public int in_bg;
    }
}
