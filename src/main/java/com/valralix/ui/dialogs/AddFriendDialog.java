/*
 * Shows a full-screen, title-less dialog with a user's avatar, name and a message box, then
 * reports the typed text or a cancel to an AddFriendListener before closing. newInstance passes in
 * the user, an optional hint message and the listener as plain fields. onCreateView binds the
 * views through ButterKnife and fills them, and onButtonClicked handles both buttons.
 */
package com.valralix.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.utils.ImageUtils;
import com.valralix.utils.KeyboardUtils;

public class AddFriendDialog extends CancelableDialogFragment {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_message)
    EditText edtMessage;

    UserModel user;
    String message;
    private AddFriendListener listener;

    /**
     * Fields are set directly rather than through an arguments Bundle, so a dialog that the
     * system recreates without its user closes itself.
     */
    public static AddFriendDialog newInstance(UserModel user, AddFriendListener listener) {
        AddFriendDialog dialog = new AddFriendDialog();
        dialog.user = user;
        dialog.listener = listener;

        return dialog;
    }

    /**
     * Works like the two-argument form, but message becomes the input's hint text, not its
     * content, so onSubmit only receives what the user types.
     */
    public static AddFriendDialog newInstance(UserModel user, String message, AddFriendListener listener) {
        AddFriendDialog dialog = new AddFriendDialog();
        dialog.user = user;
        dialog.message = message;
        dialog.listener = listener;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (user == null) {
            // Recreated by the system without its user: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        View rootView = inflater.inflate(R.layout.dialog_add_friend, container, false);
        ButterKnife.bind(this, rootView);

        ImageUtils.setImageUrl(getActivity(), ivAvatar, user.avatar);
        tvTitle.setText(user.username);
        // An empty or null message keeps the layout's own hint.
        if (!TextUtils.isEmpty(message)) {
            edtMessage.setHint(message);
        }

        // Touches on the root view go through handleTouch, so a tap outside the input can close
        // the keyboard.
        rootView.setOnTouchListener((v, event) -> handleTouch(v, event));

        return rootView;
    }

    /**
     * Consumes only an ACTION_DOWN that arrives while the soft keyboard is showing, and hides the
     * keyboard; every other event returns false so normal touch handling continues.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!KeyboardUtils.isKeyboardShow(getActivity())) {
                    return false;
                }

                KeyboardUtils.hideSoftKeyboard(edtMessage);
                return true;
            }

            default:
                return false;
        }
    }

    /**
     * Both buttons notify the listener if one is set, clear the input, hide the keyboard and
     * dismiss; the submitted text is passed as typed, so it can be empty.
     */
    @OnClick({R.id.tv_negative, R.id.tv_positive})
    public void onButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_negative: {
                if (listener != null) {
                    listener.onCancel();
                }
                edtMessage.setText("");
                break;
            }

            case R.id.tv_positive: {
                if (listener != null) {
                    listener.onSubmit(edtMessage.getText().toString());
                }
                edtMessage.setText("");
                break;
            }
        }

        KeyboardUtils.hideSoftKeyboard(edtMessage);

        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullDialogTheme);
    }

    public interface AddFriendListener {
        void onSubmit(String message);
        void onCancel();
    }
}
