/*
 * Holds typed references to eleven views of a screen: a top bar, a content area, a text input, a
 * flexbox of tags, six icons and a title. It also carries a PreLiveClickHandlers listener and a
 * PreLiveViewModel for a concrete subclass to assign and bind. The constructor hands the binding
 * component, root view and observable count to ViewDataBinding and stores each view once in a
 * final field.
 */
package com.valralix.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.valralix.data.viewmodel.PreLiveViewModel;
import com.valralix.ui.handlers.PreLiveClickHandlers;

public abstract class PreLiveBinding extends ViewDataBinding {
  /**
   * This stays null until it is assigned, so any caller must handle null.
   */
  @Nullable
  protected PreLiveClickHandlers mListener;

  @Nullable
  protected PreLiveViewModel mViewModel;

	@NonNull
	public final RelativeLayout topBar;

	@NonNull
	public final RelativeLayout contentLayout;

	@NonNull
	public final AppCompatEditText inputEdit;

	/**
	 * FlexboxLayout wraps its children onto new lines as the space runs out.
	 */
	@NonNull
	public final FlexboxLayout tagsLayout;

	@NonNull
	public final ImageView iconOne;

	@NonNull
	public final ImageView iconTwo;

	@NonNull
	public final ImageView iconThree;

	@NonNull
	public final ImageView iconFour;

	@NonNull
	public final ImageView iconFive;

	@NonNull
	public final ImageView iconSix;

	@NonNull
	public final AppCompatTextView titleText;

  /**
   * Each view argument is stored unchanged; localFieldCount sizes the base class's observable
   * slots.
   */
  protected PreLiveBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, RelativeLayout topBar, RelativeLayout contentLayout, AppCompatEditText inputEdit, FlexboxLayout tagsLayout, ImageView iconOne, ImageView iconTwo, ImageView iconThree, ImageView iconFour, ImageView iconFive, ImageView iconSix, AppCompatTextView titleText) {
    super(bindingComponent, root, localFieldCount);
		this.topBar = topBar;
		this.contentLayout = contentLayout;
		this.inputEdit = inputEdit;
		this.tagsLayout = tagsLayout;
		this.iconOne = iconOne;
		this.iconTwo = iconTwo;
		this.iconThree = iconThree;
		this.iconFour = iconFour;
		this.iconFive = iconFive;
		this.iconSix = iconSix;
		this.titleText = titleText;
  }
}
