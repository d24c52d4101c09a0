/*
 * Binds the post-detail screen's views to the fields of a PostDetailsFragment and routes clicks on
 * nine of those views to the fragment's handler methods. The constructor looks up each view by id
 * in the given root view, stores it on the fragment and, for clickable views, also keeps it in a
 * private field of this binder. unbind() reverses the work: it nulls the fragment's view fields
 * and removes the click listeners through those private fields. The constructor must run first,
 * and unbind() may run only once afterwards.
 */
package com.valralix.ui.fragments;

import android.support.v7.widget.RecyclerView;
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

public class PostDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind() sets it to null, and that null is how a second unbind()
   * call is detected.
   */
  private PostDetailsFragment target;

  /**
   * Each of these private view fields keeps its own reference to a clickable view, so unbind() can
   * still remove the listener after the fragment's matching field has been nulled.
   */
  private View viewIvAvatar;

  private View viewIvAttach1;

  private View viewIvAttach21;

  private View viewIvAttach22;

  private View viewIvAttach3;

  private View viewBtnComment;

  private View viewBtnShare;

  private View viewTvComments;

  private View viewTvLikes;

  /**
   * Views are looked up in a fixed order; if any id is missing or has the wrong type, the lookup
   * throws with the quoted description, and the bindings and listeners made before that point stay
   * in place.
   */
  public PostDetailsFragment_ViewBinding(final PostDetailsFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are found first and cast in a separate step, because the same uncast view is
    // needed both for the fragment's field and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onClickAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    viewIvAvatar = view;
    // The anonymous listener captures the final target parameter, so the view holds a reference to
    // the fragment until unbind() removes the listener; the debouncing base class discards rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAvatar();
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvDescription2 = Utils.findRequiredViewAsType(source, R.id.tvDescription2, "field 'tvDescription2'", TextView.class);
    target.llAttach = Utils.findRequiredViewAsType(source, R.id.llAttach, "field 'llAttach'", LinearLayout.class);
    // The four attachment images, ivAttach1, ivAttach21, ivAttach22 and ivAttach3, all call
    // onAttachFileClicked with the clicked view, so the handler must tell them apart by that view
    // argument.
    view = Utils.findRequiredView(source, R.id.ivAttach1, "field 'ivAttach1' and method 'onAttachFileClicked'");
    target.ivAttach1 = Utils.castView(view, R.id.ivAttach1, "field 'ivAttach1'", ImageView.class);
    viewIvAttach1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachFileClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAttach21, "field 'ivAttach21' and method 'onAttachFileClicked'");
    target.ivAttach21 = Utils.castView(view, R.id.ivAttach21, "field 'ivAttach21'", ImageView.class);
    viewIvAttach21 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachFileClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAttach22, "field 'ivAttach22' and method 'onAttachFileClicked'");
    target.ivAttach22 = Utils.castView(view, R.id.ivAttach22, "field 'ivAttach22'", ImageView.class);
    viewIvAttach22 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachFileClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAttach3, "field 'ivAttach3' and method 'onAttachFileClicked'");
    target.ivAttach3 = Utils.castView(view, R.id.ivAttach3, "field 'ivAttach3'", ImageView.class);
    viewIvAttach3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttachFileClicked(v);
      }
    });
    target.llAttach2 = Utils.findRequiredViewAsType(source, R.id.llAttach2, "field 'llAttach2'", LinearLayout.class);
    target.flAttach3 = Utils.findRequiredViewAsType(source, R.id.flAttach3, "field 'flAttach3'", FrameLayout.class);
    target.tvNumberMoreAttach = Utils.findRequiredViewAsType(source, R.id.tvNumberMoreAttach, "field 'tvNumberMoreAttach'", TextView.class);
    target.tgLike = Utils.findRequiredViewAsType(source, R.id.tgLike, "field 'tgLike'", ToggleButton.class);
    // btnComment and, further down, tvComments both call the same onClickComment(), so tapping the
    // icon or the comment count does the same thing.
    view = Utils.findRequiredView(source, R.id.btnComment, "field 'btnComment' and method 'onClickComment'");
    target.btnComment = Utils.castView(view, R.id.btnComment, "field 'btnComment'", ImageButton.class);
    viewBtnComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'onClickShare'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", ImageButton.class);
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvComments, "field 'tvComments' and method 'onClickComment'");
    target.tvComments = Utils.castView(view, R.id.tvComments, "field 'tvComments'", TextView.class);
    viewTvComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLikes, "field 'tvLikes' and method 'onClickLikes'");
    target.tvLikes = Utils.castView(view, R.id.tvLikes, "field 'tvLikes'", TextView.class);
    viewTvLikes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLikes();
      }
    });
    // Several field names differ from their ids: ivPostMore comes from iv_post_more, and
    // tvTitleLink and tvDescriptionLink come from tv_title and tv_description.
    target.ivPostMore = Utils.findRequiredViewAsType(source, R.id.iv_post_more, "field 'ivPostMore'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", RoundedImageView.class);
    target.tvTitleLink = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleLink'", TextView.class);
    target.tvDescriptionLink = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescriptionLink'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    // previewLinkLayout is stored as a plain View with no cast, so any view type under that id is
    // accepted.
    target.previewLinkLayout = Utils.findRequiredView(source, R.id.previewLinkLayout, "field 'previewLinkLayout'");
  }

  @Override
  public void unbind() {
    PostDetailsFragment target = this.target;
    // Calling unbind() a second time throws here, because the first call has already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder's target is cleared before the fragment fields, so even if a later step throws, a
    // repeat call still fails fast here.
    this.target = null;

    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvDistance = null;
    target.tvTime = null;
    target.tvDescription = null;
    target.tvDescription2 = null;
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
    target.recyclerView = null;
    target.ivThumb = null;
    target.tvTitleLink = null;
    target.tvDescriptionLink = null;
    target.tvLink = null;
    target.previewLinkLayout = null;

    // Removing each listener drops the view's reference to the anonymous listener and, through it,
    // to the fragment; each private field is then nulled as well.
    viewIvAvatar.setOnClickListener(null);
    viewIvAvatar = null;
    viewIvAttach1.setOnClickListener(null);
    viewIvAttach1 = null;
    viewIvAttach21.setOnClickListener(null);
    viewIvAttach21 = null;
    viewIvAttach22.setOnClickListener(null);
    viewIvAttach22 = null;
    viewIvAttach3.setOnClickListener(null);
    viewIvAttach3 = null;
    viewBtnComment.setOnClickListener(null);
    viewBtnComment = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewTvComments.setOnClickListener(null);
    viewTvComments = null;
    viewTvLikes.setOnClickListener(null);
    viewTvLikes = null;
  }
}
