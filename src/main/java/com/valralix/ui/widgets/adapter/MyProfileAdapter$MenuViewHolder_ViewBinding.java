/*
 * Looks up the menu row's title view by id and stores it in MenuViewHolder.tvTitle when
 * constructed; unbind nulls that field and this binding's target, so a second unbind throws
 * IllegalStateException.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class MyProfileAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private MyProfileAdapter.MenuViewHolder target;

  public MyProfileAdapter$MenuViewHolder_ViewBinding(MyProfileAdapter.MenuViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu_title, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    MyProfileAdapter.MenuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
