package com.valralix.ui.widgets.adapter.base;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The resource helpers read from the item view's resources, so strings resolve against that view's
 * context.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public Resources getResources() {
        return itemView.getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Formats the arguments into the resource string, as Resources.getString(int, Object...) does.
     */
    public String getString(int resId, Object... obj) {
        return getResources().getString(resId, obj);
    }

    /**
     * Shows the item in this holder. Holders that display an item override it; the default shows
     * nothing.
     */
    protected void bind(T item) {
    }

}
