package com.valralix.ui.fragments.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import bolts.Task;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.siyamed.shapeimageview.SelectableRoundedImageView;
import com.valralix.MyApplication;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.MediaResponseModel;
import com.valralix.models.S3UrlModel;
import com.valralix.models.UserModel;
import com.valralix.models.message.database.MessageDBManager;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.ConversationInfoDBModel;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.models.message.socket.ChatSocketUtils;
import com.valralix.models.message.socket.EmitUtils;
import com.valralix.models.message.socket.SynDataBySocket;
import com.valralix.models.message.socket.response.ConvResponse;
import com.valralix.models.message.socket.response.ConvSeenResponse;
import com.valralix.models.message.socket.response.ListConvInfoResponse;
import com.valralix.models.message.socket.response.ListMessageResponse;
import com.valralix.models.message.socket.response.MessageResponse;
import com.valralix.models.message.socket.response.RemoveUserResponse;
import com.valralix.models.message.socket.response.SetAdminResponse;
import com.valralix.models.message.socket.response.UserLeaveResponse;
import com.valralix.models.response.GetPhotoUrlResponse;
import com.valralix.services.ApiClient;
import com.valralix.services.EnvironmentConfig;
import com.valralix.services.HelperAPI;
import com.valralix.ui.dialogs.CoverDialogFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.fragments.onboarding.ProfilePictureCropFragment;
import com.valralix.ui.fragments.viewphotos.ViewPhotosFragment;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.adapter.message.ConversationList;
import com.valralix.ui.widgets.adapter.message.MessengerChatAdapter;
import com.valralix.ui.widgets.views.TitleGroupTextView;
import com.valralix.utils.BitmapUtils;
import com.valralix.utils.DateUtils;
import com.valralix.utils.ImageUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The chat screen of one conversation, one-to-one or group.
 * <p>
 * Messages come from the local database first, newest page at the bottom, and older pages load
 * as the list is scrolled to the top. Opening the screen also asks the chat socket for messages
 * newer than the local ones and for the members' seen times, and marks the conversation seen.
 * A message the user sends is queued in the database as pending and shown at once; the socket
 * sync (SynDataBySocket) sends the queue and reports each result back through the
 * SocketMessageListener callbacks, which arrive off the UI thread.
 */
