/*
 * Connects a CommentAdapter.LoadPreviousCommentViewHolder to its text and plain view children by
 * id. unbind() clears both fields, and a second call throws IllegalStateException.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class CommentAdapter$LoadPreviousCommentViewHolder_ViewBinding implements Unbinder {
  private CommentAdapter.LoadPreviousCommentViewHolder target;

  public CommentAdapter$LoadPreviousCommentViewHolder_ViewBinding(
      CommentAdapter.LoadPreviousCommentViewHolder target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    // findRequiredView checks only that the id exists, with no class check, because the field is
    // typed as a plain View.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  public void unbind() {
    CommentAdapter.LoadPreviousCommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
    target.view = null;
  }
}
