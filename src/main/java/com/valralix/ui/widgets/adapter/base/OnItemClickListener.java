/*
 * Adapters here call it on taps with the list, holder, view, position and item, always passing
 * longClick false.
 */
package com.valralix.ui.widgets.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener<T> {

    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view
            , int position, T object, boolean longClick);

}
