/*
 * Gathers a new status post: uuid, text, media list, coordinates as strings and preview info.
 */
package com.valralix.models;

import java.util.List;

public class PostStatusModel {

    public String uuid;

    public String content;

    public List<MediaModel> media;

    public String latitude;

    public String longitude;

    // contain preview link info
    public String preview;
}