public class MessengerChatFragment extends UserActionFragment implements SocketMessageListener,
        OnItemClickListener<MessageDBModel>, CoverDialogFragment.OnCoverActionListener {

    /**
     * Messages per page read from the local database.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Longest message, as in NewMessageFragment.
     */
    private static final int MAX_MESSAGE_LENGTH = 1000;
    /**
     * Width the picture of a photo message is scaled down to before upload.
     */
    private static final int PHOTO_WIDTH = 1080;

    EditText edtMessage;
    View btnAddImage;
    View btnSendMessage;
    RecyclerView rvMessengerChat;
    AppCompatTextView tvToolbarTitle;
    TitleGroupTextView tvGroupMember;
    ImageView ivMore;
    SelectableRoundedImageView ivAvatar;

    private Unbinder unbinder;
    private ConversationDBModel conversation;
    private MessengerChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    private boolean loadingOlder;
    private boolean olderEnded;
    private boolean warningShown;

    /**
     * Oldest first; messages with the same time keep their client_id order, so the order is
     * stable.
     */
    private static final Comparator<MessageDBModel> MESSAGE_COMPARATOR = (left, right) -> compareByCreatedAt(left, right);

    private static int compareByCreatedAt(MessageDBModel left, MessageDBModel right) {
        int byTime = Long.valueOf(left.createdAt).compareTo(right.createdAt);
        if (byTime != 0) {
            return byTime;
        }
        return String.valueOf(left.client_id).compareTo(String.valueOf(right.client_id));
    }

    /**
     * The conversation goes into a field, not the arguments, as in the other message screens. It
     * must be non-null.
     */
    public static MessengerChatFragment newInstance(ConversationDBModel conversation) {
        MessengerChatFragment fragment = new MessengerChatFragment();
        fragment.conversation = conversation;
        return fragment;
    }

    public String getConversationId() {
        return conversation.id;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_messenger_chat;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept across view recreation, so the views are bound again each time.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManager(getActivity());
        // The newest message sits at the bottom, above the input.
        layoutManager.setStackFromEnd(true);
        rvMessengerChat.setLayoutManager(layoutManager);

        adapter = new MessengerChatAdapter(getActivity(), MESSAGE_COMPARATOR, this);
        adapter.setItemClickListener(this);
        bindConversation();
        rvMessengerChat.setAdapter(adapter);
        rvMessengerChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Within three rows of the top, the next older page is read.
                if (dy < 0 && !loadingOlder && !olderEnded && adapter.getItemCount() > 0
                        && layoutManager.findFirstVisibleItemPosition() <= 3) {
                    MessageDBModel oldest = (MessageDBModel) adapter.get(0);
                    loadMessages(oldest.updatedAt);
                }
            }
        });

        setupInput();
        loadMessages(farFutureTime());
        requestServerData();
    }

    /**
     * Fills the toolbar and the adapter's member data from the conversation: a group shows its
     * cover, name and the members' names, a one-to-one conversation the other member.
     */
    private void bindConversation() {
        LongSparseArray<UserDBModel> users = new LongSparseArray<>();
        UserDBModel otherUser = null;
        List<String> memberNames = new ArrayList<>();
        long currentUserId = SessionManager.CURRENT.getUserId();
        if (conversation.user_ids != null && !conversation.user_ids.isEmpty()) {
            List<UserDBModel> members = MessageDBManager.getInstance().getUserListByUserIdList(conversation.user_ids);
            if (members != null) {
                for (UserDBModel member : members) {
                    users.put(member.user_id, member);
                    if (member.user_id != currentUserId) {
                        otherUser = member;
                        memberNames.add(member.username);
                    }
                }
            }
        }
        adapter.conversation = conversation;
        adapter.isGroupChat = conversation.is_group;
        adapter.users = users;
        adapter.otherUser = conversation.is_group ? null : otherUser;

        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.ic_more_more);
        if (conversation.is_group) {
            tvToolbarTitle.setText(conversation.name);
            tvGroupMember.setVisibility(View.VISIBLE);
            tvGroupMember.setNames(memberNames);
            ImageUtils.setImageUrl(getActivity(), ivAvatar, conversation.cover_photo, R.drawable.add_group_photo);
        } else {
            tvToolbarTitle.setText(otherUser != null ? otherUser.username : conversation.name);
            tvGroupMember.setVisibility(View.GONE);
            ImageUtils.setImageUrl(getActivity(), ivAvatar, otherUser != null ? otherUser.avatar : conversation.cover_photo,
                    R.drawable.placeholder_avatar);
        }
    }

    private void setupInput() {
        btnSendMessage.setEnabled(false);
        btnSendMessage.setAlpha(0.5f);
        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Text is cut to 1000 characters, with at most one alert per 500 ms.
                if (text.length() > MAX_MESSAGE_LENGTH) {
                    editable.clear();
                    editable.append(text.substring(0, MAX_MESSAGE_LENGTH));
                    if (!warningShown) {
                        warningShown = true;
                        showAlert(R.string.chat_message_warning);
                        new Handler().postDelayed(() -> warningShown = false, 500);
                    }
                }
                // Send is enabled only when the text has something other than whitespace.
                boolean hasText = !TextUtils.isEmpty(edtMessage.getText().toString().trim());
                btnSendMessage.setEnabled(hasText);
                btnSendMessage.setAlpha(hasText ? 1f : 0.5f);
            }
        });
    }

    private long farFutureTime() {
        return DateUtils.getNextYear(100).getTime();
    }

    // region LOCAL MESSAGES

    /**
     * Reads the page of messages older than the given time from the database, off the UI thread,
     * and adds it to the list. A page shorter than PAGE_SIZE means there is nothing older.
     */
    private void loadMessages(long before) {
        loadingOlder = true;
        final String convId = conversation.id;
        final boolean firstPage = adapter.getItemCount() == 0;
        Task.callInBackground(() -> MessageDBManager.getInstance().getMessengerListByConvId(convId, PAGE_SIZE, before))
                .continueWith(task -> onMessagesLoaded(task, firstPage), Task.UI_THREAD_EXECUTOR);
    }

    private Void onMessagesLoaded(Task<List<MessageDBModel>> task, boolean firstPage) {
        loadingOlder = false;
        if (isTaskFail(task) || task.getResult() == null || adapter == null) {
            return null;
        }
        List<MessageDBModel> messages = task.getResult();
        olderEnded = messages.size() < PAGE_SIZE;
        adapter.edit().addAll(messages).commit();
        if (firstPage) {
            scrollToBottom();
        }
        return null;
    }

    private void scrollToBottom() {
        if (rvMessengerChat != null && adapter.getItemCount() > 0) {
            rvMessengerChat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Adds a message, or replaces the one with the same client_id (a pending message that was
     * sent, or one that arrived again).
     */
    @SuppressWarnings("unchecked")
    private void putMessage(MessageDBModel message) {
        ConversationList<MessageDBModel> list = (ConversationList<MessageDBModel>) adapter.getList();
        int index = indexOfClientId(list, message.client_id);
        boolean atBottom = layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2;
        if (index >= 0) {
            list.updateItemAt(index, message, true, true);
        } else {
            list.add(message, true);
        }
        // Follows new messages only when the list was already showing the bottom, or when the
        // message is the user's own.
        if (atBottom || message.user_id == SessionManager.CURRENT.getUserId()) {
            scrollToBottom();
        }
    }

    private static int indexOfClientId(ConversationList<MessageDBModel> list, String clientId) {
        if (clientId == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (clientId.equalsIgnoreCase(list.get(i).client_id)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isThisConversation(String convId) {
        return convId != null && convId.equalsIgnoreCase(conversation.id);
    }

    // endregion

    // region SERVER SYNC

    /**
     * Asks the socket for messages newer than the newest stored one and for the members' seen
     * times, and marks the conversation seen. Nothing is asked while the socket is down; the
     * reconnect calls onSocketReset, which asks again.
     */
    private void requestServerData() {
        if (!ChatSocketUtils.getInstance().isConnected()) {
            return;
        }
        final String convId = conversation.id;
        Task.callInBackground(() -> {
            List<MessageDBModel> newest = MessageDBManager.getInstance().getMessengerListByConvId(convId, 1, farFutureTime());
            long fromDate = newest == null || newest.isEmpty() ? 0 : newest.get(0).createdAt;
            EmitUtils.getAllListMessage(convId, fromDate, farFutureTime(), 100, "ASC", convId);
            EmitUtils.getListConversationInfo(convId, 100, true, convId);
            return null;
        });
        markSeen();
    }

    /**
     * Tells the server the user has read the conversation up to now, and clears its local unread
     * count.
     */
    private void markSeen() {
        final String convId = conversation.id;
        Task.callInBackground(() -> {
            SynDataBySocket.getInstance().updateUnreadCount(convId, 0);
            if (ChatSocketUtils.getInstance().isConnected()) {
                EmitUtils.setSeenConversation(convId, UUID.randomUUID().toString(), System.currentTimeMillis());
            }
            return null;
        });
    }

    /**
     * The latest time another member saw the conversation, which marks own messages as read.
     */
    private void applySeenTime(ConversationInfoDBModel convInfo) {
        if (convInfo == null || !isThisConversation(convInfo.conv_id)
                || convInfo.user_id == SessionManager.CURRENT.getUserId()) {
            return;
        }
        if (convInfo.last_seen_time > conversation.last_seen_time) {
            conversation.last_seen_time = convInfo.last_seen_time;
            runOnUiThread(() -> adapter.notifyDataSetChanged());
        }
    }

    /**
     * The conversation changed on the server (name, cover, members, admin): the stored copy is
     * read again and the screen rebound. The event's message, if any, joins the list.
     */
    private void refreshConversation(ConversationDBModel changed, MessageDBModel message) {
        if (changed == null || !isThisConversation(changed.id)) {
            return;
        }
        // A member list without the user means they were removed from the group.
        if (changed.user_ids != null && !changed.user_ids.contains(SessionManager.CURRENT.getUserId())) {
            runOnUiThread(this::closeConversation);
            return;
        }
        List<ConversationDBModel> stored = MessageDBManager.getInstance().getConvById(conversation.id);
        ConversationDBModel fresh = stored == null || stored.isEmpty() ? changed : stored.get(0);
        runOnUiThread(() -> {
            // The seen time comes from the members' info, which the stored row may not have yet.
            fresh.last_seen_time = Math.max(fresh.last_seen_time, conversation.last_seen_time);
            conversation = fresh;
            bindConversation();
            adapter.notifyDataSetChanged();
            if (message != null && isThisConversation(message.conv_id)) {
                putMessage(message);
            }
        });
    }

    private void closeConversation() {
        if (isAdded()) {
            hideKeyboard();
            finishFragment();
        }
    }

    // endregion

    // region SENDING

    private void sendTextMessage() {
        String text = edtMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        edtMessage.setText("");
        queueMessage(text, null, 0, 0);
    }

    /**
     * Stores the message as pending; saveMessage then shows it, and the socket sync sends it when
     * its turn comes (at once when the socket is connected, else after the reconnect).
     */
    private void queueMessage(String text, String photoPath, int width, int height) {
        final String convId = conversation.id;
        final String clientId = UUID.randomUUID().toString();
        final long createdAt = DateUtils.getCurrentDate().getTime();
        final long userId = SessionManager.CURRENT.getUserId();
        Task.callInBackground(() -> {
            SynDataBySocket.getInstance().insertDataToDb(userId, convId, clientId, text, photoPath, width, height, createdAt);
            SynDataBySocket.getInstance().checkSendNextMsg();
            return null;
        });
    }

    /**
     * The crop screen's result: the picture is copied to a file of its own, so the next crop
     * cannot overwrite it before it is uploaded, and queued as a photo message.
     */
    public void onImageCropped(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return;
        }
        final File source = new File(uri.getPath());
        Task.callInBackground(() -> {
            File photo = new File(getApplicationContext().getCacheDir(), UUID.randomUUID() + "_chat_photo.jpg");
            BitmapUtils.copyFile(source, photo);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), bounds);
            return new Object[]{photo.getPath(), bounds.outWidth, bounds.outHeight};
        }).continueWith(task -> {
            if (isTaskFail(task)) {
                showAlert(task.getError());
            } else {
                Object[] photo = task.getResult();
                queueMessage(null, (String) photo[0], (Integer) photo[1], (Integer) photo[2]);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onTakePhoto() {
        startCamera();
    }

    @Override
    public void onSelectFromGallery() {
        startChooseImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked or taken picture goes through the crop screen, which calls onImageCropped.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = getDataImage(data);
            notifyPictureAdded();
            ProfilePictureCropFragment f = ProfilePictureCropFragment.newInstance(uri);
            f.drawCircleOverlayView(false);
            switchFragment(f);
        }
    }

    // endregion

    // region CLICKS

    public void onClick(View view) {
        if (!isValidContinueClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_add_image:
                CoverDialogFragment
                        .newInstanceWithTitle(false, getString(R.string.add_photo_message), this)
                        .show(getChildFragmentManager(), null);
                break;
            case R.id.btn_send_message:
                sendTextMessage();
                break;
            case R.id.iv_toolbar_right1:
                showOptions();
                break;
            case R.id.iv_toolbar_back:
                hideKeyboard();
                finishFragment();
                break;
        }
    }

    /**
     * A touch on the message list closes the keyboard; the touch still scrolls the list.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * Group: members, add participants, clear the history, leave. One-to-one: the other member's
     * profile and clearing the history.
     */
    private void showOptions() {
        PopupMenu menu = new PopupMenu(getActivity(), ivMore);
        Menu items = menu.getMenu();
        if (conversation.is_group) {
            items.add(Menu.NONE, 1, Menu.NONE, R.string.member_list_label);
            items.add(Menu.NONE, 2, Menu.NONE, R.string.option_menu_add_participant);
        } else {
            items.add(Menu.NONE, 3, Menu.NONE, R.string.view_profile_label);
        }
        items.add(Menu.NONE, 4, Menu.NONE, R.string.clear_conversation_label);
        if (conversation.is_group) {
            items.add(Menu.NONE, 5, Menu.NONE, R.string.leave_group_label);
        }
        menu.setOnMenuItemClickListener(this::onOptionSelected);
        menu.show();
    }

    private boolean onOptionSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                switchFragment(MemberListFragment.newInstance(conversation.user_ids, conversation.id, conversation.admin_id));
                return true;
            case 2:
                GroupMessageMemberFragment memberFragment = GroupMessageMemberFragment.newInstance(2);
                memberFragment.conversationId = conversation.id;
                memberFragment.conversationName = conversation.name;
                memberFragment.ignoredUserIds = conversation.user_ids == null
                        ? new ArrayList<>() : new ArrayList<>(conversation.user_ids);
                switchFragment(memberFragment);
                return true;
            case 3:
                if (adapter.otherUser != null) {
                    switchFragment(ProfileFragment.newInstance(toUserModel(adapter.otherUser)));
                }
                return true;
            case 4:
                emitIfConnected(() -> EmitUtils.clearConversation(conversation.id, System.currentTimeMillis(),
                        UUID.randomUUID().toString()));
                return true;
            case 5:
                emitIfConnected(() -> EmitUtils.leftConversation(conversation.id, UUID.randomUUID().toString(),
                        SessionManager.CURRENT.getUser().username));
                return true;
        }
        return false;
    }

    private void emitIfConnected(Runnable emit) {
        if (ChatSocketUtils.getInstance().isConnected()) {
            emit.run();
        } else {
            showAlert(R.string.error_message_network_connection_error);
            getMixpanelManager().trackError(getString(R.string.error_message_network_connection_error),
                    getClass().getSimpleName() + " onOptionSelected: ChatSocketUtils.getInstance().isConnected is false");
        }
    }

    private static UserModel toUserModel(UserDBModel user) {
        UserModel userModel = new UserModel();
        userModel.id = user.user_id;
        userModel.username = user.username;
        userModel.name = user.name;
        userModel.avatar = user.avatar;
        return userModel;
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view, int position, MessageDBModel message, boolean longClick) {
        if (message == null) return;
        switch (view.getId()) {
            case R.id.cell_image:
                // The uploaded picture when there is one, else the local file still being sent.
                MediaResponseModel media = new MediaResponseModel();
                String image = !TextUtils.isEmpty(message.origin) ? message.origin : message.full;
                media.medium_image = !TextUtils.isEmpty(message.thumb) ? message.thumb : image;
                media.large_image = image;
                media.width = message.width;
                media.height = message.height;
                media.type = "photo";
                switchFragment(ViewPhotosFragment.newInstance(Collections.singletonList(media), 0));
                break;
            case R.id.iv_avatar:
                UserDBModel sender = adapter.users != null ? adapter.users.get(message.user_id) : null;
                if (sender != null) {
                    hideKeyboard();
                    switchFragment(ProfileFragment.newInstance(toUserModel(sender)));
                }
                break;
            case R.id.previewLinkLayout:
                String link = StringUtils.isContainUrl(message.content);
                if (link != null) {
                    Utils.openBrowser(link, getActivity());
                }
                break;
        }
    }

    @Override
    protected void onKeyBackPress() {
        hideKeyboard();
        super.onKeyBackPress();
    }

    // endregion

    // region SOCKET RESPONSE

    @Override
    public void saveMessage(MessageDBModel message) {
        if (message != null && isThisConversation(message.conv_id)) {
            runOnUiThread(() -> putMessage(message));
        }
    }

    @Override
    public void onMessage(MessageResponse response, boolean isSuccess) {
        if (isSuccess && response.data != null && response.data.msg != null && isThisConversation(response.data.msg.conv_id)) {
            MessageDBModel message = response.data.msg;
            runOnUiThread(() -> putMessage(message));
        }
    }

    @Override
    public void refreshMessage(MessageResponse response, boolean isSuccess) {
        if (isSuccess && response.data != null && response.data.msg != null && isThisConversation(response.data.msg.conv_id)) {
            MessageDBModel message = response.data.msg;
            runOnUiThread(() -> putMessage(message));
            // The screen is open, so a message from someone else is read at once.
            if (message.user_id != SessionManager.CURRENT.getUserId()) {
                markSeen();
            }
        }
    }

    @Override
    public void onMessageList(ListMessageResponse response, boolean isSuccess) {
        if (!isSuccess || response.data == null || response.data.lists == null) {
            return;
        }
        List<MessageDBModel> messages = new ArrayList<>();
        for (MessageDBModel message : response.data.lists) {
            if (isThisConversation(message.conv_id)) {
                messages.add(message);
            }
        }
        if (!messages.isEmpty()) {
            runOnUiThread(() -> {
                for (MessageDBModel message : messages) {
                    putMessage(message);
                }
            });
        }
    }

    @Override
    public void onConvInfoList(ListConvInfoResponse response, boolean isSuccess) {
        if (!isSuccess || response.data == null || response.data.convInfo == null) {
            return;
        }
        for (ConversationInfoDBModel convInfo : response.data.convInfo) {
            applySeenTime(convInfo);
        }
    }

    @Override
    public void refreshConvSeen(ConvSeenResponse response, boolean isSuccess) {
        if (isSuccess && response.data != null) {
            applySeenTime(response.data.convInfo);
        }
    }

    /**
     * The answer to clearing the history: the messages up to the clear time are gone from the
     * database, so the list is read again.
     */
    @Override
    public void onConvSeen(ConvSeenResponse response, boolean isSuccess) {
        if (!isSuccess || response.data == null || response.data.convInfo == null
                || !isThisConversation(response.data.convInfo.conv_id)) {
            return;
        }
        runOnUiThread(() -> {
            adapter.edit().clear().commit();
            olderEnded = false;
            loadMessages(farFutureTime());
        });
    }

    @Override
    public void onConversation(ConvResponse response, String oldId, boolean isSuccess) {
        if (isSuccess && response.data != null) {
            refreshConversation(response.data.conv, response.data.msg);
        }
    }

    @Override
    public void onUserLeave(UserLeaveResponse response, boolean isSuccess) {
        handleUserLeave(response, isSuccess);
    }

    @Override
    public void refreshUserLeave(UserLeaveResponse response, boolean isSuccess) {
        handleUserLeave(response, isSuccess);
    }

    /**
     * The user's own leave closes the screen; another member's leave updates the members.
     */
    private void handleUserLeave(UserLeaveResponse response, boolean isSuccess) {
        if (!isSuccess || response.data == null) {
            return;
        }
        if (response.data.convInfo != null && isThisConversation(response.data.convInfo.conv_id)
                && response.data.convInfo.user_id == SessionManager.CURRENT.getUserId()) {
            runOnUiThread(this::closeConversation);
            return;
        }
        refreshConversation(response.data.conv, response.data.msg);
    }

    @Override
    public void onRemoveUser(RemoveUserResponse response, boolean isSuccess) {
        if (isSuccess && response.data != null) {
            refreshConversation(response.data.conv, response.data.msg);
        }
    }

    @Override
    public void refreshRemoveUser(RemoveUserResponse response, boolean isSuccess) {
        if (isSuccess && response.data != null) {
            refreshConversation(response.data.conv, response.data.msg);
        }
    }

    @Override
    public void onSetAdmin(SetAdminResponse response, boolean isSuccess) {
        if (isSuccess && response.data != null) {
            refreshConversation(response.data.conv, response.data.msg);
        }
    }

    @Override
    public void refreshSetAdmin(SetAdminResponse response, boolean isSuccess) {
        if (isSuccess && response.data != null) {
            refreshConversation(response.data.conv, response.data.msg);
        }
    }

    /**
     * The server no longer has this conversation (a send answered 404): it was deleted locally.
     */
    @Override
    public void onTitleChanged(String convId, String title, boolean isFailure) {
        if (isThisConversation(convId)) {
            runOnUiThread(() -> {
                if (!TextUtils.isEmpty(title)) {
                    showAlert(title);
                }
                closeConversation();
            });
        }
    }

    @Override
    public void onStatusChanged(String convId, int status, boolean isFailure) {
        // An unread count for this conversation while it is open is read at once.
        if (isThisConversation(convId) && status > 0) {
            markSeen();
        }
    }

    @Override
    public void onSocketReset() {
        runOnUiThread(this::requestServerData);
    }

    // endregion

    // region UPLOAD

    /**
     * Uploads a local file through a signed upload URL from the server (users/get-photo-url) and
     * returns the path the server knows the file by. Blocks on the network, so it must not run on
     * the main thread. Throws when no URL is given or the upload fails.
     */
    public static String uploadFile(String type, String path) throws IOException {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String mimeType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return upload(type, path, mimeType != null ? mimeType : "application/octet-stream");
    }

    /**
     * uploadFile for a JPEG picture.
     */
    public static String uploadImage(String type, String path) throws IOException {
        return upload(type, path, "image/jpeg");
    }

    /**
     * Makes the picture of a photo message ready to send: the local file is scaled down to 1080
     * px wide and uploaded, and the uploaded path is returned. Throws FileNotFoundException when
     * the file is gone, which drops the message from the send queue.
     */
    public static String prepareOrigin(String type, String full) throws IOException {
        String path = full == null ? null : full.replace("file://", "");
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException("Photo not found: " + full);
        }
        MyApplication context = MyApplication.getInstance();
        File scaled = new File(context.getCacheDir(), UUID.randomUUID() + "_origin.jpg");
        try {
            BitmapUtils.getBitmap(context, new File(path), scaled, PHOTO_WIDTH);
            return uploadImage(type, scaled.getPath());
        } finally {
            scaled.delete();
        }
    }

    private static String upload(String type, String path, String mimeType) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException("File not found: " + path);
        }
        Response<GetPhotoUrlResponse> urlResponse = ApiClient.getClientApi().getPhotoUrls(type, 1).execute();
        GetPhotoUrlResponse body = urlResponse.body();
        if (body == null || body.data == null || body.data.s3Url == null || body.data.s3Url.isEmpty()) {
            throw new IOException("No upload URL for " + type);
        }
        S3UrlModel s3Url = body.data.s3Url.get(0);
        // The upload URL is absolute, so the base URL only has to be a valid one.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(EnvironmentConfig.current().backendUrl()).build();
        HelperAPI helperAPI = retrofit.create(HelperAPI.class);
        Response<Void> uploadResponse = helperAPI.updateImage(s3Url.url, RequestBody.create(MediaType.parse(mimeType), file)).execute();
        if (!uploadResponse.isSuccessful()) {
            throw new IOException("Upload failed with code " + uploadResponse.code());
        }
        return s3Url.path;
    }

    // endregion
}
