/*
 * Adds a level, the current exp, and min_exp and max_exp values to the shared result response,
 * read from the annotated keys.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.response.ResultResponse;

// level summary
public class ExperienceModel extends ResultResponse {
    @SerializedName("level")
    public int level;

    /**
     * The exp values are long, so totals above the int range still fit.
     */
    @SerializedName("exp")
    public long exp;

    @SerializedName("min_exp")
    public long minExp;

    @SerializedName("max_exp")
    public long maxExp;
}
