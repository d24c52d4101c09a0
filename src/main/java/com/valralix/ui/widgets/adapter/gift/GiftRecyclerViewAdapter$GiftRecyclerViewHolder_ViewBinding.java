/*
 * Finds the five views of a gift grid cell in the inflated item view and stores them in the
 * matching GiftRecyclerViewHolder fields; unbind sets those fields back to null. Each lookup is
 * required and type-checked, so a layout that lacks one of these ids, or holds a view of another
 * class there, fails when the binding is built, and the error names the field in quotes.
 */
package com.valralix.ui.widgets.adapter.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class GiftRecyclerViewAdapter$GiftRecyclerViewHolder_ViewBinding implements Unbinder {
  private GiftRecyclerViewAdapter.GiftRecyclerViewHolder target;

  public GiftRecyclerViewAdapter$GiftRecyclerViewHolder_ViewBinding(GiftRecyclerViewAdapter.GiftRecyclerViewHolder target,
      View source) {
    this.target = target;

    target.ivGiftIcon = Utils.findRequiredViewAsType(source, R.id.ivGiftIcon, "field 'ivGiftIcon'", ImageView.class);
    target.tvGiftName = Utils.findRequiredViewAsType(source, R.id.tvGiftName, "field 'tvGiftName'", TextView.class);
    target.tvGiftPrice = Utils.findRequiredViewAsType(source, R.id.tvGiftPrice, "field 'tvGiftPrice'", TextView.class);
    target.giftInfoLayout = Utils.findRequiredViewAsType(source, R.id.gift_info_layout, "field 'giftInfoLayout'", LinearLayout.class);
    target.unlockContent = Utils.findRequiredViewAsType(source, R.id.unlock_content, "field 'unlockContent'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftRecyclerViewAdapter.GiftRecyclerViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws because target was cleared to
    // null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGiftIcon = null;
    target.tvGiftName = null;
    target.tvGiftPrice = null;
    target.giftInfoLayout = null;
    target.unlockContent = null;
  }
}
