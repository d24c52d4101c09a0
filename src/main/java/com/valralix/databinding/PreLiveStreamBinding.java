/*
 * Binds a live-stream screen to an RtmpLiveStreamViewModel in both directions: view-model
 * observables drive view visibility, text, alpha, focus, size, enabled state and the camera
 * preview, and inverse listeners copy view state back into view-model observables. Setters and
 * observable callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits, runs just the blocks whose mask meets them, and re-registers each
 * observable it reads. Button clicks reach onItemClick through ClickListener instances tagged 1 to
 * 4, which forward to the current RtmpClickHandlers. Two nested bindings, bottomBar and topBar,
 * are invalidated, checked and executed along with this one.
 */
package com.valralix.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Point;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralix.R;
import com.valralix.binding.ClickListener;
import com.valralix.data.viewmodel.RtmpLiveStreamViewModel;
import com.valralix.ui.handlers.RtmpClickHandlers;
import com.valralix.ui.widgets.views.GiftViewAnimation;
import com.valralix.ui.widgets.views.WaveView;
import com.valralix.utils.AutoOpenGLViewBindingAdapters;
import com.valralix.utils.BindingAdapters;
import com.pedro.rtplibrary.view.AutoFitOpenGLView;

import net.ossrs.rtmp.ConnectCheckerRtmp;

public class PreLiveStreamBinding extends RtmpLiveStreamBinding implements ClickListener.ItemClickHandler {

