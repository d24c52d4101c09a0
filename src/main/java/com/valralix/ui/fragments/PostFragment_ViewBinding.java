/*
 * Binds the post-composing screen's views to a PostFragment's fields and attaches click handlers
 * for posting, adding an attachment and going back. The constructor looks up each id in the root
 * view in order and assigns fields, keeping the three clickable views in private fields. unbind()
 * nulls the fragment's fields, then removes those three listeners; it may be called only once,
 * after construction.
 */
package com.valralix.ui.fragments;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class PostFragment_ViewBinding implements Unbinder {
  private PostFragment target;

  private View viewLlPost;

  private View viewLlAddAttach;

  private View viewIvToolbarBack;

  /**
   * A missing id or a wrong view type makes the lookup throw with the quoted description, and any
   * bindings made before that point remain.
   */
  public PostFragment_ViewBinding(final PostFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llPost, "field 'llPost' and method 'onClickPost'");
    target.llPost = Utils.castView(view, R.id.llPost, "field 'llPost'", LinearLayout.class);
    viewLlPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPost();
      }
    });
    target.tvPost = Utils.findRequiredViewAsType(source, R.id.tvPost, "field 'tvPost'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // vLine and previewLinkLayout are stored as plain Views without a cast.
    target.vLine = Utils.findRequiredView(source, R.id.vLine, "field 'vLine'");
    target.edtPostMessage = Utils.findRequiredViewAsType(source, R.id.edtPostMessage, "field 'edtPostMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llAddAttach, "field 'llAddAttach' and method 'onClickAddAttach'");
    target.llAddAttach = Utils.castView(view, R.id.llAddAttach, "field 'llAddAttach'", LinearLayout.class);
    viewLlAddAttach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddAttach();
      }
    });
    // tvTitleLink and tvDescription are filled from the ids tv_title and tv_description, not from
    // ids matching their names.
    target.tvTitleLink = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleLink'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    target.previewLinkLayout = Utils.findRequiredView(source, R.id.previewLinkLayout, "field 'previewLinkLayout'");
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.leftArrow, "field 'leftArrow'", RelativeLayout.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.rightArrow, "field 'rightArrow'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The back arrow is bound only to onClickBack with no fragment field, so viewIvToolbarBack is
    // the only reference through which unbind() can clear its listener.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "method 'onClickBack'");
    viewIvToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    PostFragment target = this.target;
    // A second call throws, since target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llPost = null;
    target.tvPost = null;
    target.recyclerView = null;
    target.vLine = null;
    target.edtPostMessage = null;
    target.llAddAttach = null;
    target.tvTitleLink = null;
    target.tvDescription = null;
    target.tvLink = null;
    target.previewLinkLayout = null;
    target.leftArrow = null;
    target.rightArrow = null;
    target.viewPager = null;

    // Clearing the listeners drops the views' references to the anonymous listeners, which capture
    // the fragment.
    viewLlPost.setOnClickListener(null);
    viewLlPost = null;
    viewLlAddAttach.setOnClickListener(null);
    viewLlAddAttach = null;
    viewIvToolbarBack.setOnClickListener(null);
    viewIvToolbarBack = null;
  }
}
