/*
 * Connects the comment dialog's widget fields and its two click handlers to views in the inflated
 * layout, and undoes that later. The constructor looks up each required view by id, fills the
 * fields and attaches debounced listeners that forward Done and Send taps to onClickDone and
 * onClickSend. unbind clears those fields and listeners and may run only once per binding.
 */
package com.valralix.ui.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.valralix.R;

/**
 * Keeps the target and both clickable views so that unbind can detach their listeners.
 */
public class CommentDialogFragment_ViewBinding implements Unbinder {
  private CommentDialogFragment target;

  private View doneView;

  private View sendView;

  /**
   * Every lookup is required, so a layout lacking any of these ids throws here with a message
   * naming the field or method.
   */
  public CommentDialogFragment_ViewBinding(final CommentDialogFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.edtCommentMessage = Utils.findRequiredViewAsType(source, R.id.edtCommentMessage, "field 'edtCommentMessage'", EditText.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", RoundedImageView.class);
    target.tvTitleLink = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitleLink'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
    target.previewLinkLayout = Utils.findRequiredView(source, R.id.previewLinkLayout, "field 'previewLinkLayout'");
    view = Utils.findRequiredView(source, R.id.tvDone, "method 'onClickDone'");
    doneView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'onClickSend'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend();
      }
    });
  }

  @Override
  public void unbind() {
    CommentDialogFragment target = this.target;
    // target is nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the views from the fragment once its view is torn down.
    target.recyclerView = null;
    target.viewEmptyData = null;
    target.tvEmptyData = null;
    target.progressBar = null;
    target.edtCommentMessage = null;
    target.ivThumb = null;
    target.tvTitleLink = null;
    target.tvDescription = null;
    target.tvLink = null;
    target.previewLinkLayout = null;

    // Detaching listeners drops their references to the fragment.
    doneView.setOnClickListener(null);
    doneView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
