/*
 * Response that holds only an id inside data; data stays null if the key is absent.
 */
package com.valralix.models.gift.socket;

public class SendGiftResponse {

    public Data data;

    public static class Data {
        public String id;
    }
}
