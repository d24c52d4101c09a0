/*
 * Finds the fragment's views by id and assigns them to its fields. Clicks on the back icon, the
 * confirm text, the tag group and the photo view are routed to the matching handler methods
 * through debouncing listeners. unbind reverses this by nulling the fields and detaching the
 * listeners, and it may run only once per binding.
 */
package com.valralix.ui.fragments.message;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;
import com.valralix.ui.widgets.views.TagGroup;

public class GroupMessageSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private GroupMessageSettingFragment target;

  /**
   * The four clickable views are kept here so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View viewToolbarBack;

  private View viewToolbarRightText;

  private View viewTagGroup;

  private View viewAddGroupPhoto;

  public GroupMessageSettingFragment_ViewBinding(final GroupMessageSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "field 'ivToolbarBack' and method 'onBackButtonClick'");
    target.ivToolbarBack = Utils.castView(view, R.id.iv_toolbar_back, "field 'ivToolbarBack'", ImageView.class);
    viewToolbarBack = view;
    // The debouncing listener drops clicks that arrive too soon after an earlier one, then calls
    // the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackButtonClick();
      }
    });
    target.tvToolbarLeftText = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_left_text, "field 'tvToolbarLeftText'", AppCompatTextView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivToolbarRight1 = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right1, "field 'ivToolbarRight1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText' and method 'onRightButtonClick'");
    target.tvToolbarRightText = Utils.castView(view, R.id.tv_toolbar_right_text, "field 'tvToolbarRightText'", AppCompatTextView.class);
    viewToolbarRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_group, "field 'tagGroup' and method 'onTagGroupClick'");
    target.tagGroup = Utils.castView(view, R.id.tag_group, "field 'tagGroup'", TagGroup.class);
    viewTagGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTagGroupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_group_photo, "field 'ivGroupAvatar' and method 'onAddGroupPhotoGroupClick'");
    target.ivGroupAvatar = Utils.castView(view, R.id.iv_add_group_photo, "field 'ivGroupAvatar'", ImageView.class);
    viewAddGroupPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddGroupPhotoGroupClick();
      }
    });
    // The name field gets no listener; the fragment only reads its text.
    target.edtGroupName = Utils.findRequiredViewAsType(source, R.id.edt_group_name, "field 'edtGroupName'", EditText.class);
  }

  @Override
  public void unbind() {
    GroupMessageSettingFragment target = this.target;
    // A second call finds target already null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivToolbarBack = null;
    target.tvToolbarLeftText = null;
    target.tvToolbarTitle = null;
    target.ivToolbarRight1 = null;
    target.tvToolbarRightText = null;
    target.tagGroup = null;
    target.ivGroupAvatar = null;
    target.edtGroupName = null;

    // Removing each listener stops these views from holding, through the anonymous listener, a
    // reference to the fragment after unbind.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewToolbarRightText.setOnClickListener(null);
    viewToolbarRightText = null;
    viewTagGroup.setOnClickListener(null);
    viewTagGroup = null;
    viewAddGroupPhoto.setOnClickListener(null);
    viewAddGroupPhoto = null;
  }
}
