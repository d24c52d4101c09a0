/*
 * Pairs a display text and an int icon value with one of six filter kinds.
 */
package com.valralix.models;

public class FilterItem {
    public enum Type {
        RECEIVED,
        SENT,
        LIKES,
        TALENTS,
        FEMALE,
        MALE
    }

    public String text;
    public int resIcon;
    public Type type;

    /**
     * The no-arg constructor leaves text and type null and resIcon at 0.
     */
    public FilterItem() {
    }

    public FilterItem(String text, int resIcon, Type type) {
        this.text = text;
        this.resIcon = resIcon;
        this.type = type;
    }
}
