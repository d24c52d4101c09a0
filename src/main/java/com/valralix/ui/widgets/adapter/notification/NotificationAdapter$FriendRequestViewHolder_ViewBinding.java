/*
 * Fills the friend-request row's avatar, texts and two buttons on its holder, after the base
 * binding has set the shared root and divider. Each button gets a debounced click listener that
 * calls the holder's decline or confirm handler. The button views are also kept in private fields
 * so that unbind can detach those listeners. unbind then nulls the holder fields and ends with the
 * base unbind.
 */
package com.valralix.ui.widgets.adapter.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class NotificationAdapter$FriendRequestViewHolder_ViewBinding extends NotificationAdapter$BaseNotificationViewHolder_ViewBinding {
  private NotificationAdapter.FriendRequestViewHolder target;

  private View viewDecline;

  private View viewConfirm;

  public NotificationAdapter$FriendRequestViewHolder_ViewBinding(final NotificationAdapter.FriendRequestViewHolder target,
      View source) {
    // super must run first: it stores the shared views and keeps its own target reference, which
    // the base unbind clears and checks.
    super(target, source);

    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvRequestContent = Utils.findRequiredViewAsType(source, R.id.tv_request_content, "field 'tvRequestContent'", TextView.class);
    target.tvRequestTime = Utils.findRequiredViewAsType(source, R.id.tv_request_time, "field 'tvRequestTime'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvRequestResult = Utils.findRequiredViewAsType(source, R.id.tv_request_result, "field 'tvRequestResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_decline, "field 'btnDeclined' and method 'onDeclineClicked'");
    target.btnDeclined = view;
    viewDecline = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat taps, so one press reaches
    // onDeclineClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeclineClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirmClicked'");
    target.btnConfirm = view;
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationAdapter.FriendRequestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvRequestContent = null;
    target.tvRequestTime = null;
    target.tvMessage = null;
    target.tvRequestResult = null;
    target.btnDeclined = null;
    target.btnConfirm = null;

    // The listeners are removed before the views are dropped; otherwise the buttons would keep
    // calling into the unbound holder.
    viewDecline.setOnClickListener(null);
    viewDecline = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    super.unbind();
  }
}
