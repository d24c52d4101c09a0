/*
 * Binds the notification screen's views into the fragment's fields and wires two toolbar clicks to
 * fragment methods; unbind later undoes both. The constructor looks up each view by id in the
 * inflated source and fails at once if one is missing or has the wrong type. The back icon and the
 * right-hand toolbar text are kept in private fields so that unbind can still reach them after the
 * fragment's references are cleared. Unbind may run only once per binding.
 */
package com.valralix.ui.fragments.notification;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  /**
   * Holds the back icon, which is both a bound field and a click target, so unbind can remove its
   * listener.
   */
  private View viewIvToolbarBack;

  private View viewTvToolbarRightText;

  public NotificationFragment_ViewBinding(final NotificationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivToolbarBack' and method 'onBackButtonClick'");
    target.ivToolbarBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivToolbarBack'", ImageView.class);
    viewIvToolbarBack = view;
    // The debouncing listener filters rapid repeat clicks before it calls the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivToolbarRight1 = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right1, "field 'ivToolbarRight1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText' and method 'onRightButtonClick'");
    target.tvToolbarRightText = Utils.castView(view, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText'", AppCompatTextView.class);
    viewTvToolbarRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightButtonClick();
      }
    });
    target.srlFriend = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlFriend'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The empty-data container is bound as a plain View with no cast.
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivToolbarBack = null;
    target.tvToolbarTitle = null;
    target.ivToolbarRight1 = null;
    target.tvToolbarRightText = null;
    target.srlFriend = null;
    target.recyclerView = null;
    target.viewEmptyData = null;
    target.tvEmptyData = null;

    // Removing the listeners drops the anonymous classes, which still hold the fragment through
    // the captured final target.
    viewIvToolbarBack.setOnClickListener(null);
    viewIvToolbarBack = null;
    viewTvToolbarRightText.setOnClickListener(null);
    viewTvToolbarRightText = null;
  }
}
