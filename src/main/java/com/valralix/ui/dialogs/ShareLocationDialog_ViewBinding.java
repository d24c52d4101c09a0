/*
 * Attaches debounced click listeners to a ShareLocationDialog's two buttons and removes them on
 * unbind. Both buttons call the same onButtonClicked with the tapped view, so the dialog's switch
 * on the view id decides which callback runs.
 */
package com.valralix.ui.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class ShareLocationDialog_ViewBinding implements Unbinder {
    private ShareLocationDialog target;

    private View viewTvContinue;
    private View viewTvProcessWithoutSharing;

    public ShareLocationDialog_ViewBinding(final ShareLocationDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onButtonClicked'");
        viewTvContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing v lets the shared handler tell the buttons apart by id.
                target.onButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_process_without_sharing, "method 'onButtonClicked'");
        viewTvProcessWithoutSharing = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Only listeners are bound here, with no fields on the dialog to null. A repeat call
        // throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewTvContinue.setOnClickListener(null);
        viewTvContinue = null;
        viewTvProcessWithoutSharing.setOnClickListener(null);
        viewTvProcessWithoutSharing = null;
    }
}
