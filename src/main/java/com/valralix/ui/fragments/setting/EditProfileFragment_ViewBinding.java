/*
 * Binds the edit-profile layout's views into EditProfileFragment's fields and routes taps on five
 * views to the fragment's handlers, then undoes all of it in unbind. The constructor looks each
 * view up by id and throws if one is missing or has the wrong type. It keeps its own reference to
 * each clickable view so unbind can remove the listeners after the fragment's fields are nulled.
 * unbind may run once only: a second call throws because target is already null.
 */
package com.valralix.ui.fragments.setting;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.valralix.R;

public class EditProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views; setting it to null in unbind marks the bindings as
   * cleared.
   */
  private EditProfileFragment target;

  /**
   * These five hold the clickable views apart from the target's fields; the back icon and the
   * avatar container have no field on the fragment, so these are their only references here.
   */
  private View viewSave;

  private View viewChangePassword;

  private View viewBirthday;

  private View viewBack;

  private View viewAvatar;

  public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method and is used in the exception message
    // when the id is missing; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.llSave, "field 'llSave' and method 'onClickSave'");
    target.llSave = Utils.castView(view, R.id.llSave, "field 'llSave'", LinearLayout.class);
    viewSave = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // double tap runs onClickSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSave();
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edtUserName, "field 'edtUserName'", EditText.class);
    target.edtFullName = Utils.findRequiredViewAsType(source, R.id.edtFullName, "field 'edtFullName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llChangePassword, "field 'llChangePassword' and method 'onClickChangePassword'");
    target.llChangePassword = Utils.castView(view, R.id.llChangePassword, "field 'llChangePassword'", LinearLayout.class);
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChangePassword();
      }
    });
    target.edtFacebook = Utils.findRequiredViewAsType(source, R.id.edt_facebook, "field 'edtFacebook'", EditText.class);
    target.edtInstagram = Utils.findRequiredViewAsType(source, R.id.edt_instagram, "field 'edtInstagram'", EditText.class);
    target.edtAbout = Utils.findRequiredViewAsType(source, R.id.edtAbout, "field 'edtAbout'", EditText.class);
    target.flTalentCategories = Utils.findRequiredViewAsType(source, R.id.flTalentCategories, "field 'flTalentCategories'", FlexboxLayout.class);
    target.spGender = Utils.findRequiredViewAsType(source, R.id.spGender, "field 'spGender'", Spinner.class);
    target.spCountry = Utils.findRequiredViewAsType(source, R.id.spCountry, "field 'spCountry'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.edtBirthday, "field 'edtBirthday' and method 'onBirthdayClick'");
    target.edtBirthday = Utils.castView(view, R.id.edtBirthday, "field 'edtBirthday'", AppCompatEditText.class);
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBirthdayClick();
      }
    });
    // The back icon and llAvatar bind only a method, so no fragment field is assigned for them.
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAvatar, "method 'changeAvatar'");
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAvatar();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileFragment target = this.target;
    // Guards against a second unbind, which would otherwise null already-cleared fields and hit
    // null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its layout is gone.
    target.llSave = null;
    target.ivAvatar = null;
    target.progressBar = null;
    target.tvUserName = null;
    target.edtUserName = null;
    target.edtFullName = null;
    target.llChangePassword = null;
    target.edtFacebook = null;
    target.edtInstagram = null;
    target.edtAbout = null;
    target.flTalentCategories = null;
    target.spGender = null;
    target.spCountry = null;
    target.edtBirthday = null;

    // Removing the listeners drops each view's reference to its listener, which holds the target
    // fragment.
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
  }
}