    /**
     * Describes which slots of the binding array hold included layouts, sized to the same 24 slots
     * that mapBindings fills in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expressions to their slot in the binding array, so the
     * constructor can fetch them by index.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sViewsWithIds = new SparseIntArray();
        // Slot 0 (the root) includes fragment_pre_live, whose nested binding lands in slot 14;
        // slot 2 includes live_stream_header, landing in slot 13. Those indexes must match the
        // casts passed to the super constructor.
        sIncludes.setIncludes(0, new String[]{"fragment_pre_live"}, new int[]{14}, new int[]{R.layout.fragment_pre_live});
        sIncludes.setIncludes(2, new String[]{"live_stream_header"}, new int[]{13}, new int[]{R.layout.live_stream_header});
        // Slots 15 to 23 come from this id map; slots 0 to 14 are found through layout tags or
        // includes.
        sViewsWithIds.put(R.id.et_rtp_url, 15);
        sViewsWithIds.put(R.id.waveView, 16);
        sViewsWithIds.put(R.id.heart, 17);
        sViewsWithIds.put(R.id.chatLayout, 18);
        sViewsWithIds.put(R.id.recycler_comment, 19);
        sViewsWithIds.put(R.id.giftPlay2Layout, 20);
        sViewsWithIds.put(R.id.liveBottom, 21);
        sViewsWithIds.put(R.id.b_record, 22);
        sViewsWithIds.put(R.id.frame_content, 23);
    }

    /**
     * Inverse binding for titleInput's text: each edit copies the current text into the view
     * model's commentInput. That set then triggers onUrlChanged (bit 15) and a later setText,
     * which TextViewBindingAdapter skips when the text is unchanged, so the round trip does not
     * loop.
     */
    private InverseBindingListener urlChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The text is read before the null checks, but it is only stored when both the view
            // model and its commentInput field exist; edits made before setViewModel are dropped.
            String viewModelUrlGet = TextViewBindingAdapter.getTextString(titleInput);
            RtmpLiveStreamViewModel viewModel = PreLiveStreamBinding.this.viewModel;
            // The ternary-and-compare form is only a null check on the view model.
            if ((viewModel != null ? 1 : 0) != 0) {
                ObservableField<String> viewModelUrl = viewModel.commentInput;
                if ((viewModelUrl != null ? 1 : 0) != 0) {
                    viewModelUrl.set(viewModelUrlGet);
                }
            }
        }
    };
    /**
     * Copies sideLayout's alpha, as reported by BindingAdapters.getAlpha, into the view model's
     * zoomLevel. It is handed to setKeyboardChangeListener, so it fires only once that adapter has
     * been installed.
     */
    private InverseBindingListener alphaChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            float sideLayoutAlphaGet = BindingAdapters.getAlpha(sideLayout);
            RtmpLiveStreamViewModel viewModel = PreLiveStreamBinding.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ObservableFloat viewModelAlpha = viewModel.zoomLevel;
                if ((viewModelAlpha != null ? 1 : 0) != 0) {
                    viewModelAlpha.set(sideLayoutAlphaGet);
                }
            }
        }
    };
    /**
     * Copies sideLayout's focus state into the view model's isVisible; registered together with
     * the other keyboard-related listeners in setKeyboardChangeListener.
     */
    private InverseBindingListener focusChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean sideLayoutFocusGet = BindingAdapters.getFocus(sideLayout);
            RtmpLiveStreamViewModel viewModel = PreLiveStreamBinding.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ObservableBoolean viewModelVisible = viewModel.isVisible;
                if ((viewModelVisible != null ? 1 : 0) != 0) {
                    viewModelVisible.set(sideLayoutFocusGet);
                }
            }
        }
    };
    /**
     * Copies the keyboard height reported for sideLayout into topLiveHeight. The next pass then
     * feeds that height back into isKeyboardShow for sideLayout and giftLayout.
     */
    private InverseBindingListener keyboardHeightChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int sideLayoutKeyboardHeightGet = BindingAdapters.getKeyboardHeight(sideLayout);
            RtmpLiveStreamViewModel viewModel = PreLiveStreamBinding.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ObservableInt viewModelTopLiveHeight = viewModel.topLiveHeight;
                if ((viewModelTopLiveHeight != null ? 1 : 0) != 0) {
                    viewModelTopLiveHeight.set(sideLayoutKeyboardHeightGet);
                }
            }
        }
    };
    /**
     * Copies the keyboard-shown flag reported for sideLayout into the view model's isMicOn, which
     * the isKeyboardShow call reads on the next pass.
     */
    private InverseBindingListener keyboardShowChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean sideLayoutKeyboardShowGet = BindingAdapters.getKeyboardShow(sideLayout);
            RtmpLiveStreamViewModel viewModel = PreLiveStreamBinding.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ObservableBoolean viewModelIsMicOn = viewModel.isMicOn;
                if ((viewModelIsMicOn != null ? 1 : 0) != 0) {
                    viewModelIsMicOn.set(sideLayoutKeyboardShowGet);
                }
            }
        }
    };
    /**
     * Copies sideLayout's measured size, as a width/height pair, into resolution. Resolution also
     * feeds setSize and startPreview, so a size report re-runs both.
     */
    private InverseBindingListener sizeChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            Pair<Integer, Integer> sideLayoutSizeGet = BindingAdapters.getSize(sideLayout);
            RtmpLiveStreamViewModel viewModel = PreLiveStreamBinding.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ObservableField<Pair<Integer, Integer>> viewModelResolution = viewModel.resolution;
                if ((viewModelResolution != null ? 1 : 0) != 0) {
                    viewModelResolution.set(sideLayoutSizeGet);
                }
            }
        }
    };
    /**
     * Copies the RtmpCamera1 held by cameraView into the view model's rtmpCamera field; installed
     * by setConnectCheckerRtmp. The resulting bit-0 change then re-runs startPreview.
     */
    private InverseBindingListener cameraChangedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            com.pedro.rtplibrary.rtmp.RtmpCamera1 cameraViewCameraGet = AutoOpenGLViewBindingAdapters.getCamera(cameraView);
            RtmpLiveStreamViewModel viewModel = PreLiveStreamBinding.this.viewModel;
            if ((viewModel != null ? 1 : 0) != 0) {
                ObservableField<com.pedro.rtplibrary.rtmp.RtmpCamera1> viewModelRtmpCamera = viewModel.rtmpCamera;
                if ((viewModelRtmpCamera != null ? 1 : 0) != 0) {
                    viewModelRtmpCamera.set(cameraViewCameraGet);
                }
            }
        }
    };
    // Bit set of bindings that still have to be applied
    private long mDirtyFlags = -1L;
    /**
     * Each of the four click listeners forwards to onItemClick with the fixed id it was created
     * with.
     */
    private final View.OnClickListener backClickListener;
    private final View.OnClickListener startClickListener;
    private final View.OnClickListener switchCameraClickListener;
    private final View.OnClickListener stopClickListener;

    /**
     * Public entry point: mapBindings walks the inflated tree and fills a 24-slot array using the
     * include and id tables above.
     */
    public PreLiveStreamBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private PreLiveStreamBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 18 is the number of observable local ids (0 to 17) that onFieldChange handles. Each
        // cast takes the slot that mapBindings assigned, so reordering the layout tables means
        // changing these indexes too.
        super(bindingComponent, root, 18,
                (Button) bindings[22],
                (Button) bindings[6],
                (LinearLayout) bindings[18],
                (RelativeLayout) bindings[11],
                (EditText) bindings[10],
                (EditText) bindings[15],
                (FrameLayout) bindings[23],
                (GiftViewAnimation) bindings[20],
                (RelativeLayout) bindings[4],
                (ImageView) bindings[17],
                (RelativeLayout) bindings[5],
                (LinearLayout) bindings[21],
                (LiveStreamHeaderBinding) bindings[13],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (PreLiveBinding) bindings[14],
                (RecyclerView) bindings[19],
                (RelativeLayout) bindings[0],
                (RelativeLayout) bindings[2],
                (ImageView) bindings[9],
                (View) bindings[3],
                (AutoFitOpenGLView) bindings[1],
                (AppCompatTextView) bindings[12],
                (WaveView) bindings[16]);
        // Bound views are located through their layout tags during mapBindings; the tags are
        // cleared once the views are captured.
        this.stopButton.setTag(null);
        this.topLayout.setTag(null);
        this.titleInput.setTag(null);
        this.divider.setTag(null);
        this.bottomLayout.setTag(null);
        this.switchCameraButton.setTag(null);
        this.flashButton.setTag(null);
        this.sideLayout.setTag(null);
        this.chatLayout.setTag(null);
        this.shareButton.setTag(null);
        this.giftLayout.setTag(null);
        this.cameraView.setTag(null);
        this.liveLabel.setTag(null);
        // Associates the root view with this binding object so it can be looked up from the view.
        setRootTag(root);
        // Ids used by onItemClick: 1 asks for permissions, 2 shares the stream link, 3 opens
        // controls, 4 starts streaming. Which button gets which listener is decided in
        // executeBindings.
        this.backClickListener = new ClickListener(this, 2);
        this.startClickListener = new ClickListener(this, 1);
        this.switchCameraClickListener = new ClickListener(this, 4);
        this.stopClickListener = new ClickListener(this, 3);
        // Runs last so the click listeners already exist when the first binding pass attaches them
        // to buttons.
        invalidateAll();
    }

    /**
     * Forces a full rebind of this binding and both nested bindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing leaves bit 21 (2097152) alone. Every mask in
            // executeBindings includes bit 21, so the next pass runs every block, including the
            // one-time listener setup.
            this.mDirtyFlags = 2097152;
        }
        // Nested bindings are invalidated too; executeBindingsOn at the end of executeBindings
        // then rebinds them in the same pass.
        this.bottomBar.invalidateAll();
        this.topBar.invalidateAll();
        requestRebind();
    }

    /**
     * Reports true if this binding has dirty bits or either nested binding has pending work. Only
     * the own flag read needs the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.bottomBar.hasPendingBindings()) {
            return true;
        }
        if (this.topBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches by variable id: 1 is the surface callback, 2 the click handler, 3 the view model.
     * A value of the wrong type throws ClassCastException. Unknown ids return false so the caller
     * knows this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setCallback((SurfaceHolder.Callback) variable);
        } else if (2 == variableId) {
            setClickHandler((RtmpClickHandlers) variable);
        } else if (3 == variableId) {
            setViewModel((RtmpLiveStreamViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 18 (262144). Only the initTextureView block (mask 2359296, bits 18 and 21) reads
     * it, so a new callback re-attaches the surface callback and touches nothing else.
     */
    public void setCallback(SurfaceHolder.Callback callback) {
        this.surfaceCallback = callback;
        synchronized (this) {
            this.mDirtyFlags |= 262144L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Sets bit 19, which no block in executeBindings tests. onItemClick reads actionHandler when a
     * click happens, so a new handler takes effect on the next click without a view update.
     */
    public void setClickHandler(RtmpClickHandlers actionHandler) {
        this.actionHandler = actionHandler;
        synchronized (this) {
            this.mDirtyFlags |= 524288L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Sets bit 20 (1048576), which is in every view-model mask. The next pass re-reads every
     * observable and moves each registration from the old view model to the new one.
     */
    public void setViewModel(RtmpLiveStreamViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1048576L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Local ids are the first argument of the updateRegistration calls in executeBindings. A true
     * result tells the base class a rebind is needed; false ignores the notification.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onCameraChanged((ObservableField<com.pedro.rtplibrary.rtmp.RtmpCamera1>) object, fieldId);
            case 1:
                return onReadyChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onKeyboardHeightChanged((ObservableInt) object, fieldId);
            case 3:
                return onViewerCountChanged((ObservableInt) object, fieldId);
            case 4:
                return onPreLiveBindingChanged((PreLiveBinding) object, fieldId);
            case 5:
                return onEditingChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onSoftKeyboardChanged((ObservableBoolean) object, fieldId);
            case 7:
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 8:
                return onHeaderVisibilityChanged((ObservableBoolean) object, fieldId);
            case 9:
                return onPointChanged((ObservableField<Point>) object, fieldId);
            case 10:
                return onKeyboardShowChanged((ObservableBoolean) object, fieldId);
            case 11:
                return onHeaderChanged((LiveStreamHeaderBinding) object, fieldId);
            case 12:
                return onRecordingChanged((ObservableBoolean) object, fieldId);
            case 13:
                return onSizeChanged((ObservableField<Pair<Integer, Integer>>) object, fieldId);
            case 14:
                return onAlphaChanged((ObservableFloat) object, fieldId);
            case 15:
                return onUrlChanged((ObservableField<String>) object, fieldId);
            case 16:
                return onFocusChanged((ObservableBoolean) object, fieldId);
            case 17:
                return onOverlayChanged((ObservableBoolean) object, fieldId);
            // Ids outside 0 to 17 are never registered by this class, so they are ignored.
            default:
                return false;
        }
    }

    /**
     * Field id 0 signals a change to the whole observable, which is what set() on ObservableField,
     * ObservableBoolean, ObservableInt and ObservableFloat reports. It marks bit 0, one of the
     * bits that re-run the startPreview block. Any other field id is ignored.
     */
    private boolean onCameraChanged(ObservableField<com.pedro.rtplibrary.rtmp.RtmpCamera1> viewModelRtmpCamera, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 1 drives the isReady block (mask 3145730): titleInput visibility and visibility of three
     * buttons.
     */
    private boolean onReadyChanged(ObservableBoolean viewModelIsReady, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 2 (value 4) shares mask 3146756 with bit 10, so a height change also re-reads isMicOn,
     * because isKeyboardShow takes both values.
     */
    private boolean onKeyboardHeightChanged(ObservableInt viewModelTopLiveHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 3 (value 8) re-runs the online-count block that sets chatLayout visibility and the
     * liveLabel text.
     */
    private boolean onViewerCountChanged(ObservableInt viewModelViewerCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 4 (value 16) appears in no mask in executeBindings, so this change only leads to a pass
     * in which the nested executeBindingsOn calls do the work.
     */
    private boolean onPreLiveBindingChanged(PreLiveBinding topBar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 5 (value 32) drives the enabled state of titleInput and switchCameraButton from
     * isCommentCooldown.
     */
    private boolean onEditingChanged(ObservableBoolean viewModelIsCommentCooldown, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 6 (value 64) re-runs showSoftKeyboard on titleInput with isPhotoSelected.
     */
    private boolean onSoftKeyboardChanged(ObservableBoolean viewModelIsPhotoSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 7 (value 128) drives topLayout visibility from isCountdownVisible.
     */
    private boolean onLoadingChanged(ObservableBoolean viewModelIsCountdownVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8 (value 256) drives divider visibility from isViewerLoading.
     */
    private boolean onHeaderVisibilityChanged(ObservableBoolean viewModelIsViewerLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 9 (value 512) is one of the four bits in the startPreview mask 3158529, so a new video
     * size restarts the preview call.
     */
    private boolean onPointChanged(ObservableField<Point> viewModelVideoSize, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 10 (value 1024) feeds isKeyboardShow for sideLayout and giftLayout.
     */
    private boolean onKeyboardShowChanged(ObservableBoolean viewModelIsMicOn, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        }
        return false;
    }

    /**
     * Like bit 4, bit 11 (value 2048) is in no executeBindings mask; only the nested bindings
     * react in the pass that follows.
     */
    private boolean onHeaderChanged(LiveStreamHeaderBinding header, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= (long)2048;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 12 (value 4096) feeds both startPreview and setKeyboardChangeListener, whose masks
     * 3158529 and 3149824 both contain it.
     */
    private boolean onRecordingChanged(ObservableBoolean viewModelIsRecording, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 13 (value 8192) re-runs setSize on sideLayout and the startPreview call.
     */
    private boolean onSizeChanged(ObservableField<Pair<Integer, Integer>> viewModelResolution, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 14 (value 16384) re-applies the zoomLevel value as alpha on titleInput and sideLayout.
     */
    private boolean onAlphaChanged(ObservableFloat viewModelAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 15 (value 32768) re-applies commentInput as titleInput's text.
     */
    private boolean onUrlChanged(ObservableField<String> viewModelUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32768;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 16 (value 65536) re-runs requestFocus on titleInput and sideLayout with isVisible.
     */
    private boolean onFocusChanged(ObservableBoolean viewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 65536;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 17 (value 131072) drives the visibility of topBar's root view from isPreviewVisible.
     */
    private boolean onOverlayChanged(ObservableBoolean viewModelIsPreviewVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 131072;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. First it reads and registers each observable whose dirty bit is set,
     * turning values into visibilities, text and flags. Then it pushes those values into views,
     * block by block, under the same masks. Each mask combines the observable's own bit with bit
     * 20 (new view model) and bit 21 (full invalidation).
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags2 = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Fields are copied to locals once so the whole pass uses one consistent set of variables.
        SurfaceHolder.Callback callback = this.surfaceCallback;
        RtmpClickHandlers actionHandler = this.actionHandler;
        RtmpLiveStreamViewModel viewModel2 = this.viewModel;
        ConnectCheckerRtmp viewModelOnConnectCheckerRtmp;
        int viewerCountVisibility;
        com.pedro.rtplibrary.rtmp.RtmpCamera1 viewModelRtmpCameraGet;
        TextView.OnEditorActionListener viewModelOnEditActionListener;
        boolean viewModelIsRecordingGet;
        boolean viewModelIsPhotoSelectedGet;
        String viewerCountText;
        float viewModelAlphaGet;
        String viewModelUrlGet;
        boolean viewModelVisibleGet;
        int countdownVisibility;
        Point viewModelVideoSizeGet;
        boolean messageEnabled;
        int previewVisibility;
        int loadingVisibility;
        int messageVisibility;
        int controlsVisibility;
        Pair<Integer, Integer> viewModelResolutionGet;
        boolean viewModelIsMicOnGet;
        int viewModelTopLiveHeightGet;
        // 3405807 covers bits 0 to 17 except 4 and 11, plus bits 20 and 21, which is every
        // view-model-related bit. If none is set, every derived value takes the defaults in the
        // else branch.
        if ((dirtyFlags2 & 3405807L) != 0) {
            // 3158529 combines bits 0, 9, 12 and 13 with bits 20 and 21, the four observables that
            // startPreview and setSize consume.
            if ((dirtyFlags2 & 3158529L) != 0) {
                ObservableField<com.pedro.rtplibrary.rtmp.RtmpCamera1> viewModelRtmpCamera;
                ObservableField<Point> viewModelVideoSize;
                ObservableBoolean viewModelIsRecording;
                ObservableField<Pair<Integer, Integer>> viewModelResolution;
                if (viewModel2 != null) {
                    viewModelRtmpCamera = viewModel2.rtmpCamera;
                    viewModelVideoSize = viewModel2.videoSize;
                    viewModelIsRecording = viewModel2.isStreamPending;
                    viewModelResolution = viewModel2.resolution;
                } else {
                    viewModelRtmpCamera = null;
                    viewModelVideoSize = null;
                    viewModelIsRecording = null;
                    viewModelResolution = null;
                }
                // Passing null drops any earlier registration under that id; a non-null observable
                // is subscribed so that its set() arrives in onFieldChange with this id.
                updateRegistration(0, viewModelRtmpCamera);
                updateRegistration(9, viewModelVideoSize);
                updateRegistration(12, viewModelIsRecording);
                updateRegistration(13, viewModelResolution);
                // A missing view model or field yields null or false here, and those defaults are
                // what startPreview then receives.
                viewModelRtmpCameraGet = viewModelRtmpCamera != null ? viewModelRtmpCamera.get() : null;
                viewModelVideoSizeGet = viewModelVideoSize != null ? viewModelVideoSize.get() : null;
                viewModelIsRecordingGet = viewModelIsRecording != null ? viewModelIsRecording.get() : false;
                if (viewModelResolution != null) {
                    viewModelResolutionGet = viewModelResolution.get();
                } else {
                    viewModelResolutionGet = null;
                }
            } else {
                viewModelRtmpCameraGet = null;
                viewModelVideoSizeGet = null;
                viewModelResolutionGet = null;
                viewModelIsRecordingGet = false;
            }
            // Example: isReady true gives controlsVisibility 8 (GONE) and messageVisibility 0
            // (VISIBLE), so titleInput shows and the three buttons hide. False gives the reverse.
            // A missing field counts as false.
            if ((dirtyFlags2 & 3145730L) != 0) {
                ObservableBoolean viewModelIsReady;
                if (viewModel2 != null) {
                    viewModelIsReady = viewModel2.isReady;
                } else {
                    viewModelIsReady = null;
                }
                updateRegistration(1, viewModelIsReady);
                boolean viewModelIsReadyGet = viewModelIsReady != null ? viewModelIsReady.get() : false;
                if ((dirtyFlags2 & 3145730L) != 0) {
                    if (viewModelIsReadyGet) {
                        dirtyFlags2 = dirtyFlags2 | 8388608L | 33554432L;
                    } else {
                        dirtyFlags2 = dirtyFlags2 | 4194304L | 16777216L;
                    }
                }
                controlsVisibility = viewModelIsReadyGet ? 8 : 0;
                messageVisibility = viewModelIsReadyGet ? 0 : 8;
            } else {
                messageVisibility = 0;
                controlsVisibility = 0;
            }
            // topLiveHeight and isMicOn are read together because isKeyboardShow takes both; a
            // missing field gives 0 and false.
            if ((dirtyFlags2 & 3146756L) != 0) {
                ObservableInt viewModelTopLiveHeight;
                ObservableBoolean viewModelIsMicOn;
                if (viewModel2 != null) {
                    viewModelTopLiveHeight = viewModel2.topLiveHeight;
                    viewModelIsMicOn = viewModel2.isMicOn;
                } else {
                    viewModelTopLiveHeight = null;
                    viewModelIsMicOn = null;
                }
                updateRegistration(2, viewModelTopLiveHeight);
                updateRegistration(10, viewModelIsMicOn);
                viewModelTopLiveHeightGet = viewModelTopLiveHeight != null ? viewModelTopLiveHeight.get() : 0;
                viewModelIsMicOnGet = viewModelIsMicOn != null ? viewModelIsMicOn.get() : false;
            } else {
                viewModelTopLiveHeightGet = 0;
                viewModelIsMicOnGet = false;
            }
            // Example: onlineCount 0 gives noViewers true, so chatLayout becomes VISIBLE and
            // liveLabel reads "0". A count of 5 hides chatLayout (8) and sets the label to "5". A
            // missing field is treated as 0.
            if ((dirtyFlags2 & 3145736L) != 0) {
                ObservableInt viewModelViewerCount;
                if (viewModel2 != null) {
                    viewModelViewerCount = viewModel2.onlineCount;
                } else {
                    viewModelViewerCount = null;
                }
                updateRegistration(3, viewModelViewerCount);
                int viewerCountGet;
                if (viewModelViewerCount != null) {
                    viewerCountGet = viewModelViewerCount.get();
                } else {
                    viewerCountGet = 0;
                }
                boolean noViewers;
                if (viewerCountGet < 1) {
                    noViewers = true;
                } else {
                    noViewers = false;
                }
                // String.valueOf puts the raw count in the label without any formatting.
                viewerCountText = String.valueOf(viewerCountGet);
                if ((dirtyFlags2 & 3145736L) != 0) {
                    if (noViewers) {
                        dirtyFlags2 |= 2147483648L;
                    } else {
                        dirtyFlags2 |= 1073741824L;
                    }
                }
                if (!noViewers) {
                    viewerCountVisibility = 8;
                } else {
                    viewerCountVisibility = 0;
                }
            } else {
                viewerCountText = null;
                viewerCountVisibility = 0;
            }
            // These two depend only on bits 20 and 21, so they are passed again only on a new view
            // model or a full invalidation. The view model itself serves as the
            // ConnectCheckerRtmp.
            if ((dirtyFlags2 & 3145728L) != 0 && viewModel2 != null) {
                viewModelOnConnectCheckerRtmp = viewModel2;
                viewModelOnEditActionListener = viewModel2.getEditorActionListener();
            } else {
                viewModelOnConnectCheckerRtmp = null;
                viewModelOnEditActionListener = null;
            }
            if ((dirtyFlags2 & 3145760L) != 0) {
                ObservableBoolean viewModelIsCommentCooldownField;
                if (viewModel2 != null) {
                    viewModelIsCommentCooldownField = viewModel2.isCommentCooldown;
                } else {
                    viewModelIsCommentCooldownField = null;
                }
                updateRegistration(5, viewModelIsCommentCooldownField);
                // Sending is enabled unless isCommentCooldown is true; a missing field leaves it
                // enabled.
                messageEnabled = viewModelIsCommentCooldownField != null ? !viewModelIsCommentCooldownField.get() : true;
            } else {
                messageEnabled = false;
            }
            // isPhotoSelected is passed straight to showSoftKeyboard; a missing field gives false.
            if ((dirtyFlags2 & 3145792L) != 0) {
                ObservableBoolean viewModelIsPhotoSelectedField;
                if (viewModel2 != null) {
                    viewModelIsPhotoSelectedField = viewModel2.isPhotoSelected;
                } else {
                    viewModelIsPhotoSelectedField = null;
                }
                updateRegistration(6, viewModelIsPhotoSelectedField);
                viewModelIsPhotoSelectedGet = viewModelIsPhotoSelectedField != null ? viewModelIsPhotoSelectedField.get() : false;
            } else {
                viewModelIsPhotoSelectedGet = false;
            }
            // topLayout is shown only while isCountdownVisible is true; false or a missing field
            // gives 8 (GONE).
            if ((dirtyFlags2 & 3145856L) != 0) {
                ObservableBoolean viewModelIsCountdownVisibleField;
                if (viewModel2 != null) {
                    viewModelIsCountdownVisibleField = viewModel2.isCountdownVisible;
                } else {
                    viewModelIsCountdownVisibleField = null;
                }
                updateRegistration(7, viewModelIsCountdownVisibleField);
                boolean viewModelIsCountdownVisibleGet = viewModelIsCountdownVisibleField != null ? viewModelIsCountdownVisibleField.get() : false;
                if ((dirtyFlags2 & 3145856L) != 0) {
                    if (viewModelIsCountdownVisibleGet) {
                        dirtyFlags2 |= 134217728L;
                    } else {
                        dirtyFlags2 |= 67108864L;
                    }
                }
                if (!viewModelIsCountdownVisibleGet) {
                    countdownVisibility = 8;
                } else {
                    countdownVisibility = 0;
                }
            } else {
                countdownVisibility = 0;
            }
            // divider is shown only while isViewerLoading is true, following the same true-to-0,
            // false-to-8 rule.
            if ((dirtyFlags2 & 3145984L) != 0) {
                ObservableBoolean viewModelIsViewerLoadingField;
                if (viewModel2 != null) {
                    viewModelIsViewerLoadingField = viewModel2.isViewerLoading;
                } else {
                    viewModelIsViewerLoadingField = null;
                }
                updateRegistration(8, viewModelIsViewerLoadingField);
                boolean viewModelIsViewerLoadingGet = viewModelIsViewerLoadingField != null ? viewModelIsViewerLoadingField.get() : false;
                if ((dirtyFlags2 & 3145984L) != 0) {
                    if (viewModelIsViewerLoadingGet) {
                        dirtyFlags2 |= 8589934592L;
                    } else {
                        dirtyFlags2 |= 4294967296L;
                    }
                }
                if (!viewModelIsViewerLoadingGet) {
                    loadingVisibility = 8;
                } else {
                    loadingVisibility = 0;
                }
            } else {
                loadingVisibility = 0;
            }
            // A missing view model or field gives 0.0f, and that value is still applied as alpha
            // by the block at 813.
            if ((dirtyFlags2 & 3162112L) != 0) {
                ObservableFloat viewModelAlphaField;
                if (viewModel2 != null) {
                    viewModelAlphaField = viewModel2.zoomLevel;
                } else {
                    viewModelAlphaField = null;
                }
                updateRegistration(14, viewModelAlphaField);
                viewModelAlphaGet = viewModelAlphaField != null ? viewModelAlphaField.get() : 0.0f;
            } else {
                viewModelAlphaGet = 0.0f;
            }
            // commentInput's value may be null; setText then receives null.
            if ((dirtyFlags2 & 3178496L) != 0) {
                ObservableField<String> viewModelUrlField;
                if (viewModel2 != null) {
                    viewModelUrlField = viewModel2.commentInput;
                } else {
                    viewModelUrlField = null;
                }
                updateRegistration(15, viewModelUrlField);
                viewModelUrlGet = viewModelUrlField != null ? viewModelUrlField.get() : null;
            } else {
                viewModelUrlGet = null;
            }
            // isVisible is the flag passed to requestFocus; a missing field gives false.
            if ((dirtyFlags2 & 3211264L) != 0) {
                ObservableBoolean viewModelVisibleField;
                if (viewModel2 != null) {
                    viewModelVisibleField = viewModel2.isVisible;
                } else {
                    viewModelVisibleField = null;
                }
                updateRegistration(16, viewModelVisibleField);
                viewModelVisibleGet = viewModelVisibleField != null ? viewModelVisibleField.get() : false;
            } else {
                viewModelVisibleGet = false;
            }
            // topBar's root is visible (0) only while isPreviewVisible is true, and gone (8)
            // otherwise.
            if ((dirtyFlags2 & 3276800L) != 0) {
                ObservableBoolean viewModelIsPreviewVisibleField;
                if (viewModel2 != null) {
                    viewModelIsPreviewVisibleField = viewModel2.isPreviewVisible;
                } else {
                    viewModelIsPreviewVisibleField = null;
                }
                updateRegistration(17, viewModelIsPreviewVisibleField);
                boolean viewModelIsPreviewVisibleGet = viewModelIsPreviewVisibleField != null ? viewModelIsPreviewVisibleField.get() : false;
                if ((dirtyFlags2 & 3276800L) != 0) {
                    if (viewModelIsPreviewVisibleGet) {
                        dirtyFlags2 |= 536870912L;
                    } else {
                        dirtyFlags2 |= 268435456L;
                    }
                }
                previewVisibility = viewModelIsPreviewVisibleGet ? 0 : 8;
            } else {
                previewVisibility = 0;
            }
        } else {
            // These defaults are never applied: every view block below except the bit-18 and
            // bit-21-only ones needs a bit from the outer mask, and that mask was not hit here.
            viewModelResolutionGet = null;
            viewModelOnEditActionListener = null;
            viewModelUrlGet = null;
            viewModelOnConnectCheckerRtmp = null;
            viewModelRtmpCameraGet = null;
            viewModelVideoSizeGet = null;
            viewerCountText = null;
            countdownVisibility = 0;
            viewModelAlphaGet = 0.0f;
            viewModelVisibleGet = false;
            viewModelIsPhotoSelectedGet = false;
            messageEnabled = false;
            controlsVisibility = 0;
            loadingVisibility = 0;
            messageVisibility = 0;
            previewVisibility = 0;
            viewModelIsRecordingGet = false;
            viewModelIsMicOnGet = false;
            viewModelTopLiveHeightGet = 0;
            viewerCountVisibility = 0;
        }
        // Bit 21 alone is set only by invalidateAll or by the initial all-ones value, so the
        // listeners and watchers here are attached once per full invalidation rather than on every
        // change.
        if ((dirtyFlags2 & 2097152L) != 0) {
            // Wiring by id: stopButton sends id 1, switchCameraButton id 2, flashButton id 3 and
            // shareButton id 4, each dispatched in onItemClick.
            this.stopButton.setOnClickListener(this.startClickListener);
            // Only the after-change inverse listener is given, so each edit of titleInput calls
            // urlChangedListener.
            TextViewBindingAdapter.setTextWatcher(this.titleInput, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                    this.urlChangedListener);
            this.switchCameraButton.setOnClickListener(this.backClickListener);
            this.flashButton.setOnClickListener(this.stopClickListener);
            // sideLayout then reports size changes through sizeChangedListener into resolution.
            BindingAdapters.notifySizeChanged(this.sideLayout, this.sizeChangedListener);
            this.shareButton.setOnClickListener(this.switchCameraClickListener);
        }
        // Visibility was worked out in the isCountdownVisible block above.
        if ((dirtyFlags2 & 3145856L) != 0) {
            this.topLayout.setVisibility(countdownVisibility);
        }
        // The same zoomLevel value is applied as alpha to both views.
        if ((dirtyFlags2 & 3162112L) != 0) {
            BindingAdapters.setAlpha(this.titleInput, viewModelAlphaGet);
            BindingAdapters.setAlpha(this.sideLayout, viewModelAlphaGet);
        }
        // Both views get the same isVisible flag for requestFocus.
        if ((dirtyFlags2 & 3211264L) != 0) {
            BindingAdapters.requestFocus(this.titleInput, viewModelVisibleGet);
            BindingAdapters.requestFocus(this.sideLayout, viewModelVisibleGet);
        }
        // cameraChangedListener lets the adapter push the camera it creates back into rtmpCamera,
        // which then marks bit 0 and re-runs startPreview.
        if ((dirtyFlags2 & 3145728L) != 0) {
            BindingAdapters.setOnEditorActionListener(this.titleInput, viewModelOnEditActionListener);
            AutoOpenGLViewBindingAdapters.setConnectCheckerRtmp(this.cameraView, viewModelOnConnectCheckerRtmp, this.cameraChangedListener);
        }
        // The soft keyboard follows isPhotoSelected.
        if ((dirtyFlags2 & 3145792L) != 0) {
            BindingAdapters.showSoftKeyboard(this.titleInput, viewModelIsPhotoSelectedGet);
        }
        // titleInput and switchCameraButton are enabled or disabled together by the cooldown
        // state.
        if ((dirtyFlags2 & 3145760L) != 0) {
            this.titleInput.setEnabled(messageEnabled);
            this.switchCameraButton.setEnabled(messageEnabled);
        }
        // Pushes commentInput into titleInput; the adapter skips unchanged text, so the watcher's
        // write-back does not loop.
        if ((dirtyFlags2 & 3178496L) != 0) {
            TextViewBindingAdapter.setText(this.titleInput, viewModelUrlGet);
        }
        // titleInput follows messageVisibility; the other three buttons share controlsVisibility,
        // so they are always shown or hidden together, opposite to titleInput.
        if ((dirtyFlags2 & 3145730L) != 0) {
            this.titleInput.setVisibility(messageVisibility);
            this.switchCameraButton.setVisibility(controlsVisibility);
            this.flashButton.setVisibility(controlsVisibility);
            this.shareButton.setVisibility(controlsVisibility);
        }
        // Shown only while the viewer list is loading.
        if ((dirtyFlags2 & 3145984L) != 0) {
            this.divider.setVisibility(loadingVisibility);
        }
        // Hides or shows the whole nested topBar layout, not just a single view inside it.
        if ((dirtyFlags2 & 3276800L) != 0) {
            this.topBar.getRoot().setVisibility(previewVisibility);
        }
        // 3153920 is bit 13 plus bits 20 and 21, so only a resolution change or a new view model
        // resizes sideLayout.
        if ((dirtyFlags2 & 3153920L) != 0) {
            BindingAdapters.setSize(this.sideLayout, viewModelResolutionGet);
        }
        // 3149824 is bit 12 plus bits 20 and 21. Whenever isStreamPending changes, the keyboard
        // listener is installed again with the four inverse listeners that write zoomLevel,
        // topLiveHeight, isVisible and isMicOn.
        if ((dirtyFlags2 & 3149824L) != 0) {
            BindingAdapters.setKeyboardChangeListener(this.sideLayout, viewModelIsRecordingGet, this.alphaChangedListener, this.keyboardHeightChangedListener, this.focusChangedListener, this.keyboardShowChangedListener);
        }
        // Both layouts get the same keyboard state and height.
        if ((dirtyFlags2 & 3146756L) != 0) {
            BindingAdapters.isKeyboardShow(this.sideLayout, viewModelIsMicOnGet, viewModelTopLiveHeightGet);
            BindingAdapters.isKeyboardShow(this.giftLayout, viewModelIsMicOnGet, viewModelTopLiveHeightGet);
        }
        // liveLabel shows the count; chatLayout is visible only when the count is below 1.
        if ((dirtyFlags2 & 3145736L) != 0) {
            this.chatLayout.setVisibility(viewerCountVisibility);
            TextViewBindingAdapter.setText(this.liveLabel, viewerCountText);
        }
        // 2359296 is bit 18 plus bit 21, so the surface callback is attached when setCallback runs
        // or on full invalidation. In the same pass this happens before startPreview.
        if ((dirtyFlags2 & 2359296L) != 0) {
            AutoOpenGLViewBindingAdapters.initTextureView(this.cameraView, callback);
        }
        // Runs whenever the camera, video size, isStreamPending or resolution changes, with
        // whatever values were read above, including nulls when the view model is missing.
        if ((dirtyFlags2 & 3158529L) != 0) {
            AutoOpenGLViewBindingAdapters.startPreview(this.cameraView, viewModelRtmpCameraGet, 1, viewModelIsRecordingGet, viewModelResolutionGet, viewModelVideoSizeGet);
        }
        // Nested bindings run last, so their own pending changes are applied in the same pass as
        // this one.
        executeBindingsOn(this.bottomBar);
        executeBindingsOn(this.topBar);
    }

    /**
     * Reads actionHandler and viewModel at click time, so the newest values set through the
     * setters are used. A null handler makes every click a no-op.
     */
    @Override
    public final void onItemClick(int sourceId, View view) {
        switch (sourceId) {
            // Id 1 asks the handler to request permissions, passing the view model even if it is
            // null.
            case 1: {
                RtmpClickHandlers actionHandler = this.actionHandler;
                RtmpLiveStreamViewModel rtmpViewModel = this.viewModel;
                if ((actionHandler != null ? 1 : 0) != 0) {
                    actionHandler.requestPermissions(view, rtmpViewModel);
                }
                break;
            }
            // Id 2 passes the view model, possibly null, to shareStreamLink.
            case 2: {
                RtmpClickHandlers actionHandler2 = this.actionHandler;
                RtmpLiveStreamViewModel rtmpViewModel2 = this.viewModel;
                if ((actionHandler2 != null ? 1 : 0) != 0) {
                    actionHandler2.shareStreamLink(view, rtmpViewModel2);
                }
                break;
            }
            // Id 3 passes the view model, possibly null, to openControls.
            case 3: {
                RtmpClickHandlers actionHandler3 = this.actionHandler;
                RtmpLiveStreamViewModel rtmpViewModel3 = this.viewModel;
                if ((actionHandler3 != null ? 1 : 0) != 0) {
                    actionHandler3.openControls(view, rtmpViewModel3);
                }
                break;
            }
            // Id 4 also needs a view model whose rtmpCamera field exists; without one the click is
            // ignored.
            case 4: {
                RtmpClickHandlers actionHandler4 = this.actionHandler;
                RtmpLiveStreamViewModel rtmpViewModel4 = this.viewModel;
                if ((actionHandler4 != null ? 1 : 0) != 0 && (rtmpViewModel4 != null ? 1 : 0) != 0) {
                    ObservableField<com.pedro.rtplibrary.rtmp.RtmpCamera1> rtmpViewModelRtmpCamera = rtmpViewModel4.rtmpCamera;
                    if ((rtmpViewModelRtmpCamera != null ? 1 : 0) != 0) {
                        // The camera passed here is the field's current value and may itself be
                        // null.
                        actionHandler4.startStreaming(view, rtmpViewModelRtmpCamera.get());
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
