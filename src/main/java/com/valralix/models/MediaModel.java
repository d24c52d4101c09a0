package com.valralix.models;

/**
 * One uploaded photo of a post, as sent in a post's media list. Width and height are sent as
 * strings.
 */
public class MediaModel {

    public int id;

    public String name;

    public String type;

    public String path;

    public String width;

    public String height;
}
