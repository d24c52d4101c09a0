/*
 * Routes taps on the OK view to SubmitSupportSuccessDialogFragment.onButtonClicked through a
 * debounced listener, and removes that listener on unbind.
 */
package com.valralix.ui.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class SubmitSupportSuccessDialogFragment_ViewBinding implements Unbinder {
    private SubmitSupportSuccessDialogFragment target;

    private View viewTvOk;

    public SubmitSupportSuccessDialogFragment_ViewBinding(final SubmitSupportSuccessDialogFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onButtonClicked'");
        viewTvOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listener releases its captured reference to the fragment.
        viewTvOk.setOnClickListener(null);
        viewTvOk = null;
    }
}
