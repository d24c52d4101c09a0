/*
 * Wires a MessengerChatFragment to its inflated view hierarchy. The constructor looks up each
 * required view by id and assigns it to the fragment's fields. Clicks on the add-image, send, more
 * and back views go to the fragment's onClick, and touches on the chat list go to its onTouch. The
 * binding keeps its own references to those five listener-bearing views so that unbind can detach
 * their listeners later. unbind nulls the fragment's bound fields and listeners, and calling it
 * again throws because the fragment reference is already cleared.
 */
package com.valralix.ui.fragments.message;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.SelectableRoundedImageView;
import com.valralix.R;
import com.valralix.ui.widgets.views.TitleGroupTextView;

public class MessengerChatFragment_ViewBinding implements Unbinder {

    /**
     * Target whose fields are filled in; it is set to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private MessengerChatFragment fragment;
    /**
     * These view references are held only so that unbind can remove the listeners this binding
     * attached.
     */
    private View addImageView;
    private View sendButton;
    private View chatRecyclerView;
    private View moreButton;
    private View backButton;

    @SuppressLint("ClickableViewAccessibility")
    public MessengerChatFragment_ViewBinding(MessengerChatFragment fragment, View view) {
        this.fragment = fragment;
        // Butterknife's required lookups throw when the id is absent from the view, and the quoted
        // description names the field in that error.
        fragment.edtMessage = Utils.findRequiredViewAsType(view, R.id.edt_input_msg_text, "field 'edtMessage'", EditText.class);
        View viewBtnAddImage = Utils.findRequiredView(view, R.id.iv_add_image, "field 'btnAddImage' and method 'onClick'");
        fragment.btnAddImage = viewBtnAddImage;
        addImageView = viewBtnAddImage;
        // A DebouncingOnClickListener suppresses further clicks that arrive in quick succession
        // before forwarding one to doClick.
        viewBtnAddImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });

        View viewBtnSendMessage = Utils.findRequiredView(view, R.id.btn_send_message, "field 'btnSendMessage' and method 'onClick'");
        fragment.btnSendMessage = viewBtnSendMessage;
        sendButton = viewBtnSendMessage;
        viewBtnSendMessage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });

        // Looked up as a plain View first, so the same reference can carry the touch listener,
        // then cast separately for the typed RecyclerView field.
        View viewRvMsgChat = Utils.findRequiredView(view, R.id.rv_messenger_chat, "field 'rvMessengerChat' and method 'onTouch'");
        fragment.rvMessengerChat = Utils.castView(viewRvMsgChat, R.id.rv_messenger_chat, "field 'rvMessengerChat'", RecyclerView.class);
        chatRecyclerView = viewRvMsgChat;
        viewRvMsgChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The fragment's return value decides whether this touch is consumed or passed on
                // to the list.
                return fragment.onTouch(v, event);
            }
        });

        fragment.tvToolbarTitle = Utils.findRequiredViewAsType(view, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", AppCompatTextView.class);
        fragment.tvGroupMember = Utils.findRequiredViewAsType(view, R.id.tv_group_member, "field 'tvGroupMember'", TitleGroupTextView.class);

        View viewIvMore = Utils.findRequiredView(view, R.id.iv_toolbar_right1, "field 'ivMore' and method 'onClick'");
        fragment.ivMore = Utils.castView(viewIvMore, R.id.iv_toolbar_right1, "field 'ivMore'",
                ImageView.class);
        moreButton = viewIvMore;
        viewIvMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });

        fragment.ivAvatar = Utils.findRequiredViewAsType(view, R.id.iv_chat_avatar, "field 'ivAvatar'", SelectableRoundedImageView.class);
        // The back view has no fragment field; only its click is bound, so unbind clears only its
        // listener.
        View viewIvToolbarBack = Utils.findRequiredView(view, R.id.iv_toolbar_back, "method 'onClick'");
        backButton = viewIvToolbarBack;
        viewIvToolbarBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onClick(view);
            }
        });

    }

    @Override
    public void unbind() {
        // A local copy is taken so the bound fields can still be nulled after this.fragment is
        // cleared.
        MessengerChatFragment messengerChatFragment = this.fragment;
        if (messengerChatFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        messengerChatFragment.edtMessage = null;
        messengerChatFragment.btnAddImage = null;
        messengerChatFragment.btnSendMessage = null;
        messengerChatFragment.rvMessengerChat = null;
        messengerChatFragment.tvToolbarTitle = null;
        messengerChatFragment.tvGroupMember = null;
        messengerChatFragment.ivMore = null;
        messengerChatFragment.ivAvatar = null;
        // Removing the listeners stops the views from holding the anonymous listeners, which
        // capture the fragment.
        this.addImageView.setOnClickListener(null);
        addImageView = null;
        this.sendButton.setOnClickListener(null);
        sendButton = null;
        this.chatRecyclerView.setOnTouchListener(null);
        chatRecyclerView = null;
        this.moreButton.setOnClickListener(null);
        moreButton = null;
        this.backButton.setOnClickListener(null);
        backButton = null;
    }
}
