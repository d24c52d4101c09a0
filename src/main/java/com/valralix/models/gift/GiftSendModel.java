/*
 * Outgoing gift order naming a gift id and quantity; price carries an Expose annotation that turns
 * off both serialization and deserialization.
 */
package com.valralix.models.gift;

import com.google.gson.annotations.Expose;

public class GiftSendModel {
    public String id;
    public int quantity;
    public int giftId;

    @Expose(serialize = false, deserialize = false)
    public int price;

    public GiftSendModel() {
    }
}
