package com.valralix.models;

import com.google.gson.annotations.SerializedName;

/**
 * A talent from talents/list. selected is local state only: the chip or row that shows the
 * talent toggles it.
 */
public class TalentModel {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public transient boolean selected;

    /** Spinners show the talent by its name. */
    @Override
    public String toString() {
        return name;
    }
}
