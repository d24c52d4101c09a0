/*
 * Connects FollowingFragment's three view fields to its layout with ButterKnife, throwing if any
 * id is missing from source, and clears them on unbind. There are no click bindings here, because
 * row clicks reach the fragment through the adapter's item listener. unbind may run only once: a
 * second call throws because target is already null.
 */
package com.valralix.ui.fragments.myprofile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class FollowingFragment_ViewBinding implements Unbinder {
  private FollowingFragment target;

  public FollowingFragment_ViewBinding(FollowingFragment target, View source) {
    this.target = target;

    target.srlFollowing = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlFollowing'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
  }

  @Override
  public void unbind() {
    FollowingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlFollowing = null;
    target.recyclerView = null;
    target.viewEmptyData = null;
  }
}
