/*
 * Exposes the RecyclerView and SwipeRefreshLayout of a pull-to-refresh list layout as final
 * references. It passes the binding component, root view and observable count to ViewDataBinding
 * and declares no bound variables.
 */
package com.valralix.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SwipeRecyclerBinding extends ViewDataBinding {
	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final SwipeRefreshLayout swipeRefreshLayout;

  protected SwipeRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    super(bindingComponent, root, localFieldCount);
		this.recyclerView = recyclerView;
		this.swipeRefreshLayout = swipeRefreshLayout;
  }

}
