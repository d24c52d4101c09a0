/*
 * Observable title-and-description pair for data binding; each setter stores its value and then
 * tells observers.
 */
package com.valralix.models;

import android.databinding.BaseObservable;

public class MixPanelEvent extends BaseObservable {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Passes a fixed property id to notifyPropertyChanged, so that only bindings to this
        // property refresh.
        notifyPropertyChanged(6);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(4);
    }

    public void setData(String title, String description) {
        this.title = title;
        this.description = description;
        // Sets both fields directly, then notifyChange reports that every property changed, which
        // is one event instead of two.
        notifyChange();
    }
}
