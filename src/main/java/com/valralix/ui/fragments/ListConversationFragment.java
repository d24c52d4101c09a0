/*
 * Shows the user's conversations in a RecyclerView that switches between two adapters: the full
 * list, and the results of a keyword search. Each list is paged 12 rows at a time from
 * MessageDBManager. A refresh clears the adapter on screen and queries with a far-future cursor.
 * LoadMoreManager then pages on, using the last row's updatedAt as the cursor, and a short page
 * marks that list as ended. Socket callbacks take the changed conversation from the response or
 * re-read it by id, then update or remove it in both lists on the UI thread, scrolling only the
 * list on screen. Each search refresh carries a generation number, so an older, slower query
 * cannot add its rows over a newer one.
 */
package com.valralix.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valralix.R;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.message.database.MessageDBManager;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.socket.response.ConvResponse;
import com.valralix.models.message.socket.response.ConvSeenResponse;
import com.valralix.models.message.socket.response.ListConvInfoResponse;
import com.valralix.models.message.socket.response.ListMessageResponse;
import com.valralix.models.message.socket.response.MessageResponse;
import com.valralix.models.message.socket.response.RemoveUserResponse;
import com.valralix.models.message.socket.response.SetAdminResponse;
import com.valralix.models.message.socket.response.UserLeaveResponse;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment;
import com.valralix.ui.fragments.message.GroupMessageMemberFragment;
import com.valralix.ui.fragments.message.MessengerChatFragment;
import com.valralix.ui.fragments.message.NewMessageFragment;
import com.valralix.ui.fragments.message.SocketMessageListener;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.adapter.message.BaseMessageAdapter;
import com.valralix.ui.widgets.adapter.message.ConversationAdapter;
import com.valralix.ui.widgets.adapter.message.ConversationList;
import com.valralix.utils.DateUtils;
import com.valralix.utils.DeviceUtils;
import com.valralix.utils.KeyboardUtils;

import java.util.Comparator;
import java.util.List;

/**
 * Acts as both the socket message listener and the adapters' item click listener, so one instance
 * handles list taps and live conversation updates.
 */
