/*
 * Fills the menu holder's title field from the row view by id, and clears it in unbind. A second
 * unbind throws.
 */
package com.valralix.ui.widgets;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class VirtualWalletAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private VirtualWalletAdapter.MenuViewHolder target;

  public VirtualWalletAdapter$MenuViewHolder_ViewBinding(VirtualWalletAdapter.MenuViewHolder target,
      View source) {
    this.target = target;

    // Fails if the row has no tv_menu_title view of this type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu_title, "field 'tvTitle'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    VirtualWalletAdapter.MenuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
