/*
 * Looks up the single title view of a settings menu row by id and stores it in the holder, then
 * nulls it on unbind. The lookup fails at construction if the id is missing or the view is not an
 * AppCompatTextView.
 */
package com.valralix.ui.widgets.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class SettingAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private SettingAdapter.MenuViewHolder target;

  public SettingAdapter$MenuViewHolder_ViewBinding(SettingAdapter.MenuViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu_title, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SettingAdapter.MenuViewHolder target = this.target;
    // Once cleared, any later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
