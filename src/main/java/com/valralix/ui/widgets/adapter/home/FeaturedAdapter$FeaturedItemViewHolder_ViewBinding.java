/*
 * Fills the seven view fields of a featured-user holder from its row view when constructed, and
 * nulls the same fields in unbind(). The fields are written directly on the holder, so each one
 * assigned here must exist there with a matching type. unbind() clears the stored target before
 * touching the fields, so a repeat call throws instead of clearing twice.
 */
package com.valralix.ui.widgets.adapter.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FeaturedAdapter$FeaturedItemViewHolder_ViewBinding implements Unbinder {
    private FeaturedAdapter.FeaturedItemViewHolder target;

    public FeaturedAdapter$FeaturedItemViewHolder_ViewBinding(FeaturedAdapter.FeaturedItemViewHolder target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
        target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
        target.tvTalents = Utils.findRequiredViewAsType(source, R.id.tv_talents, "field 'tvTalents'", TextView.class);
        target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tv_followers, "field 'tvFollowers'", TextView.class);
        target.tvHearts = Utils.findRequiredViewAsType(source, R.id.tv_hearts, "field 'tvHearts'", TextView.class);
        // The live-now badge is held as a plain View, so this lookup does no type check.
        target.rlLiveNow = Utils.findRequiredView(source, R.id.rl_live_now, "field 'rlLiveNow'");
    }

    @Override
    public void unbind() {
        FeaturedAdapter.FeaturedItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvLevel = null;
        target.tvFullName = null;
        target.tvTalents = null;
        target.tvFollowers = null;
        target.tvHearts = null;
        target.rlLiveNow = null;
    }
}
