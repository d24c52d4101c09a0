/*
 * Inflates the layout through data binding in onCreateView, creates the view model, binds it to
 * the layout variable and returns the binding's root. Subclasses supply the layout id, variable id
 * and view model.
 */
package com.valralix.ui.fragments.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Preconditions;
import com.valralix.data.viewmodel.BaseViewModel;

public abstract class DataBindingFragment<VM extends BaseViewModel, VB extends ViewDataBinding> extends BaseFragment {

  protected VM viewModel;
  protected VB binding;


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned root to container
    // itself.
    binding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false);
    viewModel = createViewModel();
    bindViewModel(getVariableId(), viewModel);
    return binding.getRoot();
  }

  protected abstract int getLayoutResId();

  /**
   * Get variable id xml
   */
  protected abstract int getVariableId();

  protected void bindViewModel(int variableId, Object viewModel) {
    bindViewModel(binding, variableId, viewModel);
  }

  /**
   * Throws NullPointerException when binding is null, as before onCreateView;
   * executePendingBindings applies the value at once rather than on the next frame.
   */
  protected void bindViewModel(VB binding,int variableId, Object viewModel){
    Preconditions.checkNotNull(binding,"ViewBinding can not be null");
    binding.setVariable(variableId, viewModel);
    binding.executePendingBindings();
  }

  /**
   * Create new viewmodel
   */
  protected abstract VM createViewModel();
}
