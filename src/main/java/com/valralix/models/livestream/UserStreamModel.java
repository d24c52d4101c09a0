/*
 * Wraps a stream message in data together with a message string and two local boolean flags, isMe
 * and isSentGift.
 */
package com.valralix.models.livestream;

import android.text.TextUtils;

public class UserStreamModel {
    public UserStreamData data;
    public String message;
    public boolean isMe;
    public boolean isSentGift;

    public UserStreamModel() {
    }

    /**
     * True only for a commentMessage type, matched case-insensitively, whose content has a
     * non-empty id. A null data, content or id gives false, and a null type also fails the
     * equalsIgnoreCase check.
     */
    public boolean isRealComment() {
        return data != null
            && data.getContent() != null
            && !TextUtils.isEmpty(data.getContent().id)
            && "commentMessage".equalsIgnoreCase(data.getType());
    }
}
