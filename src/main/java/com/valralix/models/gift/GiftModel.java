/*
 * Gift entry that Gson fills from the fields tagged Expose, using snake_case JSON names, plus an
 * in-memory count. Equality compares only id when the other object is a GiftModel, and copy
 * duplicates every field including count.
 */
package com.valralix.models.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftModel {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("price")
    public int price;

    @Expose
    @SerializedName("level_use")
    public int levelUse;

    @Expose
    @SerializedName("category_id")
    public int category_id;

    @Expose
    @SerializedName("display")
    public int display;

    /**
     * transient keeps count out of Gson in both directions, so it only ever holds a value set in
     * memory.
     */
    public transient int count;

    public GiftModel() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GiftModel) {
            return id == ((GiftModel) obj).id;
        }
        // Any other type falls back to Object identity comparison.
        return super.equals(obj);
    }

    /**
     * Field-by-field shallow copy; the String fields point to the same instances as the original.
     */
    public GiftModel copy() {
        GiftModel o = new GiftModel();
        o.id = id;
        o.name = name;
        o.icon = icon;
        o.price = price;
        o.levelUse = levelUse;
        o.category_id = category_id;
        o.display = display;
        o.count = count;
        return o;
    }
}
