package com.valralix.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.utils.ImageUtils;

/**
 * Shows a friend request received from the given user, with the message they sent, and lets the
 * user accept it. Confirm calls onConfirm. Any other way of closing it (decline, a tap outside,
 * back) calls onDismiss, which declines the request; the callback gets exactly one of the two.
 */
public class FriendRequestConfirmDialog extends CancelableDialogFragment {

    private UserModel user;
    private DialogCallback callback;
    private boolean answered;

    public static FriendRequestConfirmDialog newInstance(UserModel user, DialogCallback callback) {
        FriendRequestConfirmDialog dialog = new FriendRequestConfirmDialog();
        dialog.user = user;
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
        if (user == null) {
            // Recreated by the system without its user: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_friend_request_confirm, container, false);
        ImageView ivAvatar = rootView.findViewById(R.id.iv_avatar);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        TextView tvMessage = rootView.findViewById(R.id.tv_message);
        ImageUtils.setImageUrl(getActivity(), ivAvatar, user.avatar);
        // The sender's name is user input, so it is escaped before it goes into the HTML text.
        tvTitle.setText(Html.fromHtml(getString(R.string.friends_request_html, TextUtils.htmlEncode(String.valueOf(user.username)))));
        // The message typed with the request, when there is one.
        if (TextUtils.isEmpty(user.requestedMessage)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(user.requestedMessage);
        }
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(v -> answer(true));
        rootView.findViewById(R.id.btn_decline).setOnClickListener(v -> answer(false));
        return rootView;
    }

    private void answer(boolean accepted) {
        answered = true;
        dismiss();
        if (callback == null) return;
        if (accepted) {
            callback.onConfirm();
        } else {
            callback.onDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside: declined, once.
        if (!answered) {
            answered = true;
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }
}
