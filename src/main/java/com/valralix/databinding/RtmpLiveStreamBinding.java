/*
 * Declares the abstract binding for the RTMP live-stream screen. It holds public final references
 * to the screen's views, two of which are nested bindings, plus protected fields for a view model,
 * a surface callback and a click-handler object. The constructor passes the binding component,
 * root and observed-field count to ViewDataBinding, stores each view, and registers the nested
 * header and pre-live bindings as children of this one. This class neither reads the variables nor
 * defines any binding logic.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valralix.data.viewmodel.RtmpLiveStreamViewModel;
import com.valralix.ui.handlers.RtmpClickHandlers;
import com.valralix.ui.widgets.views.GiftViewAnimation;
import com.valralix.ui.widgets.views.WaveView;
import com.pedro.rtplibrary.view.AutoFitOpenGLView;

public abstract class RtmpLiveStreamBinding extends ViewDataBinding {

    // variables
    protected RtmpLiveStreamViewModel viewModel;
    /**
     * There is no setter for these protected variables in this class, and they start null.
     */
    protected SurfaceHolder.Callback surfaceCallback;
    protected RtmpClickHandlers actionHandler;

    /**
     * The parameter order decides which inflated view lands in which field, so a concrete subclass
     * must pass its views in this same order.
     */
    protected RtmpLiveStreamBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button startButton
        , Button stopButton
        , LinearLayout controlsLayout
        , RelativeLayout topLayout
        , EditText titleInput
        , EditText descriptionInput
        , FrameLayout previewContainer
        , GiftViewAnimation giftAnimation
        , RelativeLayout bottomLayout
        , ImageView closeButton
        , RelativeLayout sideLayout
        , LinearLayout infoLayout
        , LiveStreamHeaderBinding bottomBar
        , ImageView switchCameraButton
        , ImageView flashButton
        , PreLiveBinding topBar
        , RecyclerView viewerList
        , RelativeLayout giftLayout
        , RelativeLayout chatLayout
        , ImageView shareButton
        , View divider
        , AutoFitOpenGLView cameraView
        , AppCompatTextView liveLabel
        , WaveView waveView) {
        super(bindingComponent, root, localFieldCount);
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.controlsLayout = controlsLayout;
        this.topLayout = topLayout;
        this.titleInput = titleInput;
        this.descriptionInput = descriptionInput;
        this.previewContainer = previewContainer;
        this.giftAnimation = giftAnimation;
        this.bottomLayout = bottomLayout;
        this.closeButton = closeButton;
        this.sideLayout = sideLayout;
        this.infoLayout = infoLayout;
        this.bottomBar = bottomBar;
        // Makes this binding the container of the nested one, so a rebind requested by the nested
        // binding is routed through this binding. It is called after the assignment because the
        // field is its argument.
        setContainedBinding(this.bottomBar);
        this.switchCameraButton = switchCameraButton;
        this.flashButton = flashButton;
        this.topBar = topBar;
        // Same registration for the nested top bar.
        setContainedBinding(this.topBar);
        this.viewerList = viewerList;
        this.giftLayout = giftLayout;
        this.chatLayout = chatLayout;
        this.shareButton = shareButton;
        this.divider = divider;
        this.cameraView = cameraView;
        this.liveLabel = liveLabel;
        this.waveView = waveView;
    }
    public final Button startButton;
    public final Button stopButton;
    public final LinearLayout controlsLayout;
    public final RelativeLayout topLayout;
    public final EditText titleInput;
    public final EditText descriptionInput;
    public final FrameLayout previewContainer;
    public final GiftViewAnimation giftAnimation;
    public final RelativeLayout bottomLayout;
    public final ImageView closeButton;
    public final RelativeLayout sideLayout;
    public final LinearLayout infoLayout;
    /**
     * Nested binding for the header, typed by its base class; LiveStreamHeaderBindingImpl is one
     * subclass, and it binds viewer count, star count and user.
     */
    public final LiveStreamHeaderBinding bottomBar;
    public final ImageView switchCameraButton;
    public final ImageView flashButton;
    public final PreLiveBinding topBar;
    public final RecyclerView viewerList;
    public final RelativeLayout giftLayout;
    public final RelativeLayout chatLayout;
    public final ImageView shareButton;
    public final View divider;
    public final AutoFitOpenGLView cameraView;
    public final AppCompatTextView liveLabel;
    public final WaveView waveView;
}
