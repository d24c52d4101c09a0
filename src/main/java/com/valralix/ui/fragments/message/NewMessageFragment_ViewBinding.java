/*
 * Connects NewMessageFragment to its layout with ButterKnife. The constructor looks up each
 * required view in source, casts it where the fragment field has a narrower type, and stores it in
 * the fragment. It also attaches debounced click listeners that forward to the fragment's handler
 * methods. The four clickable views are kept in private fields as well, so unbind can detach their
 * listeners. The constructor must run before unbind, and unbind may run only once: a second call
 * throws because target has already been cleared.
 */
package com.valralix.ui.fragments.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class NewMessageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a repeated unbind is detected.
   */
  private NewMessageFragment target;

  /**
   * Views that carry click listeners are held here, apart from the fragment's own fields, so
   * unbind can still reach them to remove their listeners after the fragment's references are
   * cleared.
   */
  private View viewToolbarBack;

  private View viewToolbarRight1;

  private View viewUsername;

  private View viewSendMessage;

  public NewMessageFragment_ViewBinding(final NewMessageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so this constructor fails at once
    // on a layout missing any of these ids. The description string only feeds that error message.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivToolbarBack' and method 'onBackButtonClick'");
    target.ivToolbarBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivToolbarBack'", ImageView.class);
    viewToolbarBack = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap calls
    // onBackButtonClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    target.tvToolbarLeftText = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_left_text, "field 'tvToolbarLeftText'", AppCompatTextView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_toolbar_right1, "field 'ivToolbarRight1' and method 'onRightButtonClick'");
    target.ivToolbarRight1 = Utils.castView(view, R.id.iv_toolbar_right1, "field 'ivToolbarRight1'", ImageView.class);
    viewToolbarRight1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightButtonClick();
      }
    });
    target.tvToolbarRightText = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText'", AppCompatTextView.class);
    target.srlFriend = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'srlFriend'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
    target.tv_empty_data = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tv_empty_data'", TextView.class);
    target.layoutInput = Utils.findRequiredView(source, R.id.layout_input, "field 'layoutInput'");
    target.searchBox = Utils.findRequiredView(source, R.id.search_box, "field 'searchBox'");
    target.editTextTagView = Utils.findRequiredViewAsType(source, R.id.edit_text_tag_view, "field 'editTextTagView'", EditText.class);
    // Unlike the two toolbar handlers, this handler and onSendMessage receive the clicked view as
    // an argument.
    view = Utils.findRequiredView(source, R.id.tv_username, "field 'tvUsername' and method 'onRemoveUserClicked'");
    target.tvUsername = Utils.castView(view, R.id.tv_username, "field 'tvUsername'", TextView.class);
    viewUsername = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveUserClicked(p0);
      }
    });
    target.edtInputMsgText = Utils.findRequiredViewAsType(source, R.id.edt_input_msg_text, "field 'edtInputMsgText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_message, "field 'btnSend' and method 'onSendMessage'");
    // btnSend is a plain View field, so the found view is stored without a cast.
    target.btnSend = view;
    viewSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared first. Then each stored clickable view has its
    // listener removed, so those views no longer hold listeners that capture the fragment.
    target.ivToolbarBack = null;
    target.tvToolbarLeftText = null;
    target.tvToolbarTitle = null;
    target.ivToolbarRight1 = null;
    target.tvToolbarRightText = null;
    target.srlFriend = null;
    target.recyclerView = null;
    target.viewEmptyData = null;
    target.tv_empty_data = null;
    target.layoutInput = null;
    target.searchBox = null;
    target.editTextTagView = null;
    target.tvUsername = null;
    target.edtInputMsgText = null;
    target.btnSend = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewToolbarRight1.setOnClickListener(null);
    viewToolbarRight1 = null;
    viewUsername.setOnClickListener(null);
    viewUsername = null;
    viewSendMessage.setOnClickListener(null);
    viewSendMessage = null;
  }
}