public class ListConversationFragment extends BaseHeLoBottomViewFragment implements
        SocketMessageListener, OnItemClickListener {

    @BindView(R.id.iv_toolbar_back)
    ImageView ivToolbarBack;
    @BindView(R.id.tv_toolbar_left_text)
    AppCompatTextView tvToolbarLeftText;
    @BindView(R.id.tv_toolbar_title)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.iv_toolbar_right1)
    ImageView ivToolbarRight1;
    @BindView(R.id.iv_toolbar_right2)
    ImageView ivToolbarRight2;
    @BindView(R.id.tv_toolbar_right_text)
    AppCompatTextView tvToolbarRightText;

    /**
     * List of conversation container with a swipe refresher.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.recycleConversation)
    RecyclerView rvConvList;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;
    @BindView(R.id.tv_empty_data)
    TextView tv_empty_data;

    @BindView(R.id.edtSearch)
    AppCompatEditText edtSearch;
    @BindView(R.id.btnClose)
    ImageButton btnClose;
    @BindView(R.id.searchLayout)
    LinearLayout searchLayout;
    @BindView(R.id.root_view)
    CoordinatorLayout rootView;

    /**
     * Holds the full conversation list, while searchAdapter holds keyword results. Both sort with
     * CONVERSATION_COMPARATOR, and only the one chosen by isSearching is attached to rvConvList.
     */
    ConversationAdapter conversationAdapter;
    ConversationAdapter searchAdapter;
    /**
     * Chooses which adapter load-more, pull-to-refresh, currentAdapter and scrolling act on. The
     * toolbar search and close buttons set it before calling setSearchMode.
     */
    boolean isSearching = false;

    /**
     * Records whether each list's last page came back short. It is kept per list because
     * loadMoreManager is shared, and setSearchMode copies the shown list's value back into
     * loadMoreManager.isEnded.
     */
    private boolean conversationListEnded;
    private boolean searchListEnded;
    /**
     * Raised on every search refresh. A background search whose captured value no longer matches
     * is dropped instead of being added to searchAdapter.
     */
    private int searchGeneration;

    /**
     * Shared by both lists: its isLoading, isEnded and currentOffset describe whichever adapter is
     * on screen, and startLoadMore picks the list from isSearching.
     */
    LoadMoreManager loadMoreManager;


    /**
     * Given to both adapters so that search results and the full list keep one order.
     */
    private static final Comparator<ConversationDBModel> CONVERSATION_COMPARATOR = (left, right) -> compareByUpdatedAt(left, right);

    /**
     * Holds the binding made in onCreateView, released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder vh, View v, int position, Object model, boolean isLongClick) {
        // Forwards taps from either adapter, casting the row model to ConversationDBModel.
        this.onConversationClicked(recyclerView, vh, v, position, (ConversationDBModel) model, isLongClick);
    }

    // A conversation with an id goes after one without; otherwise the most recently updated comes first.
    private static int compareByUpdatedAt(ConversationDBModel left, ConversationDBModel right) {

        // Both directions are tested, so a row without an id always comes before a row with one.
        if (!TextUtils.isEmpty(left.id) && TextUtils.isEmpty(right.id)) {
            return 1;
        }
        if (TextUtils.isEmpty(left.id) && !TextUtils.isEmpty(right.id)) {
            return -1;
        }

        // Within the same group, a later updatedAt comes first. For example, left 100 and right
        // 200 gives 200 compareTo 100, a positive value, so left sorts after right.
        return Long.valueOf(right.updatedAt).compareTo(left.updatedAt);
    }

    public static ListConversationFragment newInstance() {
        return new ListConversationFragment();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_list_conversation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Needs rootView, which the bind above has just set, to attach the keyboard listener.
        openConversations();
        rvConvList.setLayoutManager(layoutManager);

        conversationAdapter = new ConversationAdapter(getBaseActivity(), CONVERSATION_COMPARATOR);
        conversationAdapter.setOnItemClickListener(this);

        searchAdapter = new ConversationAdapter(getBaseActivity(), CONVERSATION_COMPARATOR);
        searchAdapter.setOnItemClickListener(this);

        tv_empty_data.setText(R.string.no_comversation);

        // Pages on from the last loaded row, passing its updatedAt as the cursor. With no rows
        // there is nothing to page from, so no load starts.
        loadMoreManager = new LoadMoreManager(rvConvList, layoutManager) {
            @Override
            protected void startLoadMore(int currentOffset) {
                if (isSearching) {
                    ConversationDBModel lastItem = searchAdapter.getLastItem();
                    if (lastItem != null) {
                        loadSearchResults(edtSearch.getText().toString(), lastItem.updatedAt, false);
                    }
                } else {
                    ConversationDBModel lastItem = conversationAdapter.getLastItem();
                    if (lastItem != null) {
                        loadConversations(lastItem.updatedAt, false);
                    }
                }
            }
        };

        swipeRefreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });

        // Starts in full-list mode with the search bar hidden and loadMoreManager.isEnded taken
        // from conversationListEnded.
        setSearchMode(false);
        addSearchTextWatcher();
    }

    /**
     * Pull-to-refresh reloads only the list on screen, starting from the first page.
     */
    private void onRefresh() {
        if (isSearching){
            loadSearchResults(edtSearch.getText().toString(), farFutureTime(), true);
        } else {
            loadConversations(farFutureTime(), true);
        }
    }

    private void addSearchTextWatcher() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear done by setSearchMode, restarts the search from
                // the first page.
                loadSearchResults(s.toString(), farFutureTime(), true);
            }
        });
    }

    /**
     * Cursor for a first page, used in place of a row's updatedAt whenever a list is reloaded from
     * scratch.
     */
    private long farFutureTime() {
        return DateUtils.getNextYear(100).getTime();
    }

    @Override
    protected void onAnimationEnded(boolean showing) {
        super.onAnimationEnded(showing);
        // Loads the first page only when the fragment is shown with an empty full list, so
        // returning to a filled list keeps its rows.
        if (showing && conversationAdapter.getItemCount() == 0) {
            loadConversations(farFutureTime(), true);
        }
    }

    // region SEARCH CONVERSATION
    public void loadSearchResults(String keywords, long timeStamp, boolean refresh) {
        loadMoreManager.isLoading = true;
        showLoading();
        if (refresh) {
            searchGeneration++;
            searchListEnded = false;
            loadMoreManager.isEnded = false;
            rvConvList.stopScroll();
            searchAdapter.edit().clear().commit();
            rvConvList.swapAdapter(searchAdapter, true);
            loadMoreManager.currentOffset = 0;
        }

        // For example, typing "a" then "ab" sets the generation to 1, then 2. If the query for "a"
        // finishes last, 1 != 2 and its rows are discarded.
        final int generation = searchGeneration;
        Task.callInBackground(() -> {

            return querySearchConversations(keywords, timeStamp);

        }).continueWith(task -> generation == searchGeneration ? onSearchLoaded(task) : null, Task.UI_THREAD_EXECUTOR);
    }

    private static List querySearchConversations(String keywords, long timeStamp) throws Exception {
        MessageDBManager db = MessageDBManager.getInstance();
        // 12 conversations per page
        return db.searchConversation(keywords, 12, timeStamp);
    }

    private Object onSearchLoaded(Task task) throws Exception {

        List list = (List) task.getResult();

        searchAdapter.edit().addAll(list).commit();

        loadMoreManager.currentOffset += list.size();
        // A full page of 12 leaves the list open, while fewer rows, for example 7, mark it ended
        // and stop load-more. A list of exactly 12 rows needs one more query, returning nothing,
        // before it ends.
        searchListEnded = list.size() != 12;
        loadMoreManager.isEnded = searchListEnded;
        loadMoreManager.isLoading = false;

        viewEmptyData.setVisibility(searchAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        swipeRefreshLayout.post(this::stopSearchRefresh);

        hideLoading();

        return null;
    }

    private void stopSearchRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }
    // endregion

    // region CONVERSATION LIST
    public void loadConversations(long timeStamp, boolean refresh) {
        loadMoreManager.isLoading = true;

        Task.call(() -> resetConversationList(refresh), Task.UI_THREAD_EXECUTOR)
                .continueWith(task -> queryConversations(timeStamp, task), Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> onConversationsLoaded(task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Only a refresh clears the adapter and resets paging. It also reattaches conversationAdapter
     * to rvConvList, replacing searchAdapter if that was showing.
     */
    private Void resetConversationList(boolean refresh) throws Exception {
        if (refresh) {
            conversationListEnded = false;
            loadMoreManager.isEnded = false;
            rvConvList.stopScroll();
            conversationAdapter.edit().clear().commit();
            rvConvList.swapAdapter(conversationAdapter, true);
            loadMoreManager.currentOffset = 0;
        }
        return null;
    }

    private static List queryConversations(long timeStamp, Task task) throws Exception {
        MessageDBManager db = MessageDBManager.getInstance();
        // 12 conversations per page
        return db.getConversationList(timeStamp, 12);
    }

    private Object onConversationsLoaded(Task task) throws Exception {

        List list = (List) task.getResult();

        conversationAdapter.edit().addAll(list).commit();

        loadMoreManager.currentOffset += list.size();
        // Same end rule as search: a page shorter than 12 ends the full list.
        conversationListEnded = list.size() != 12;
        loadMoreManager.isEnded = conversationListEnded;
        loadMoreManager.isLoading = false;

        viewEmptyData.setVisibility(conversationAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        swipeRefreshLayout.post(this::stopConversationRefresh);

        hideLoading();

        return null;
    }

    /**
     * Stop the conversation list container refresh animation.
     */
    private void stopConversationRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Applies one changed conversation to both lists so search results stay in step, but only the
     * list on screen scrolls to it.
     */
    private void refreshConversation(ConversationDBModel convModel) {
        updateConversationInList(convModel, conversationAdapter.getList(), !isSearching);
        updateConversationInList(convModel, searchAdapter.getList(), isSearching);
    }

    /**
     * Finds the row by case-insensitive id on the calling thread, then posts the change to the UI
     * thread. It posts an update at the found index, or an insert when no row matches.
     */
    private void updateConversationInList(ConversationDBModel convModel, ConversationList<ConversationDBModel> convList, boolean scroll) {
        boolean found = false;

        ConversationDBModel conversation;
        for (int i = 0; i < convList.size(); i++) {
            conversation = convList.get(i);
            if (conversation.id.equalsIgnoreCase(convModel.id)) {
                int eventPos = i;
                runOnUiThread(() -> updateConversationAt(convList, eventPos, convModel, scroll));
                found = true;
                break;
            }
        }

        if (!found) {
            runOnUiThread(() -> insertConversation(convList, convModel, scroll));
        }
    }

    /**
     * Scrolls to indexOf after the update, since the row's position can differ from the index it
     * was updated at.
     */
    private void updateConversationAt(ConversationList convList, int index, ConversationDBModel convModel, boolean scroll) {
        convList.updateItemAt(index, convModel, true, scroll);
        if (scroll) {
            rvConvList.scrollToPosition(convList.indexOf(convModel));
        }
    }

    private void insertConversation(ConversationList convList, ConversationDBModel convModel, boolean scroll) {
        convList.add(convModel, scroll);
        if (scroll) {
            rvConvList.scrollToPosition(convList.indexOf(convModel));
        }
        // Checks the adapter on screen, which may not be the list just changed.
        viewEmptyData.setVisibility(currentAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Re-reads the conversation from MessageDBManager on the calling thread and uses the first
     * row. An empty result changes nothing.
     */
    private void refreshConversationById(String convId) {
        List<ConversationDBModel> dbModels = MessageDBManager.getInstance().getConvById(convId);

        if (!dbModels.isEmpty()){
            ConversationDBModel item = dbModels.get(0);
            if (item != null) {
                refreshConversation(item);
            }
        }
    }

    private void removeConversationById(String convId) {
        // Removes from both lists, so neither keeps the row.
        removeConversationFromList(conversationAdapter.getList(), convId);
        removeConversationFromList(searchAdapter.getList(), convId);
    }

    /**
     * Matches by case-insensitive id. When the loop runs to the end, i equals length and the
     * position becomes -1, so a missing id posts no removal.
     */
    private void removeConversationFromList(ConversationList convList, String convId) {
        final int conversationPos;
        int i, length = convList.size();

        for (i = 0; i < length; i++) {
            if (((ConversationDBModel) convList.get(i)).id.equalsIgnoreCase(convId)) {
                break;
            }
        }
        conversationPos = (i == length) ? -1 : i;
        if (conversationPos != -1) {
            runOnUiThread(() -> removeConversationAt(convList, conversationPos));
        }
    }

    private static void removeConversationAt(ConversationList convList, int index) {
        // Removes by value, looking the item up at the index found before the post.
        convList.remove(convList.get(index));
    }

    // endregion

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        updateTabState(3);

        setupToolbar();

    }

    /**
     * Hides the bottom bar while the soft keyboard is up and shows it again when the keyboard
     * closes.
     */
    public void openConversations() {

        KeyboardUtils.setKeyboardChangeListener(rootView, new KeyboardUtils.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(float y) {
                hideBottomBar();
            }

            @Override
            public void onKeyboardHide(float y) {
                showBottomBar();
            }
        }, getActivity());

    }

    /**
     * Sets the toolbar icons for list mode, left-aligns the title with a 16 dp margin converted to
     * pixels, and wires the search and close buttons.
     */
    private void setupToolbar() {
        tvToolbarRightText.setVisibility(View.GONE);
        ivToolbarRight1.setVisibility(View.VISIBLE);
        ivToolbarRight1.setImageResource(R.drawable.ic_more_more);
        ivToolbarRight2.setVisibility(View.VISIBLE);
        ivToolbarRight2.setImageResource(R.drawable.search);
        ivToolbarBack.setVisibility(View.GONE);

        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) tvToolbarTitle.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = (int) DeviceUtils.dp2Px(getApplicationContext(), 16f);

        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(getString(R.string.message_label));
        ivToolbarRight2.setOnClickListener(this::onGoLiveClick );
        btnClose.setOnClickListener(this::onPostClick);
    }

    /**
     * Sets isSearching before swapping adapters so that load-more and row taps act on
     * searchAdapter.
     */
    private void onGoLiveClick(View v) {
        isSearching = true;
        setSearchMode(true);
    }

    private void onPostClick(View v) {
        isSearching = false;
        setSearchMode(false);
    }

    /**
     * Stops any fling before swapping adapters. It restores the shown list's ended flag so
     * load-more neither pages a finished list nor stays blocked on an open one.
     */
    private void setSearchMode(boolean show) {
        rvConvList.stopScroll();
        if (show) {
            loadMoreManager.isEnded = searchListEnded;
            rvConvList.swapAdapter(searchAdapter, true);
            ivToolbarRight2.setVisibility(View.GONE);
            ivToolbarRight1.setVisibility(View.GONE);
            tvToolbarTitle.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
            viewEmptyData.setVisibility(searchAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            // Clearing the field fires the text watcher, which starts a fresh search load.
            edtSearch.setText("");
        } else {
            loadMoreManager.isEnded = conversationListEnded;
            rvConvList.swapAdapter(conversationAdapter, true);
            ivToolbarRight2.setVisibility(View.VISIBLE);
            ivToolbarRight1.setVisibility(View.VISIBLE);
            tvToolbarTitle.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            viewEmptyData.setVisibility(conversationAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the adapter for the list on screen, used for tap updates and the empty view.
     */
    private BaseMessageAdapter<ConversationDBModel> currentAdapter() {
        return isSearching ? searchAdapter : conversationAdapter;
    }

    @OnClick(R.id.iv_toolbar_right1)
    public void onRightButtonClick() {
        PopupMenu menu = new PopupMenu(getActivity(), ivToolbarRight1);
        menu.setOnMenuItemClickListener(menuItemClickListener);
        menu.inflate(R.menu.options_list_conversation_message);

        menu.show();
    }

    private PopupMenu.OnMenuItemClickListener menuItemClickListener = this::onMenuItemSelected;

    /**
     * Tracks the choice, then opens the matching screen. Any other item returns false, so it is
     * not treated as handled.
     */
    private boolean onMenuItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_new_message:

                getMixpanelManager().track("Messaging new message clicked");
                switchFragment(NewMessageFragment.newInstance(), false);
                return true;

            case R.id.action_new_group:

                getMixpanelManager().track("Messaging New group clicked");
                switchFragment(GroupMessageMemberFragment.newInstance(1));
                return true;
        }

        return false;
    }

    public void onConversationClicked(RecyclerView recyclerView, RecyclerView.ViewHolder vh,
                                      View v, int position, ConversationDBModel item, boolean isLongClick) {
        // Clears the unread count on the model and redraws its row before opening the chat. In
        // search mode the same model is also pushed into the full list without scrolling, so that
        // list shows the count cleared too.
        hideKeyboard();
        item.unread_message_count = 0;
        currentAdapter().notifyItemChanged(position);
        if (isSearching){
            updateConversationInList(item, conversationAdapter.getList(), false);
        }
        switchFragment(MessengerChatFragment.newInstance(item));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

    // region SOCKET RESPONSE
    @Override
    public void onConvInfoList(ListConvInfoResponse response, boolean isFromMe) {

    }

    @Override
    public void onMessageList(ListMessageResponse response, boolean isFromMe) {

    }

    /**
     * onRemoveUser and refreshUserLeave drop the row from both lists. The other member and admin
     * handlers replace it with the conversation in the response. All of these act only when
     * isFromMe is true.
     */
    @Override
    public void onRemoveUser(RemoveUserResponse response, boolean isFromMe) {
        if (isFromMe) {
            removeConversationById(response.data.conv.id);
        }
    }

    @Override
    public void refreshRemoveUser(RemoveUserResponse response, boolean isFromMe) {
        if (isFromMe) {
            refreshConversation(response.data.conv);
        }
    }

    @Override
    public void onSetAdmin(SetAdminResponse response, boolean isFromMe) {
        if (isFromMe) {
            refreshConversation(response.data.conv);
        }
    }

    @Override
    public void refreshSetAdmin(SetAdminResponse response, boolean isFromMe) {
        if (isFromMe) {
            refreshConversation(response.data.conv);
        }
    }

    @Override
    public void onConvSeen(ConvSeenResponse response, boolean isFromMe) {
        // Seen events carry only the conversation id, so the row is re-read from the database.
        if (isFromMe) {
            refreshConversationById(response.data.convInfo.conv_id);
        }
    }

    @Override
    public void onUserLeave(UserLeaveResponse response, boolean isFromMe) {
        if (isFromMe) {
            refreshConversation(response.data.conv);
        }
    }

    @Override
    public void refreshUserLeave(UserLeaveResponse response, boolean isFromMe) {
        if (isFromMe) {
            removeConversationById(response.data.conv.id);
        }
    }

    @Override
    public void onConversation(ConvResponse response, String errorMessage, boolean isFromMe) {
        if (isFromMe) {
            refreshConversation(response.data.conv);
        }
    }

    @Override
    public void refreshConvSeen(ConvSeenResponse response, boolean isFromMe) {
        if (isFromMe) {
            refreshConversationById(response.data.convInfo.conv_id);
        }
    }

    @Override
    public void saveMessage(MessageDBModel msg) {
        // Called without an isFromMe flag, so every saved message refreshes its conversation row.
        refreshConversationById(msg.conv_id);
    }

    @Override
    public void onMessage(MessageResponse response, boolean isFromMe) {
        if (isFromMe) {
            refreshConversationById(response.data.msg.conv_id);
        }
    }

    @Override
    public void refreshMessage(MessageResponse response, boolean isFromMe) {
        if (isFromMe) {
            refreshConversationById(response.data.msg.conv_id);
        }
    }

    @Override
    public void onTitleChanged(String convId, String title, boolean isFailure) {
        // A title change (the conversation was deleted after a failed send) removes the row.
        removeConversationById(convId);
    }

    @Override
    public void onStatusChanged(String convId, int status, boolean isFailure) {
        // Re-reads the row from the database whatever isFailure says.
        refreshConversationById(convId);
    }

    @Override
    public void onSocketReset() {
    }
    // endregion SOCKET
}
