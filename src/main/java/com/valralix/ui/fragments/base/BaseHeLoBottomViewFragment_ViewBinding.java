/*
 * Looks up BaseHeLoBottomViewFragment's optional header views, stores them in its fields, and
 * routes taps on the avatar, badge and search views to its click handlers. unbind clears the
 * fields and listeners. Each view is looked up with plain findViewById, so a missing view just
 * leaves its field null and gets no listener, which lets one base class serve layouts with or
 * without these header widgets.
 */
package com.valralix.ui.fragments.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class BaseHeLoBottomViewFragment_ViewBinding implements Unbinder {
  private BaseHeLoBottomViewFragment target;

  /**
   * The views that received click listeners are kept so unbind can detach exactly those.
   */
  private View badgeView;

  private View searchView;

  private View avatarView;

  public BaseHeLoBottomViewFragment_ViewBinding(final BaseHeLoBottomViewFragment target,
      View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.tvTitle);
    target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.badgesLayout = source.findViewById(R.id.badgesLayout);
    view = source.findViewById(R.id.tvNotificationNumber);
    target.tvNotificationNumber = Utils.castView(view, R.id.tvNotificationNumber, "field 'tvNotificationNumber'", TextView.class);
    view = source.findViewById(R.id.btnAvatar);
    target.btnAvatar = Utils.castView(view, R.id.btnAvatar, "field 'btnAvatar'", ImageView.class);
    if (view != null) {
      avatarView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickAvatar();
        }
      });
    }
    view = source.findViewById(R.id.llBadge);
    target.llBadge = Utils.castView(view, R.id.llBadge, "field 'llBadge'", LinearLayout.class);
    if (view != null) {
      badgeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onNotificationClick();
        }
      });
    }
    // Search has no field on the fragment; only its click is bound.
    view = source.findViewById(R.id.btnSearch);
    if (view != null) {
      searchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClickSearch();
        }
      });
    }
  }

  @Override
  public void unbind() {
    BaseHeLoBottomViewFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.badgesLayout = null;
    target.tvNotificationNumber = null;
    target.btnAvatar = null;
    target.llBadge = null;

    // Only views that were found and given a listener are detached here; missing ones were never
    // stored.
    if (avatarView != null) {
      avatarView.setOnClickListener(null);
      avatarView = null;
    }
    if (badgeView != null) {
      badgeView.setOnClickListener(null);
      badgeView = null;
    }
    if (searchView != null) {
      searchView.setOnClickListener(null);
      searchView = null;
    }
  }
}
