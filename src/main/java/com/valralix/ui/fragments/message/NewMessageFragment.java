/*
 * Lets the user pick one friend and send a first message, creating a one-to-one conversation over
 * the chat socket. In the default mode, a paged, searchable friend list is shown; loadFriends
 * feeds it through a LoadMoreManager, and choosing a row calls selectUser, which swaps the search
 * UI for the message input. newInstanceForUser instead preselects a target user and asks the
 * server whether that user is already a friend. Sending first stores both users in the local
 * database on a background task. Then, on the UI thread, it either emits createConversation
 * directly or, for a non-friend target, offers to accept the friend request first. When
 * onConversationCreated is called with the resulting conversation, it stores the typed message
 * locally and opens the chat screen.
 */
package com.valralix.ui.fragments.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.models.message.socket.ChatSocketUtils;
import com.valralix.models.message.socket.EmitUtils;
import com.valralix.models.message.socket.SynDataBySocket;
import com.valralix.models.response.FriendRequestMessageResponse;
import com.valralix.models.response.FriendsResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.AddFriendAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.DateUtils;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.DialogUtils;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewMessageFragment extends UserActionFragment implements OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_toolbar_left_text)
    AppCompatTextView tvToolbarLeftText;

    @BindView(R.id.tv_toolbar_title)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.tv_toolbar_right_text)
    AppCompatTextView tvToolbarRightText;

    @BindView(R.id.iv_toolbar_right1)
    ImageView ivToolbarRight1;

    @BindView(R.id.iv_toolbar_back)
    ImageView ivToolbarBack;

    @BindView(R.id.view_empty_data)
    View viewEmptyData;

    @BindView(R.id.tv_empty_data)
    TextView tv_empty_data;

    @BindView(R.id.edit_text_tag_view)
    EditText editTextTagView;

    @BindView(R.id.search_box)
    View searchBox;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlFriend;

    @BindView(R.id.tv_username)
    TextView tvUsername;

    @BindView(R.id.edt_input_msg_text)
    EditText edtInputMsgText;

    @BindView(R.id.btn_send_message)
    View btnSend;

    @BindView(R.id.layout_input)
    View layoutInput;

    /**
     * Created only in list mode; in target-user mode it stays null, so loadFriends returns at once
     * there.
     */
    LoadMoreManager loadMoreManager;
    AddFriendAdapter adapter;
    /**
     * The single recipient; saveUsersToDb and createConversation dereference it, so it must be set
     * by selectUser before a send.
     */
    UserModel selectedUser;

    /**
     * Set only by newInstanceForUser; it chooses between preselected mode and list mode both in
     * onCreateFragment and in onSendTaskCompleted.
     */
    boolean hasTargetUser;
    /**
     * Stays false until a successful friend-status response reports "friend", so a send made
     * before that response arrives takes the non-friend dialog path.
     */
    private boolean isTargetFriend;
    /**
     * Captured when Send is pressed, because createConversation clears the input field while
     * onConversationCreated still needs the text.
     */
    String messageText;
    private UserModel targetUser;

    public static NewMessageFragment newInstance() {
        return new NewMessageFragment();
    }

    public static NewMessageFragment newInstanceForUser(UserModel user) {
        NewMessageFragment newMessageFragment = new NewMessageFragment();
        newMessageFragment.hasTargetUser = true;
        newMessageFragment.targetUser = user;
        return newMessageFragment;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);
        setupInputListeners();

        isTargetFriend = false;
        if (hasTargetUser) {
            setupPreselectedUser();
        } else {
            tv_empty_data.setPadding(0, 0, 0, (int) DeviceUtils.dp2Px(getActivity(), 292.0F));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AddFriendAdapter();
            adapter.setOnItemClickListener(NewMessageFragment.this);
            recyclerView.setAdapter(adapter);

            // Whenever the list needs another page, startLoadMore receives the next offset, shows
            // the refresh spinner and fetches that page.
            loadMoreManager = new LoadMoreManager(recyclerView, layoutManager) {
                @Override
                protected void startLoadMore(int offset) {
                    srlFriend.setRefreshing(true);
                    loadFriends(offset);
                }
            };
            // Pull-to-refresh reloads from offset 0 and hides the empty view until the response
            // decides it again.
            srlFriend.setOnRefreshListener(() -> refreshFriends());
            loadFriends(0);
        }
    }

    private void refreshFriends() {
        loadFriends(0);
        viewEmptyData.setVisibility(View.GONE);
    }

    @SuppressLint("StringFormatMatches")
    private void showSayThanksDialog(String text) {
        hideLoading();
        DialogUtils.getOkCancelAlertDialog(getActivity(), getString(R.string.say_thanks_message_alert), new DialogUtils.DialogCallBack() {
            @Override
            public void onClickDialog(AlertDialog dialog, int whichButton) {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    acceptFriendThenCreate(targetUser);
                }
            }
        }).show();
    }

    /**
     * The status is matched to "friend" without regard to case, and any other status sets the flag
     * to false; failed or unsuccessful responses leave the previous value unchanged.
     */
    public void loadTargetFriendStatus(UserModel targetUser) {
        manageCall(ApiClient.getClientApi().getFriendRequestMessage(targetUser.id))
                .enqueue(new Callback<FriendRequestMessageResponse>() {
                    @Override
                    public void onResponse(Call<FriendRequestMessageResponse> call, Response<FriendRequestMessageResponse> response) {
                        if (response.body() != null && response.body().isSuccess()) {
                            if ("friend".equalsIgnoreCase(response.body().data.friendStatus)) {
                                isTargetFriend = true;
                            } else {
                                isTargetFriend = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FriendRequestMessageResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * selectUser empties the message field, so the prefilled text has to be set after it; the
     * keyboard is shown on a 300 ms delay.
     */
    private void setupPreselectedUser() {
        selectUser(targetUser);
        loadTargetFriendStatus(targetUser);
        edtInputMsgText.setText(getString(R.string.say_thanks_message));
        layoutInput.setEnabled(false);
        tvUsername.setEnabled(false);
        KeyboardUtils.showDelayKeyboard(edtInputMsgText, 300L);
    }

    /**
     * Loading is hidden even when isOpenConversation is false, in which case nothing else happens.
     */
    public void onConversationCreated(ConversationDBModel conversationDBModel, boolean isSendMessage, boolean isOpenConversation) {
        hideLoading();
        if (isOpenConversation) {
            if (isSendMessage) {
                // The message is stored locally under a fresh random client id and the current
                // time, and checkSendNextMsg is called after the insert so the stored row exists
                // when it runs.
                String cId = UUID.randomUUID().toString();
                long createdAt = DateUtils.getCurrentDate().getTime();
                SynDataBySocket.getInstance().insertDataToDb(SessionManager.CURRENT.getUserId(), conversationDBModel.id, cId, messageText, null, 0, 0, createdAt);
                SynDataBySocket.getInstance().checkSendNextMsg();
            }
            // The screen switch is posted through runOnUiThread, so it happens on the main thread
            // whichever thread calls this method.
            runOnUiThread(() -> openConversationChat(conversationDBModel));
        }
    }

    private void openConversationChat(ConversationDBModel conversationDBModel) {
        switchFragment(MessengerChatFragment.newInstance(conversationDBModel));
    }

    /**
     * Fetches pages of 12 friends matching the search box, sending an empty query as null. A
     * request with offset 0 replaces the adapter contents and resets currentOffset, but only once
     * its response arrives. Other offsets append to the list.
     */
    protected void loadFriends(int offset) {
        if (loadMoreManager == null) return;
        loadMoreManager.isLoading = true;
        String query = editTextTagView.getText().toString();
        if (TextUtils.isEmpty(query)) {
            query = null;
        }
        manageCall(ApiClient.getClientApi().searchFriends(SessionManager.CURRENT.getUserId(), query, offset, 12))
                .enqueue(new Callback<FriendsResponse>() {
                    @Override
                    public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                        loadMoreManager.isLoading = false;
                        if (response.body() != null && response.body().isSuccess()) {
                            ArrayList<UserModel> list = response.body().data.friends;
                            if (offset == 0) {
                                adapter.clear();
                                loadMoreManager.currentOffset = 0;
                            }
                            adapter.addAll(list);
                            // For example, a request at offset 24 that returns 5 friends moves
                            // currentOffset to 29 and marks the list ended. A full page of 12
                            // leaves it open, so the next load may return 0 rows and end it then.
                            loadMoreManager.currentOffset += list.size();
                            loadMoreManager.isEnded = list.size() != 12;
                            adapter.notifyDataSetChanged();
                        }
                        // Checked after every response, successful or not, so the empty view
                        // reflects whatever the adapter holds.
                        viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        runOnUiThread(this::stopRefresh);
                    }

                    private void stopRefresh() {
                        srlFriend.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<FriendsResponse> call, Throwable t) {
                        loadMoreManager.isLoading = false;
                        viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        runOnUiThread(this::stopRefreshOnFailure);
                    }

                    private void stopRefreshOnFailure() {
                        srlFriend.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_new_message;
    }

    /**
     * Sets the initial state: search visible, message input and recipient name hidden.
     */
    private void setupInputListeners() {
        searchBox.setVisibility(View.VISIBLE);
        layoutInput.setVisibility(View.GONE);
        tvUsername.setVisibility(View.GONE);
        searchBox.setOnClickListener(view -> onSearchBoxClicked(view));
        edtInputMsgText.addTextChangedListener(new TextWatcher() {

            // Limits the length-warning alert to one per 500 ms, however many over-long edits
            // arrive.
            protected boolean warningShown = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Text over 1000 characters is cut to its first 1000. Rewriting the Editable calls
                // afterTextChanged again, but that nested pass finds exactly 1000 characters and
                // does not cut. For example, a paste that brings the text to 1005 characters keeps
                // only characters 0 to 999.
                if (text.length() > 1000) {
                    editable.clear();
                    editable.append(text.substring(0, 1000));
                    if (!warningShown) {
                        warningShown = true;
                        showAlert(R.string.chat_message_warning);
                        new Handler().postDelayed(this::resetWarning, 500);
                    }
                }
                // Send stays dimmed and disabled while the text is empty or only whitespace; for
                // example, "   " keeps it disabled.
                if (TextUtils.isEmpty(edtInputMsgText.getText().toString().trim())) {
                    btnSend.setAlpha(0.5f);
                    btnSend.setEnabled(false);
                } else {
                    btnSend.setAlpha(1f);
                    btnSend.setEnabled(true);
                }
            }

            private void resetWarning() {
                warningShown = false;
            }
        });
        editTextTagView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // Every change to the search text reloads the list from offset 0 with the current
                // query.
                loadFriends(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void onSearchBoxClicked(View view) {
        editTextTagView.requestFocus();
        KeyboardUtils.showSoftKeyboard(editTextTagView);
    }

    private void setupToolbar() {
        tvToolbarRightText.setVisibility(View.GONE);
        ivToolbarRight1.setVisibility(View.GONE);
        ivToolbarRight1.setImageResource(R.drawable.ic_more_more);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(getString(R.string.newmessage_label));
    }

    /**
     * The listener delegates to handleMenuItem, which consumes the two known items without further
     * action and returns false for any other item.
     */
    private PopupMenu.OnMenuItemClickListener menuItemClickListener = item -> {
        return handleMenuItem(item);
    };

    @OnClick(R.id.iv_toolbar_right1)
    public void onRightButtonClick() {
        PopupMenu popup  = new PopupMenu(getActivity(), ivToolbarRight1);
        popup.setOnMenuItemClickListener(menuItemClickListener);
        popup.inflate(R.menu.options_list_conversation_message);
        popup.show();
    }

    @OnClick(R.id.iv_toolbar_back)
    public void onBackButtonClick() {
        finishFragment();
    }

    @Override
    protected boolean isEnableAutoHideKeyboard() {
        return false;
    }

    private static boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new_message:
                break;
            case R.id.action_new_group:
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * On ACTION_DOWN, a touch inside the send button is forwarded at once, so focus and the
     * keyboard stay while sending. A touch outside the focused EditText clears its focus and hides
     * the keyboard, first through KeyboardUtils and then directly through InputMethodManager.
     * Every event is still passed to super.
     */
    @Override
    protected boolean onDispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            btnSend.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return super.onDispatchTouchEvent(event);
            }
            View v = getBaseActivity().getCurrentFocus();
            if (v instanceof EditText) {
                rect = new Rect();
                v.getGlobalVisibleRect(rect);
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    KeyboardUtils.hideSoftKeyboard(getActivity());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.onDispatchTouchEvent(event);
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View view, int position, Object object, boolean isLongClick) {
        // The isFriendSelect flag on the clicked model decides whether the row becomes the
        // recipient or the current selection is cleared.
        if (object instanceof UserModel) {
            UserModel userModel = (UserModel) object;
            if (userModel.isFriendSelect) {
                selectUser(userModel);
            } else {
                clearSelectedUser();
            }
        }
    }

    @OnClick(R.id.btn_send_message)
    public void onSendMessage(View view) {
        // Only a fully empty text is rejected here; the background save runs first, and
        // continueWith runs the next step on the UI thread whether or not the save succeeded.
        messageText = edtInputMsgText.getText().toString();
        if (!TextUtils.isEmpty(messageText)) {
            showLoading();
            Task.callInBackground(this::saveUsersToDb).continueWith(this::onSendTaskCompleted, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Builds the recipient's row in every case, but adds the current user's row only when the
     * session holds a user object; it returns null to satisfy the Void task type.
     */
    private Void saveUsersToDb() throws Exception {
        List<UserDBModel> userList = new ArrayList<>();
        UserDBModel friend = new UserDBModel();
        friend.user_id = selectedUser.id;
        friend.username = selectedUser.username;
        friend.name = selectedUser.name;
        friend.avatar = selectedUser.avatar;
        userList.add(friend);
        UserDBModel currentUser = new UserDBModel();
        currentUser.user_id = SessionManager.CURRENT.getUserId();
        UserModel sessionUser = SessionManager.CURRENT.getUser();
        if (sessionUser != null) {
            currentUser.username = sessionUser.username;
            currentUser.name = sessionUser.name;
            currentUser.avatar = sessionUser.avatar;
            userList.add(currentUser);
        }
        SynDataBySocket.getInstance().insertUserToDb(userList);
        return null;
    }

    private Void onSendTaskCompleted(Task task) throws Exception {
        // In target mode, the conversation is created directly only for a confirmed friend;
        // otherwise the accept dialog is shown. List mode always creates the conversation
        // directly.
        if (hasTargetUser) {
            if (isTargetFriend) {
                createConversation();
            } else {
                showSayThanksDialog(targetUser.username);
            }
        } else {
            createConversation();
        }
        return null;
    }

    /**
     * Emits only while the chat socket is connected, with the current user and the recipient as
     * the two members, the first URL in the text or "" as the link, and two fresh UUIDs. On
     * success, loading stays visible until onConversationCreated hides it. When the socket is not
     * connected, loading is hidden, an alert is shown and the error is tracked.
     */
    private void createConversation() {
        if (ChatSocketUtils.getInstance().isConnected()) {
            edtInputMsgText.setText("");
            ArrayList<Long> listMember = new ArrayList<>();
            listMember.add(SessionManager.CURRENT.getUserId());
            listMember.add(selectedUser.id);
            String link = StringUtils.isContainUrl(messageText);
            if (link == null) link = "";
            EmitUtils.createConversation("", listMember, false, "", SessionManager.CURRENT.getUserId(), SessionManager.CURRENT.getUserId(), UUID.randomUUID().toString(), messageText, UUID.randomUUID().toString(), link);
        } else {
            hideLoading();
            showAlert(R.string.error_message_network_connection_error);
            getMixpanelManager().track(getString(R.string.error_message_network_connection_error), getClass().getSimpleName() +
                    " createConversation: ChatSocketUtils.getInstance().isConnected is false");
        }
    }

    /**
     * The conversation is created only after a successful acceptance; an unsuccessful body shows
     * the HTTP response message, and a network failure shows the throwable.
     */
    private void acceptFriendThenCreate(UserModel model) {
        showLoading();
        manageCall(ApiClient.getClientApi().acceptFriend(model.id))
                .enqueue(new Callback<ResultResponse>() {
                    @Override
                    public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                        hideLoading();
                        if (response.body() != null && response.body().isSuccess()) {
                            createConversation();
                        } else {
                            showAlert(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultResponse> call, Throwable t) {
                        hideLoading();
                        showAlert(t);
                    }
                });
    }

    @OnClick(R.id.iv_remove_user)
    public void onRemoveUserClicked(View view) {
        // Clears the selection and then reloads the friend list from offset 0.
        clearSelectedUser();
        loadFriends(0);
    }

    /**
     * Resets the old recipient's isFriendSelect flag so its row no longer counts as selected, and
     * restores the search UI. Focus moves to the search field after 200 ms.
     */
    private void clearSelectedUser() {
        if (selectedUser != null) {
            selectedUser.isFriendSelect = false;
        }
        selectedUser = null;
        editTextTagView.setText("");
        searchBox.setVisibility(View.VISIBLE);
        srlFriend.setVisibility(View.VISIBLE);
        layoutInput.setVisibility(View.GONE);
        tvUsername.setVisibility(View.GONE);
        KeyboardUtils.showSoftKeyboard(editTextTagView);
        edtInputMsgText.clearFocus();
        new Handler().postDelayed(this::focusSearchInput, 200);
    }

    private void focusSearchInput() {
        editTextTagView.requestFocus();
    }

    /**
     * The inverse of clearSelectedUser: it hides the search UI and list, shows the input and
     * username, and moves focus to the message field after 200 ms.
     */
    private void selectUser(UserModel userModel) {
        this.selectedUser = userModel;
        edtInputMsgText.setText("");
        searchBox.setVisibility(View.GONE);
        srlFriend.setVisibility(View.GONE);
        layoutInput.setVisibility(View.VISIBLE);
        tvUsername.setVisibility(View.VISIBLE);
        tvUsername.setText(userModel.username);
        editTextTagView.clearFocus();
        KeyboardUtils.showSoftKeyboard(editTextTagView);
        new Handler().postDelayed(this::focusMessageInput, 200);
    }

    private void focusMessageInput() {
        edtInputMsgText.requestFocus();
    }
}
