/*
 * Wires AddFriendDialog's annotated fields and click handler to views in the inflated layout, and
 * undoes that in unbind. The constructor looks up each required id and fails if one is missing or
 * has the wrong type. It routes both buttons to onButtonClicked through debouncing click
 * listeners. The two button views are kept so unbind can detach those listeners.
 */
package com.valralix.ui.dialogs;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class AddFriendDialog_ViewBinding implements Unbinder {
    private AddFriendDialog target;

    private View negativeView;
    private View positiveView;

    @UiThread
    public AddFriendDialog_ViewBinding(AddFriendDialog target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_negative, "method 'onButtonClicked'");
        negativeView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot submit or
        // dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_positive, "method 'onButtonClicked'");
        positiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        AddFriendDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvTitle = null;
        target.edtMessage = null;

        negativeView.setOnClickListener(null);
        negativeView = null;
        positiveView.setOnClickListener(null);
        positiveView = null;
    }
}
