/*
 * Fills the comment holder's text view from its row view on construction and clears it in
 * unbind(). unbind() works once and throws on a second call, because the stored target is already
 * null.
 */
package com.valralix.ui.widgets.adapter.live;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class RealTimeCommendAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private RealTimeCommendAdapter.ItemViewHolder target;

    public RealTimeCommendAdapter$ItemViewHolder_ViewBinding(RealTimeCommendAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // The field name and the view id differ; the lookup goes by R.id.tv_real_time_commend.
        target.tvRealTimeMessage = Utils.findRequiredViewAsType(source, R.id.tv_real_time_commend, "field 'tvRealTimeMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        RealTimeCommendAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRealTimeMessage = null;
    }
}
