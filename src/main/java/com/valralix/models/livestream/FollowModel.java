/*
 * Holds a message and a follower count under data.
 */
package com.valralix.models.livestream;

public class FollowModel {
    public String message;
    public Data data;

    public class Data {
        public int follow_number;
    }
}
