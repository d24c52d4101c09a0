/*
 * Finds AmountsDialog's required recyclerView in the inflated layout and assigns it; unbind clears
 * that field again and throws IllegalStateException on a second call because it nulls target
 * first.
 */
package com.valralix.ui.dialogs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class AmountsDialog_ViewBinding implements Unbinder {
    private AmountsDialog target;

    @UiThread
    public AmountsDialog_ViewBinding(AmountsDialog target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AmountsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
