/*
 * Connects a friend-request row's views to the fields of
 * FriendRequestAdapter.FriendRequestViewHolder and sends taps on the avatar, decline and confirm
 * views to the holder's handler methods. The constructor looks up each view by id in source;
 * ButterKnife's Utils fails with an exception naming the field if a view is missing or has the
 * wrong type. The three clickable views are also kept in fields of this class, so unbind can still
 * detach their listeners after it has nulled the holder's fields. unbind may run once per binding.
 */
package com.valralix.ui.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class FriendRequestAdapter$FriendRequestViewHolder_ViewBinding implements Unbinder {
  private FriendRequestAdapter.FriendRequestViewHolder target;

  private View avatarView;

  private View declineView;

  private View confirmView;

  public FriendRequestAdapter$FriendRequestViewHolder_ViewBinding(
      final FriendRequestAdapter.FriendRequestViewHolder target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the exception message if R.id.iv_avatar is absent
    // from source.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onAvatarAvatarClicked'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    // ButterKnife's DebouncingOnClickListener drops repeated taps that arrive before the first has
    // been handled, so quick double taps reach onAvatarAvatarClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarAvatarClicked(v);
      }
    });
    target.tvRequestContent = Utils.findRequiredViewAsType(source, R.id.tv_request_content, "field 'tvRequestContent'", TextView.class);
    target.tvRequestTime = Utils.findRequiredViewAsType(source, R.id.tv_request_time, "field 'tvRequestTime'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvRequestResult = Utils.findRequiredViewAsType(source, R.id.tv_request_result, "field 'tvRequestResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_decline, "field 'btnDeclined' and method 'onDeclineClicked'");
    // btnDeclined is declared as a plain View, so no cast is needed, unlike ivAvatar.
    target.btnDeclined = view;
    declineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeclineClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirmClicked'");
    target.btnConfirm = view;
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FriendRequestAdapter.FriendRequestViewHolder target = this.target;
    // A second call finds target already null and throws instead of dereferencing the cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvRequestContent = null;
    target.tvRequestTime = null;
    target.tvMessage = null;
    target.tvRequestResult = null;
    target.btnDeclined = null;
    target.btnConfirm = null;

    // Listeners are removed through this class's own references, because the holder's fields were
    // nulled just above.
    avatarView.setOnClickListener(null);
    avatarView = null;
    declineView.setOnClickListener(null);
    declineView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
