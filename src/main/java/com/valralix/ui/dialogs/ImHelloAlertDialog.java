package com.valralix.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.R;
import com.valralix.utils.ImageUtils;

/**
 * Asks the user to confirm an action on another user (unfollow, unfriend, cancel a request),
 * showing that user's avatar and name above the question. Only the positive button calls
 * onConfirm; the negative button calls onDismiss; a tap outside or back just closes it.
 */
public class ImHelloAlertDialog extends CancelableDialogFragment {

    private String title;
    private String message;
    private String avatar;
    private DialogCallback callback;

    /**
     * Fields are set directly rather than through an arguments Bundle, like the other dialogs.
     */
    public static ImHelloAlertDialog newInstance(String title, String message, String avatar, DialogCallback callback) {
        ImHelloAlertDialog dialog = new ImHelloAlertDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.avatar = avatar;
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_im_hello_alert, container, false);
        ImageView ivAvatar = rootView.findViewById(R.id.iv_avatar);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvMessage = rootView.findViewById(R.id.tv_message);
        ImageUtils.setImageUrl(getActivity(), ivAvatar, avatar);
        tvTitle.setText(title);
        tvMessage.setText(message);
        rootView.findViewById(R.id.tv_negative).setOnClickListener(this::onButtonClicked);
        rootView.findViewById(R.id.tv_positive).setOnClickListener(this::onButtonClicked);
        return rootView;
    }

    private void onButtonClicked(View v) {
        // Dismissed first, so the callback may open another dialog.
        dismiss();
        if (callback == null) return;
        if (v.getId() == R.id.tv_positive) {
            callback.onConfirm();
        } else {
            callback.onDismiss();
        }
    }
}
