/*
 * Extends UserModel with the distance, media list, like flag, coordinates and creation time of a
 * nearby entry, plus an unannotated link preview.
 */
package com.valralix.models;

import com.google.gson.annotations.SerializedName;
import com.valralix.models.response.PreviewLinkResponse;

import java.io.Serializable;
import java.util.List;

public class NearByModel extends UserModel implements Serializable {
    @SerializedName("distance_in_km")
    public double distanceInKm;
    @SerializedName("media")
    public List<MediaResponseModel> media;
    /**
     * is_like is read as an int here, while TimelineModel reads the same key as a boolean.
     */
    @SerializedName("is_like")
    public int isLike;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("created_at")
    public long createdAt;
    // extend info
    public PreviewLinkResponse.Data preview;
}
