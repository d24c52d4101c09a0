/*
 * Binds a LikeDialogFragment's list, empty-state views and progress bar from its inflated layout,
 * and routes taps on the done view to onClickDone. The constructor looks up each view by id as a
 * required view of the stated type, and fails if one is missing or of the wrong type. unbind
 * clears those fields and detaches the click listener, and it may run only once per binding.
 */
package com.valralix.ui.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valralix.R;

public class LikeDialogFragment_ViewBinding implements Unbinder {
    private LikeDialogFragment target;

    /**
     * Kept so unbind can remove the click listener, which holds a reference to the fragment.
     */
    private View viewTvDone;

    public LikeDialogFragment_ViewBinding(final LikeDialogFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.viewEmptyData = Utils.findRequiredView(source, R.id.view_empty_data, "field 'viewEmptyData'");
        target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tv_empty_data, "field 'tvEmptyData'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tvDone, "method 'onClickDone'");
        viewTvDone = view;
        // The debouncing listener collapses rapid repeated taps, so one burst of taps calls
        // onClickDone once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDone();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and then nulled, so a second unbind call hits the null
        // check and throws instead of clearing the views twice.
        LikeDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.viewEmptyData = null;
        target.tvEmptyData = null;
        target.progressBar = null;

        // Clearing the listener drops the listener's reference to the fragment, so the view no
        // longer keeps it alive.
        viewTvDone.setOnClickListener(null);
        viewTvDone = null;
    }
}
