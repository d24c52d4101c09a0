/*
 * Extends UserModel with a request id, the request time and a local status value for a friend
 * request.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;

public class FriendRequestModel extends UserModel {
    // accepted or declined
    public int acceptedDeclined = 0;

    @SerializedName("requestId")
    public int requestId;

    @SerializedName("requested_timestamp")
    public long requestedTimestamp;
}
