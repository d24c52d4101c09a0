/*
 * Abstract holder for a live-now list item. The constructor stores ten views supplied by a
 * subclass. Two protected variables, a click listener and an ItemLiveNowViewModel, carry the data
 * the subclass binds onto those views. setViewModel is abstract, so code holding only this base
 * type can still hand over the model.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.data.viewmodel.ItemLiveNowViewModel;

public abstract class ItemLiveNowBinding extends ViewDataBinding {

    protected ItemLiveNowBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView coverImage
            , TextView contentText
            , TextView statusText
            , TextView followText
            , TextView viewsText
            , TextView usernameText
            , TextView likesText
            , TextView levelText
            , TextView titleText
            , TextView talentsText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.coverImage = coverImage;
        this.contentText = contentText;
        this.statusText = statusText;
        this.followText = followText;
        this.viewsText = viewsText;
        this.usernameText = usernameText;
        this.likesText = likesText;
        this.levelText = levelText;
        this.titleText = titleText;
        this.talentsText = talentsText;
    }

    public final ImageView coverImage;
    public final TextView contentText;
    public final TextView statusText;
    public final TextView followText;
    public final TextView viewsText;
    public final TextView usernameText;
    public final TextView likesText;
    public final TextView levelText;
    public final TextView titleText;
    public final TextView talentsText;

    /**
     * Nothing in this class writes this field or mViewModel; a subclass sets and reads them.
     */
    protected View.OnClickListener mClickListener;

    protected ItemLiveNowViewModel mViewModel;

    /**
     * The implementation decides which dirty bit to mark and when to rebind.
     */
    public abstract void setViewModel(ItemLiveNowViewModel viewModel);
}
