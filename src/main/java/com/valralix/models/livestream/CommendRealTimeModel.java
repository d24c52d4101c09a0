/*
 * Comment text with an id; UserStreamModel.isRealComment requires a non-empty id.
 */
package com.valralix.models.livestream;

public class CommendRealTimeModel {
    public String comment;
    public String id;

    public CommendRealTimeModel() {
    }
}
