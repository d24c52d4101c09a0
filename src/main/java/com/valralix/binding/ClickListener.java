/*
 * Turns a view click into a positional callback: each instance keeps the item position given at
 * construction and hands it, with the clicked view, to the handler.
 */
package com.valralix.binding;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

    public interface ItemClickHandler {
        void onItemClick(int position, View view);
    }

    final ItemClickHandler listener;
    final int position;

    public ClickListener(ItemClickHandler listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(position, v);
    }
}
