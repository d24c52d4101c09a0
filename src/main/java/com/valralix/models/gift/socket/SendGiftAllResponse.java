/*
 * Socket payload announcing a gift sent from a user to a streamer, where the JSON key user maps to
 * sender. isSuccess needs data, streamer and sender but does not check gift, so gift may still be
 * null after a true result.
 */
package com.valralix.models.gift.socket;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.StreamerModel;
import com.valralix.models.UserModel;

public class SendGiftAllResponse {

    public String message;
    public Data data;

    public boolean isSuccess() {
        return data != null && data.streamer != null && data.sender != null;
    }

    public static class Data {
        public String id;
        public StreamerModel streamer;

        @SerializedName("user")
        public UserModel sender;

        public GiftSent gift;
    }

    public static class GiftSent {
        public int id;
        public int quantity;
    }
}
