/*
 * Lets the user pick several friends as chat members, either to start a new group (mode 1) or to
 * add them to an existing conversation (mode 2). Typing search text into the tag group and swiping
 * to refresh both reload the friend list from offset 0, while scrolling pages further through
 * LoadMoreManager. Each response is merged into the adapter. Picked users are kept in
 * selectedMembers and mirrored as tags in the same order, so a tag's index is its member's index.
 * The toolbar confirm button then either opens the group settings screen or emits a socket invite,
 * whose result comes back through onInviteResult.
 */
package com.valralix.ui.fragments.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.message.socket.ChatSocketUtils;
import com.valralix.models.message.socket.EmitUtils;
import com.valralix.models.message.socket.models.ParamInviteToConversationModel;
import com.valralix.models.message.socket.response.ConvResponse;
import com.valralix.models.response.FriendsResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.SelectFriendAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.ui.widgets.views.ScrollMaxHeightView;
import com.valralix.ui.widgets.views.TagGroup;
import com.valralix.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMessageMemberFragment extends UserActionFragment implements OnItemClickListener {

    @BindView(R.id.view_empty_data)
    View viewEmptyData;

    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;

    @BindView(R.id.iv_toolbar_back)
    ImageView ivToolbarBack;

    @BindView(R.id.tv_toolbar_left_text)
    AppCompatTextView tvToolbarLeftText;

    @BindView(R.id.tv_toolbar_title)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.iv_toolbar_right1)
    ImageView ivToolbarRight1;

    @BindView(R.id.tv_toolbar_right_text)
    AppCompatTextView tvToolbarRightText;

    @BindView(R.id.tag_group)
    TagGroup tagGroup;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlFriend;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.scroll_view)
    ScrollMaxHeightView scrollView;

    /**
     * Selected users in pick order; each entry has a tag at the same index in tagGroup, which
     * onTagDeleted and deselectMember both rely on.
     */
    private ArrayList<UserModel> selectedMembers;
    private LoadMoreManager loadMoreManager;

    private Unbinder unbinder;

    private SelectFriendAdapter adapter;

    // 1: create a new group, 2: add participants to an existing conversation
    private int mode = 1;

    /**
     * These three fields are set by the caller for mode 2 and kept across recreation by
     * onSaveInstanceState; ignoredUserIds lists users to leave out of the search results.
     */
    public String conversationId;
    public String conversationName;
    public ArrayList<Long> ignoredUserIds;

    /**
     * The mode is stored in a field rather than in arguments, so after recreation it is recovered
     * only from the saved state read in onCreate.
     */
    public static GroupMessageMemberFragment newInstance(int mode) {
        GroupMessageMemberFragment fragment = new GroupMessageMemberFragment();
        fragment.mode = mode;
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the fields keep what newInstance and the caller
        // set; afterwards the saved values replace them, with mode falling back to its current
        // value.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode", mode);
            conversationId = savedInstanceState.getString("conversationId");
            conversationName = savedInstanceState.getString("conversationName");
            ignoredUserIds = (ArrayList<Long>) savedInstanceState.getSerializable("ignoredUserIds");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
        outState.putString("conversationId", conversationId);
        outState.putString("conversationName", conversationName);
        outState.putSerializable("ignoredUserIds", ignoredUserIds);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_group_message_member;
    }

    @Override
    protected void onCreateFragment(View view) {
        ButterKnife.bind(this, view);
        // Caps the selected-tag area at 160dp tall; tags beyond that scroll inside it.
        scrollView.setMaxHeight((int) DeviceUtils.dp2Px(getActivity(), 160));
        tvEmptyData.setPadding(0, 0, 0, (int) DeviceUtils.dp2Px(getActivity(), 292));
        selectedMembers = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectFriendAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Pagination hook: LoadMoreManager calls startLoadMore with the offset of the next page,
        // which is passed straight to loadMembers.
        loadMoreManager = new LoadMoreManager(recyclerView, layoutManager) {
            @Override
            protected void startLoadMore(int offset) {
                loadMembers(offset);
            }
        };
        // A pull reloads the first page and hides the empty view until the response decides its
        // visibility again.
        srlFriend.setOnRefreshListener(() -> {
            loadMembers(0);
            viewEmptyData.setVisibility(View.GONE);
        });
        tagGroup.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
            @Override
            public void onTagDeleted(TagGroup tagGroup, String tag, int index) {
                UserModel user = null;
                if (index < selectedMembers.size()) {
                    user = selectedMembers.remove(index);
                }
                if (user != null) {
                    adapter.deselectItem(user);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onInputTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the search text restarts the search from the first page.
                loadMembers(0);
            }
        });
    }

    protected void loadMembers(int offset) {
        // Marks a request as in flight for LoadMoreManager; the flag is cleared in both onResponse
        // and onFailure.
        loadMoreManager.isLoading = true;
        String keyword = tagGroup.getInputTagText();
        // An empty search becomes null. In mode 2, JSONObject.put with a null value leaves the
        // keyword key out of the body.
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        Call<FriendsResponse> call = null;
        // Mode 1 queries the current user's friends with a page size of 12. Mode 2 instead posts a
        // JSON body carrying the same keyword, offset and limit, plus ignore_ids when there are
        // any.
        if (mode == 1) {
            call = ApiClient.getClientApi().searchFriends(SessionManager.CURRENT.getUserId(), keyword, offset, 12);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("keyword", keyword);
                jsonObject.put("offset", offset);
                jsonObject.put("limit", 12);
                if (ignoredUserIds != null && !ignoredUserIds.isEmpty()) {
                    JSONArray jsonArray = new JSONArray(ignoredUserIds);
                    jsonObject.put("ignore_ids", jsonArray);
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                call = ApiClient.getClientApi().searchFriendsIgnore(body);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        manageCall(call).enqueue(new Callback<FriendsResponse>() {
            @Override
            public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                loadMoreManager.isLoading = false;
                if (response.body() != null && response.body().isSuccess()) {
                    ArrayList<UserModel> members = response.body().data.friends;
                    // A first-page response replaces the list and resets the paging offset; later
                    // pages append.
                    if (offset == 0) {
                        adapter.clear();
                        loadMoreManager.currentOffset = 0;
                    }
                    if (members.size() > 0) {
                        // Users whose id appears in ignoredUserIds are dropped. A matched id is
                        // also removed from ignoredUserIds, so each id drops at most one user.
                        if (ignoredUserIds != null && !ignoredUserIds.isEmpty()) {
                            ListIterator<UserModel> iterator1 = members.listIterator();
                            while (iterator1.hasNext()) {
                                UserModel user = iterator1.next();
                                long userId = user.id;
                                ListIterator<Long> iterator2 = ignoredUserIds.listIterator();
                                while (iterator2.hasNext()) {
                                    long ignoreId = iterator2.next();
                                    if (ignoreId == userId) {
                                        iterator1.remove();
                                        iterator2.remove();
                                        break;
                                    }
                                }
                            }
                        }
                        // Users already selected are flagged isFriendSelect in the new page,
                        // matched through indexOf and UserModel.equals, so reloaded rows keep
                        // existing picks.
                        for (int i = 0; i < selectedMembers.size(); ++i) {
                            UserModel currentUser = selectedMembers.get(i);
                            int index = members.indexOf(currentUser);
                            if (index >= 0) {
                                members.get(index).isFriendSelect = true;
                            }
                        }
                    }
                    adapter.addAll(members);
                    // The offset advances by the number of rows added, and only a page of exactly
                    // 12 leaves the list open. For example, pages of 12 and then 5 rows give
                    // offsets 12 and then 17, and the second page ends the list.
                    loadMoreManager.currentOffset += members.size();
                    loadMoreManager.isEnded = (members.size() != 12);
                    adapter.notifyDataSetChanged();
                }
                // The empty view shows only when the adapter holds no rows, including after an
                // unsuccessful response.
                viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                // Stops the refresh spinner on the UI thread whether or not the body reported
                // success.
                runOnUiThread(this::onResponseRefreshDone);
            }

            private void onResponseRefreshDone() {
                srlFriend.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                loadMoreManager.isLoading = false;
                // viewEmptyData and srlFriend are set to null by unbind, so these checks cover a
                // failure delivered after the views were released.
                if (viewEmptyData != null)
                    viewEmptyData.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
                runOnUiThread(this::onFailureRefreshDone);
            }

            private void onFailureRefreshDone() {
                if (srlFriend != null)
                    srlFriend.setRefreshing(false);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        // Loads the first page using whatever search text the tag group currently holds.
        loadMembers(0);
    }

    private void setupToolbar() {
        tvToolbarRightText.setVisibility(View.GONE);
        ivToolbarRight1.setVisibility(View.GONE);
        tvToolbarRightText.setVisibility(View.VISIBLE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        // Mode 2 titles the screen for adding participants; any other mode uses the group message
        // title.
        if (mode == 2) {
            tvToolbarTitle.setText(getString(R.string.option_menu_add_participant));
        } else {
            tvToolbarTitle.setText(getString(R.string.group_message_label));
        }
        tvToolbarRightText.setText(getString(R.string.confirm).toUpperCase());
    }

    @OnClick(R.id.tv_toolbar_right_text)
    public void onRightButtonClick() {
        if (!isValidContinueClick()) {
            return;
        }

        // With no member picked only an alert is shown. Mode 1 hands the picks to
        // GroupMessageSettingFragment, and mode 2 invites them over the chat socket.
        if (selectedMembers.isEmpty()) {
            showAlert(R.string.fragment_group_error_empty_member);
        } else if (mode == 1) {
            switchFragment(GroupMessageSettingFragment.newInstance(selectedMembers));
        } else if (mode == 2) {
            // The invite needs a connected socket; otherwise a network error alert is shown and no
            // loading state is entered.
            if (ChatSocketUtils.getInstance().isConnected()) {
                showLoading();
                List<ParamInviteToConversationModel.User> users = new ArrayList<>();
                for (UserModel user : selectedMembers) {
                    ParamInviteToConversationModel.User u = new ParamInviteToConversationModel.User();
                    u.id = user.id;
                    u.name = user.username;
                    users.add(u);
                }
                // Each call sends a fresh random UUID along with the conversation name and id. The
                // loading indicator stays up until onInviteResult runs.
                EmitUtils.inviteToConversation(users, conversationName, UUID.randomUUID().toString(), conversationId);
            } else {
                showAlert(R.string.error_message_network_connection_error);
            }
        }
    }

    /**
     * hideLoading runs on the calling thread, while the outcome is handled on the UI thread.
     * Success closes this screen, and failure shows the response's message.
     */
    public void onInviteResult(ConvResponse response, boolean success, String message) {
        hideLoading();
        runOnUiThread(() -> handleInviteResult(success, response));
    }

    private void handleInviteResult(boolean success, ConvResponse response) {
        if (success) {
            finishFragment();
        } else {
            showAlert(response.message);
        }
    }

    @OnClick(R.id.iv_toolbar_back)
    public void onBackButtonClick() {
        if (!isValidContinueClick()) {
            return;
        }

        finishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view, int position, Object item, boolean rule) {
        if (item instanceof UserModel) {
            UserModel model = (UserModel) item;
            // The clicked model's isFriendSelect flag decides the direction: true adds it as a
            // member and tag, false removes both.
            if (model.isFriendSelect) {
                selectMember(model);
                // Posting waits for the new tag to be laid out before scrolling the tag area to
                // its end.
                scrollView.post(this::scrollToBottom);
                // After a pick, a non-empty search is cleared and the unfiltered first page is
                // reloaded.
                if (!TextUtils.isEmpty(tagGroup.getInputTagText())) {
                    tagGroup.setInputTagText(null);
                    loadMembers(0);
                }
            } else {
                deselectMember(model);
            }
        }
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void deselectMember(UserModel member) {
        // Removes the user and its tag at the same index to keep the two lists aligned; a user not
        // in the selection is ignored.
        if (selectedMembers.contains(member)) {
            int idx = selectedMembers.indexOf(member);
            selectedMembers.remove(idx);
            tagGroup.removeViewAt(idx);
        }
    }

    private void selectMember(UserModel member) {
        // Duplicates are skipped, so a user appears at most once as a member and as a tag.
        if (!selectedMembers.contains(member)) {
            selectedMembers.add(member);
            tagGroup.appendTag(member.username);
        }
    }
}
