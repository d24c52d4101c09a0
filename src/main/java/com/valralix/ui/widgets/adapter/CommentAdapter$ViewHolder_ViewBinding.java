/*
 * Finds the nine child views of a comment row, including the link preview block, and assigns them
 * to the fields of a CommentAdapter.ViewHolder. unbind() nulls the same fields and throws
 * IllegalStateException if it has already run.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.valralix.R;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.ViewHolder target;

  public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    // The view under iv_thumb has to be a RoundedImageView, or the lookup fails with the field
    // name in its message.
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", RoundedImageView.class);
    // Field names differ from their ids: tvTitleLink is found under tv_title, tvDescriptionLink
    // under tv_description and tvLink under tv_link.
    target.tvTitleLink = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleLink'", TextView.class);
    target.tvDescriptionLink = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescriptionLink'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    target.previewLinkLayout = Utils.findRequiredView(source, R.id.previewLinkLayout, "field 'previewLinkLayout'");
  }

  @Override
  public void unbind() {
    CommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind() hit the null check above.
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvComment = null;
    target.tvTime = null;
    target.ivThumb = null;
    target.tvTitleLink = null;
    target.tvDescriptionLink = null;
    target.tvLink = null;
    target.previewLinkLayout = null;
  }
}
