/*
 * Follow and friend relationship changes, one constant per action.
 */
package com.valralix.events;

public enum FriendAction {
    FOLOW,
    UNFOLOW,
    FRIEND_DECLINED,
    FRIEND_ACCEPTED,
    FRIEND_CANCELED,
    FRIEND_UNFRIEND
}
