/*
 * Base activity that, in onCreate, inflates a data-bound layout from displayLoading(), gets a view
 * model from showNotifications() and sets it on the binding under the id from
 * openNotificationTarget(); subclasses supply all three.
 */
package com.valralix.ui.activities.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.valralix.data.viewmodel.BaseViewModel;

public abstract class DataBindingActivity<V extends BaseViewModel, B extends ViewDataBinding> extends BaseActivity{

    protected B binding;
    protected V viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, displayLoading());
        viewModel = showNotifications();
        // A subclass returning null fails here with NullPointerException before anything is bound.
        Preconditions.checkNotNull(viewModel);
        binding.setVariable(openNotificationTarget(), viewModel);
    }

    protected void setVariable(int variableId, Object value) {
        setVariableAndExecute(binding, variableId, value);
    }

    /**
     * Runs executePendingBindings right after setting, so views show the value at once rather than
     * on the next frame; a null binding fails the check.
     */
    protected <T extends ViewDataBinding> void setVariableAndExecute(T binding, int variableId, Object value) {
        Preconditions.checkNotNull(binding);
        binding.setVariable(variableId, value);
        binding.executePendingBindings();
    }

    // Binding variable id under which the view model is set
    protected abstract int openNotificationTarget();

    // Creates the view model bound to the layout
    protected abstract V showNotifications();

    // Layout resource id inflated as the content view
    protected abstract int displayLoading();
}
