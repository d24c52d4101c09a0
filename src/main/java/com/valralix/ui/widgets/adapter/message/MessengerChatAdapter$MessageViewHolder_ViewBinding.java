/*
 * Connects a MessageViewHolder's view fields to the views found by id in an inflated message row,
 * and clears them again later. The constructor looks up every field once. Required lookups through
 * ButterKnife's Utils throw when the id is missing. Optional lookups and plain findViewById calls
 * leave the field null instead. unbind may be called once after construction: it drops the holder
 * reference and nulls every field the constructor set.
 */
package com.valralix.ui.widgets.adapter.message;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.valralix.R;

public class MessengerChatAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared, and unbind checks for
   * that first.
   */
  private MessengerChatAdapter.MessageViewHolder target;

  public MessengerChatAdapter$MessageViewHolder_ViewBinding(MessengerChatAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // An optional lookup leaves the field null when the inflated row lacks this id, so one binding
    // class serves rows whose inner cell layout differs, such as text versus image cells.
    target.mUserName = Utils.findOptionalViewAsType(source, R.id.sender, "field 'mUserName'", TextView.class);
    target.tvAvatar = Utils.findRequiredViewAsType(source, R.id.tv_avatar, "field 'tvAvatar'", TextView.class);
    target.mTimeGroup = Utils.findRequiredView(source, R.id.time_group, "field 'mTimeGroup'");
    target.mTimeGroupDay = Utils.findRequiredViewAsType(source, R.id.time_group_day, "field 'mTimeGroupDay'", TextView.class);
    target.mClusterSpaceGap = Utils.findRequiredViewAsType(source, R.id.cluster_space, "field 'mClusterSpaceGap'", Space.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", ImageView.class);
    target.mReceipt = Utils.findOptionalViewAsType(source, R.id.receipt, "field 'mReceipt'", ImageView.class);
    target.cell_text = Utils.findOptionalViewAsType(source, R.id.cell_text, "field 'cell_text'", TextView.class);
    // Plain findViewById also returns null for an absent id, so cell_text_layout and
    // previewLinkLayout behave like optional bindings.
    target.cell_text_layout = source.findViewById(R.id.cell_text_layout);
    target.cell_image = Utils.findOptionalViewAsType(source, R.id.cell_image, "field 'cell_image'", ImageView.class);
    target.cell_progress = Utils.findOptionalViewAsType(source, R.id.cell_progress, "field 'cell_progress'", ContentLoadingProgressBar.class);
    target.create_at = Utils.findRequiredViewAsType(source, R.id.create_at, "field 'create_at'", TextView.class);
    target.ivThumb = Utils.findOptionalViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", RoundedImageView.class);
    target.tvTitleLink = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitleLink'", TextView.class);
    target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvLink = Utils.findOptionalViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    target.previewLinkLayout = source.findViewById(R.id.previewLinkLayout);
  }

  @Override
  public void unbind() {
    MessengerChatAdapter.MessageViewHolder target = this.target;
    // A second call throws instead of passing quietly, so each binding object can be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.tvAvatar = null;
    target.mTimeGroup = null;
    target.mTimeGroupDay = null;
    target.mClusterSpaceGap = null;
    target.mAvatar = null;
    target.mReceipt = null;
    target.cell_text = null;
    target.cell_text_layout = null;
    target.cell_image = null;
    target.cell_progress = null;
    target.create_at = null;
    target.ivThumb = null;
    target.tvTitleLink = null;
    target.tvDescription = null;
    target.tvLink = null;
    target.previewLinkLayout = null;
  }
}
