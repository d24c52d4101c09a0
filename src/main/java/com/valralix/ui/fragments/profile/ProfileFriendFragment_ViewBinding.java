/*
 * Binds a ProfileFriendFragment's swipe-refresh layout, recycler view, empty-data container and
 * empty-data text from its inflated layout onto the fragment's fields, and sets them back to null
 * on unbind.
 */
package com.valralix.ui.fragments.profile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valralix.R;

public class ProfileFriendFragment_ViewBinding implements Unbinder {
  private ProfileFriendFragment target;

  /**
   * Each lookup fails with an exception if source lacks the id or the view has another class, so
   * the layout must contain all four ids; the quoted field name is used only in that error
   * message.
   */
  public ProfileFriendFragment_ViewBinding(ProfileFriendFragment target, View source) {
    this.target = target;

    target.srlFriend = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlFriend'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.tv_empty_data = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tv_empty_data'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFriendFragment target = this.target;
    // After the first unbind, target is null, so any repeat call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlFriend = null;
    target.recyclerView = null;
    target.viewEmptyData = null;
    target.tv_empty_data = null;
  }
}
