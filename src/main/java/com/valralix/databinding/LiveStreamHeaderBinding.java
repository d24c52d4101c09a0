/*
 * Abstract holder for a live stream header. Its constructor receives thirteen views from a
 * subclass and stores each one in a public final field. It leaves two protected variables, a
 * LiveStreamHeaderViewModel and an EndSessionHandler, for a subclass to fill and bind. Only the
 * constructor runs code: it passes bindingComponent, root and localFieldCount straight to
 * ViewDataBinding and then assigns the views.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.valralix.data.viewmodel.LiveStreamHeaderViewModel;
import com.valralix.ui.handlers.EndSessionHandler;

public abstract class LiveStreamHeaderBinding extends ViewDataBinding {

    protected LiveStreamHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , LinearLayout containerLayout
            , ImageView thumbnailImage
            , LinearLayout contentLayout
            , RelativeLayout headerLayout
            , CircularImageView avatarImage
            , ImageView closeImage
            , RelativeLayout bannerLayout
            , LinearLayout footerLayout
            , RecyclerView recyclerView
            , LinearLayout actionLayout
            , TextView titleText
            , TextView subtitleText
            , TextView countText
    ) {
        // Java requires the superclass constructor to run first, so the views are assigned after
        // it has recorded the component, the root and the observable slot count.
        super(bindingComponent, root, localFieldCount);
        this.containerLayout = containerLayout;
        this.thumbnailImage = thumbnailImage;
        this.contentLayout = contentLayout;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.closeImage = closeImage;
        this.bannerLayout = bannerLayout;
        this.footerLayout = footerLayout;
        this.recyclerView = recyclerView;
        this.actionLayout = actionLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
    }

    /**
     * These fields are public and final: callers reach the views directly through the binding, and
     * each reference stays fixed for the binding's lifetime.
     */
    public final LinearLayout containerLayout;
    public final ImageView thumbnailImage;
    public final LinearLayout contentLayout;
    public final RelativeLayout headerLayout;
    public final CircularImageView avatarImage;
    public final ImageView closeImage;
    public final RelativeLayout bannerLayout;
    public final LinearLayout footerLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout actionLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView countText;

    /**
     * No code in this class writes mViewModel or mPresenter; a subclass assigns them.
     */
    protected LiveStreamHeaderViewModel mViewModel;

    protected EndSessionHandler mPresenter;
}
