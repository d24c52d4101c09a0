/*
 * Looks up the four views MyVirtualWalletFragment uses and assigns them to its fields.
 * Utils.findRequiredViewAsType throws if an id is absent or has the wrong type. unbind clears
 * those fields and the target once, and a second call throws. No click listeners are set here; the
 * fragment wires its header and list clicks itself.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class MyVirtualWalletFragment_ViewBinding implements Unbinder {

  private MyVirtualWalletFragment target;

  public MyVirtualWalletFragment_ViewBinding(MyVirtualWalletFragment target, View source) {
    this.target = target;

    target.rvWallet = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvWallet'", RecyclerView.class);
    target.tvDiamondsBalance = Utils.findRequiredViewAsType(source, R.id.tv_diamonds_balance, "field 'tvDiamondsBalance'", TextView.class);
    target.tvStarsBalance = Utils.findRequiredViewAsType(source, R.id.tv_stars_balance, "field 'tvStarsBalance'", TextView.class);
    target.tvStarCorrespond = Utils.findRequiredViewAsType(source, R.id.tv_star_correspond, "field 'tvStarCorrespond'", TextView.class);
  }

  @Override
  public void unbind() {
    MyVirtualWalletFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWallet = null;
    target.tvDiamondsBalance = null;
    target.tvStarsBalance = null;
    target.tvStarCorrespond = null;
  }
}
