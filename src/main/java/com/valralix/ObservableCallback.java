/*
 * Turns ObservableList change notifications into one signal: each of the five callbacks ignores
 * the sender, positions and counts and calls onDataChanged.
 */
package com.valralix;

import android.databinding.ObservableList;

public abstract class ObservableCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {

    @Override
    public void onChanged(T sender) {
        onDataChanged();
    }

    @Override
    public void onItemRangeChanged(T sender, int positionStart, int itemCount) {
        onDataChanged();
    }

    @Override
    public void onItemRangeInserted(T sender, int positionStart, int itemCount) {
        onDataChanged();
    }

    @Override
    public void onItemRangeMoved(T sender, int fromPosition, int toPosition, int itemCount) {
        onDataChanged();
    }

    @Override
    public void onItemRangeRemoved(T sender, int positionStart, int itemCount) {
        onDataChanged();
    }

    /**
     * Subclasses get no detail about what changed, so they must treat every call as a full
     * refresh.
     */
    public abstract void onDataChanged();
}
