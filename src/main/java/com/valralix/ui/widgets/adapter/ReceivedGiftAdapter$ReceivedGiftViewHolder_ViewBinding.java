/*
 * Connects the five view fields of a received-gift row holder to views found by id under the row's
 * root, and later nulls them out. Each lookup is typed, so a missing id or a view of another class
 * fails at construction with the field named in the message.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class ReceivedGiftAdapter$ReceivedGiftViewHolder_ViewBinding implements Unbinder {
  private ReceivedGiftAdapter.ReceivedGiftViewHolder target;

  public ReceivedGiftAdapter$ReceivedGiftViewHolder_ViewBinding(ReceivedGiftAdapter.ReceivedGiftViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvSentContent = Utils.findRequiredViewAsType(source, R.id.tv_sent_content, "field 'tvSentContent'", TextView.class);
    target.tvSentTime = Utils.findRequiredViewAsType(source, R.id.tv_sent_time, "field 'tvSentTime'", TextView.class);
    target.ivGiftIcon = Utils.findRequiredViewAsType(source, R.id.iv_gift_icon, "field 'ivGiftIcon'", ImageView.class);
    target.tvGiftPrice = Utils.findRequiredViewAsType(source, R.id.tv_gift_price, "field 'tvGiftPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceivedGiftAdapter.ReceivedGiftViewHolder target = this.target;
    // Clearing this.target before the fields means a second unbind throws instead of touching an
    // already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvSentContent = null;
    target.tvSentTime = null;
    target.ivGiftIcon = null;
    target.tvGiftPrice = null;
  }
}
