/*
 * Butter Knife binding for SearchUserFragment. The constructor looks up each required view by id,
 * stores the five fields, and attaches debouncing click listeners that call onClickClose and
 * onBackPress. It keeps both clicked views so unbind can detach them. Utils throws when a required
 * view is missing or has the wrong type, and the quoted text names the field or method in that
 * message. unbind nulls the target and fields and removes both listeners, and a second call
 * throws.
 */
package com.valralix.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class SearchUserFragment_ViewBinding implements Unbinder {
  private SearchUserFragment target;

  private View btnCloseView;
  private View backView;

  public SearchUserFragment_ViewBinding(final SearchUserFragment target, View source) {
    this.target = target;

    View view;
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    // One lookup serves both the field and the click method, so the message names both.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClickClose'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    btnCloseView = view;
    // Butter Knife's debouncing listener drops a click that arrives too soon after one it has just
    // accepted, so a double tap does not run onClickClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredViewAsType(source, R.id.view_empty_data, "field 'viewEmptyData'", RelativeLayout.class);
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
    // The back button has no field; its view is kept only so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "method 'onBackPress'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
  }

  @Override
  public void unbind() {
    SearchUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSearch = null;
    target.btnClose = null;
    target.recyclerView = null;
    target.viewEmptyData = null;
    target.tvEmptyData = null;

    // Removing the listeners stops the kept views from calling into a fragment whose bindings are
    // gone.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
