/*
 * Holds one advertisement entry: a numeric id, an image and a link.
 */
package com.valralix.models;

public class AdvertiseModel {
    public int id;
    public String image;
    public String link;
}
