/*
 * Holds a gift category's int id and name; GiftListResponse.Data keeps a list of these.
 */
package com.valralix.models.gift;

public class GiftCategoryModel {
    public int id;
    public String name;

    public GiftCategoryModel() {
    }
}
