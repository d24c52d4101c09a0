/*
 * Binds the views of a nearby post row to the fields of NearByAdapter.NearByViewHolder, and later
 * clears them. The constructor finds each view by id in the inflated row and stores it on the
 * holder. The four attachment image views also get click listeners that forward to the holder's
 * onAttachFileClicked. unbind may run at most once after construction: it nulls every holder
 * field, removes those four listeners and drops its own references.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.valralix.R;

public class NearByAdapter$NearByViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, and that is how a second unbind call is
   * detected.
   */
  private NearByAdapter.NearByViewHolder target;

  /**
   * The attachment views are also kept here so that unbind can still remove their click listeners
   * after it has nulled the holder's fields.
   */
  private View attach1View;

  private View attach21View;

  private View attach22View;

  private View attach3View;

  public NearByAdapter$NearByViewHolder_ViewBinding(final NearByAdapter.NearByViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the row has no view with that id or the view is of another type. The
    // quoted field text names the field in that error, so a mismatched layout fails at
    // construction rather than later as a null field.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.llAttach = Utils.findRequiredViewAsType(source, R.id.llAttach, "field 'llAttach'", LinearLayout.class);
    // The attachment views are first found untyped, because the same view is both stored on the
    // holder and given a listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.ivAttach1, "field 'ivAttach1' and method 'onAttachFileClicked'");
    target.ivAttach1 = Utils.castView(view, R.id.ivAttach1, "field 'ivAttach1'", ImageView.class);
    attach1View = view;
    // DebouncingOnClickListener collapses clicks that arrive in the same frame into one, so a
    // quick double tap reaches onAttachFileClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachFileClicked(p0);
      }
    });
    // ivAttach21 and ivAttach22 both go to the same handler, which maps either of them to media
    // index 1.
    view = Utils.findRequiredView(source, R.id.ivAttach21, "field 'ivAttach21' and method 'onAttachFileClicked'");
    target.ivAttach21 = Utils.castView(view, R.id.ivAttach21, "field 'ivAttach21'", ImageView.class);
    attach21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachFileClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAttach22, "field 'ivAttach22' and method 'onAttachFileClicked'");
    target.ivAttach22 = Utils.castView(view, R.id.ivAttach22, "field 'ivAttach22'", ImageView.class);
    attach22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachFileClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAttach3, "field 'ivAttach3' and method 'onAttachFileClicked'");
    target.ivAttach3 = Utils.castView(view, R.id.ivAttach3, "field 'ivAttach3'", ImageView.class);
    attach3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachFileClicked(p0);
      }
    });
    target.llAttach2 = Utils.findRequiredViewAsType(source, R.id.llAttach2, "field 'llAttach2'", LinearLayout.class);
    target.flAttach3 = Utils.findRequiredViewAsType(source, R.id.flAttach3, "field 'flAttach3'", FrameLayout.class);
    target.tvNumberMoreAttach = Utils.findRequiredViewAsType(source, R.id.tvNumberMoreAttach, "field 'tvNumberMoreAttach'", TextView.class);
    target.tgLike = Utils.findRequiredViewAsType(source, R.id.tgLike, "field 'tgLike'", ToggleButton.class);
    target.btnComment = Utils.findRequiredViewAsType(source, R.id.btnComment, "field 'btnComment'", ImageButton.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageButton.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tvComments, "field 'tvComments'", TextView.class);
    target.tvLikes = Utils.findRequiredViewAsType(source, R.id.tvLikes, "field 'tvLikes'", TextView.class);
    target.ivPostMore = Utils.findRequiredViewAsType(source, R.id.iv_post_more, "field 'ivPostMore'", ImageView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", RoundedImageView.class);
    target.tvTitleLink = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleLink'", TextView.class);
    target.tvDescriptionLink = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescriptionLink'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    // previewLinkLayout is kept as a plain View, since the holder only sets its visibility and
    // click listener.
    target.previewLinkLayout = Utils.findRequiredView(source, R.id.previewLinkLayout, "field 'previewLinkLayout'");
  }

  @Override
  public void unbind() {
    // Reads and clears the field first, so a second call hits the check and throws instead of
    // clearing the fields twice.
    NearByAdapter.NearByViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvDistance = null;
    target.tvTime = null;
    target.tvDescription = null;
    target.llAttach = null;
    target.ivAttach1 = null;
    target.ivAttach21 = null;
    target.ivAttach22 = null;
    target.ivAttach3 = null;
    target.llAttach2 = null;
    target.flAttach3 = null;
    target.tvNumberMoreAttach = null;
    target.tgLike = null;
    target.btnComment = null;
    target.btnShare = null;
    target.tvComments = null;
    target.tvLikes = null;
    target.ivPostMore = null;
    target.ivThumb = null;
    target.tvTitleLink = null;
    target.tvDescriptionLink = null;
    target.tvLink = null;
    target.previewLinkLayout = null;

    // The anonymous listeners hold the holder through the captured target. Removing them cuts that
    // link from the attachment views back to the holder.
    attach1View.setOnClickListener(null);
    attach1View = null;
    attach21View.setOnClickListener(null);
    attach21View = null;
    attach22View.setOnClickListener(null);
    attach22View = null;
    attach3View.setOnClickListener(null);
    attach3View = null;
  }
}
