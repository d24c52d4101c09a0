/*
 * Offers a choice between taking a photo and picking one from the gallery for a cover image, then
 * reports that choice to a listener and closes. The factories record the mode and an optional
 * custom title both on fields and in the arguments bundle. onCreate reads them back from the
 * arguments, so they return after recreation, while the listener is held only in a field.
 * onCreateView picks the default title from the mode, lets a non-empty custom title replace it and
 * shows the extra message only in add mode.
 */
package com.valralix.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;

public class CoverDialogFragment extends CancelableDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    /**
     * True selects the add title and shows the message line; false selects the change title and
     * hides the message line.
     */
    private boolean addMode = false;
    /**
     * Not stored in the arguments, so it is null after recreation, and taps then only dismiss.
     */
    private OnCoverActionListener listener;
    private String customTitle;
    private static final String ARG_ADD_MODE = "add_mode";
    private static final String ARG_CUSTOM_TITLE = "custom_title";

    public static CoverDialogFragment newInstance(boolean addMode, OnCoverActionListener listener) {
        CoverDialogFragment frag = new CoverDialogFragment();
        frag.addMode = addMode;
        Bundle args = new Bundle();
        args.putBoolean(ARG_ADD_MODE, addMode);
        frag.setArguments(args);
        frag.listener = listener;
        return frag;
    }

    /**
     * Same as newInstance plus a title that, when non-empty, replaces the mode's default.
     */
    public static CoverDialogFragment newInstanceWithTitle(boolean addMode, String customTitle, OnCoverActionListener listener) {
        CoverDialogFragment frag = new CoverDialogFragment();
        frag.addMode = addMode;
        frag.customTitle = customTitle;
        Bundle args = new Bundle();
        args.putBoolean(ARG_ADD_MODE, addMode);
        args.putString(ARG_CUSTOM_TITLE, customTitle);
        frag.setArguments(args);
        frag.listener = listener;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_cover, container, false);
        ButterKnife.bind(this, view);
        // Example: with addMode true and customTitle null, the add title stays and the message is
        // visible.
        tvTitle.setText(addMode ? R.string.add_a_cover_photo : R.string.change_your_cover_photo);
        if (customTitle != null && !customTitle.isEmpty()) {
            tvTitle.setText(customTitle);
        }
        tvMessage.setVisibility(addMode ? View.VISIBLE : View.GONE);
        return view;
    }

    @OnClick({R.id.tv_take_photo, R.id.tv_select_from_gallery})
    public void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_take_photo:
                if (listener != null) listener.onTakePhoto();
                break;
            case R.id.tv_select_from_gallery:
                if (listener != null) listener.onSelectFromGallery();
                break;
        }
        // Dismisses after either tap, whether or not a listener is set.
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        Bundle args = getArguments();
        if (args != null) {
            // Argument values take priority, with the current fields as fallbacks, so a recreated
            // dialog keeps its mode and title.
            addMode = args.getBoolean(ARG_ADD_MODE, addMode);
            customTitle = args.getString(ARG_CUSTOM_TITLE, customTitle);
        }
    }

    /**
     * One of the two callbacks runs per tap, just before dismissal.
     */
    public interface OnCoverActionListener {
        void onTakePhoto();

        void onSelectFromGallery();
    }
}
