/*
 * Pairs a display text with one of three date ranges: today, the last 7 days or the last 30 days.
 */
package com.valralix.models;

public class FilterDateItem {
    public enum Type {
        TODAY, LAST_7_DAYS, LAST_30_DAYS
    }

    public String text;
    public FilterDateItem.Type type;

    /**
     * The no-arg constructor leaves text and type null.
     */
    public FilterDateItem() {
    }

    public FilterDateItem(String text, FilterDateItem.Type type) {
        this.text = text;
        this.type = type;
    }
}
