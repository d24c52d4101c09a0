/*
 * Lists the members of a group conversation, fetched from the API by user id, and flags the member
 * whose id equals adminId. When the current user is the admin, tapping another member opens a
 * popup menu that removes that member or makes them admin through a socket emit. The menu itself
 * does not change the list; the list is redrawn when updateMembers or onMemberRemoved is called,
 * and both move their work to the UI thread. The tapped user and row position are shared between
 * the click, the menu and the removal. Pull-to-refresh clears the list and fetches the stored ids
 * again.
 */
package com.valralix.ui.fragments.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.message.socket.ChatSocketUtils;
import com.valralix.models.message.socket.EmitUtils;
import com.valralix.models.response.UserList2Response;
import com.valralix.services.ApiClient;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.ChatGroupMemberAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberListFragment extends UserActionFragment implements OnItemClickListener {

    @BindView(R.id.iv_toolbar_back)
    ImageView ivToolbarBack;

    @BindView(R.id.tv_toolbar_title)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.iv_toolbar_right1)
    ImageView ivToolbarRight1;

    @BindView(R.id.tv_toolbar_right_text)
    AppCompatTextView tvToolbarRightText;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlFriend;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.view_empty_data)
    View viewEmptyData;

    @BindView(R.id.tv_empty_data)
    TextView tv_empty_data;

    private ChatGroupMemberAdapter adapter;

    /**
     * The latest ids given to newInstance or updateMembers are what pull-to-refresh fetches again.
     */
    private List<Long> memberIds;

    /**
     * Compared against each fetched user id to set isAdmin, and against the current user id to
     * decide who may open the member menu.
     */
    long adminId;

    private String conversationId;

    /**
     * Both this field and selectedPosition are set on the latest member tap. A later tap
     * overwrites them, so a removal applies to the most recently tapped row.
     */
    private UserModel selectedUser;

    private int selectedPosition;

    private PopupMenu.OnMenuItemClickListener menuItemClickListener = item -> onMemberMenuItemClick(item);

    /**
     * The id list is assigned without copying; a later updateMembers replaces it and the admin id.
     */
    public static MemberListFragment newInstance(List<Long> memberIds, String conversationId, long adminId) {

        MemberListFragment f = new MemberListFragment();
        f.memberIds = memberIds;
        f.adminId = adminId;
        f.conversationId = conversationId;

        return f;
    }

    /**
     * The first fetch starts as soon as the list is set up, using the ids from newInstance.
     */
    @Override
    protected void onCreateFragment(View v) {
        ButterKnife.bind(this, v);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatGroupMemberAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        srlFriend.setOnRefreshListener(() -> onRefresh());
        fetchUsers(memberIds);
    }

    /**
     * The empty view is hidden while the new request runs; the response decides its visibility
     * again.
     */
    private void onRefresh() {
        adapter.clear();
        fetchUsers(memberIds);
        viewEmptyData.setVisibility(View.GONE);
    }

    /**
     * May be called from a thread other than the UI thread, so the work is posted there.
     */
    public void updateMembers(long adminId, List<Long> memberIds) {
        runOnUiThread(() -> applyMembers(adminId, memberIds));
    }

    /**
     * Replaces the admin and the ids, then reloads from scratch so that membership and the admin
     * flag both reflect the new values.
     */
    private void applyMembers(long adminId, List memberIds) {
        this.adminId = adminId;
        this.memberIds = memberIds;
        adapter.clear();
        fetchUsers(memberIds);
    }

    /**
     * The request body is a JSON object holding the ids array; for example, ids 7, 3 and 5 give
     * {"ids":[7,3,5]}.
     */
    private void fetchUsers(List<Long> memberIds) {

        showLoading();

        JSONArray arrayIds = new JSONArray(memberIds);
        JSONObject paramsObj = new JSONObject();

        try {
            paramsObj.put("ids", arrayIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody jsonBody = RequestBody.
                create(MediaType.parse("application/json"), paramsObj.toString());

        manageCall(ApiClient.getClientApi().getListUsers(jsonBody))
                .enqueue(new Callback<UserList2Response>() {
                    @Override
                    public void onResponse(Call<UserList2Response> call, Response<UserList2Response> response) {

                        hideLoading();

                        UserList2Response result = response.body();
                        // Users from a successful result are appended to the adapter, which
                        // onRefresh and applyMembers clear first. The empty view shows only when
                        // the adapter has no items.
                        if (result != null) {
                            if (result.isSuccess()) {

                                ArrayList<UserModel> listUsers = result.data.users;
                                markAdmins(listUsers);
                                adapter.addAll(listUsers);
                                adapter.notifyDataSetChanged();
                                viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                runOnUiThread(() -> finishRefreshOnSuccess());
                            }
                        }
                        // A null body or an unsuccessful result leaves the current items in place;
                        // only the empty view and the refresh spinner are updated.
                        if (result == null || !result.isSuccess()) {
                            viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            runOnUiThread(() -> finishRefreshOnFailure());
                        }

                    }

                    private void finishRefreshOnSuccess() {
                        srlFriend.setRefreshing(false);
                    }


                    @Override
                    public void onFailure(Call<UserList2Response> call, Throwable t) {
                        hideLoading();

                        // A network failure is handled like an unsuccessful result.
                        viewEmptyData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                        runOnUiThread(() -> finishRefreshOnFailure());
                    }

                    private void finishRefreshOnFailure() {
                        srlFriend.setRefreshing(false);
                    }
                });
    }

    /**
     * Exactly the users whose id equals adminId get isAdmin true, and all others get false. With
     * adminId 7, user 7 is flagged and users 3 and 5 are cleared. A null or empty list is skipped.
     */
    private void markAdmins(ArrayList<UserModel> listUsers) {
        if (listUsers != null && !listUsers.isEmpty()) {
            for (UserModel userModel : listUsers) {
                userModel.isAdmin = userModel.id == adminId;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
    }

    /**
     * Both right-side toolbar controls are hidden because this screen has no action there.
     */
    private void setupToolbar() {
        tvToolbarRightText.setVisibility(View.GONE);
        ivToolbarRight1.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText(getString(R.string.member_list_label));
    }

    @OnClick(R.id.iv_toolbar_back)
    public void onBackButtonClick() {

        finishFragment();
    }

    /**
     * Short and long clicks are handled alike. The menu opens only when the current user is the
     * admin and the tapped row belongs to another user.
     */
    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View v, int position, Object item, boolean isItemLongClick) {
        if (item instanceof UserModel) {
            if (SessionManager.CURRENT.getUserId() == adminId) {
                UserModel userModel = (UserModel) item;
                if (userModel.id != SessionManager.CURRENT.getUserId()) {
                    selectedUser = userModel;
                    selectedPosition = position;
                    showMemberMenu(v);
                }
            }
        }

    }

    /**
     * Menu clicks go to onMemberMenuItemClick through the shared listener field.
     */
    private void showMemberMenu(View triggerView) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), triggerView);
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);
        popupMenu.inflate(R.menu.member_list_menu);
        popupMenu.show();
    }

    public void onMemberRemoved() {
        runOnUiThread(() -> removeSelectedMember());
    }

    /**
     * Removes the row at the stored position and rebinds the rows after it so their positions stay
     * correct.
     */
    private void removeSelectedMember() {
        adapter.removeAt(selectedPosition);
        adapter.notifyItemRemoved(selectedPosition);
        adapter.notifyItemRangeChanged(selectedPosition, adapter.getItemCount());

    }

    /**
     * Each action needs a connected socket and sends a fresh random UUID with the selected user's
     * id and username; removal also sends the current user's username. Without a connection, an
     * alert is shown, an error event is tracked, and nothing is emitted.
     */
    private boolean onMemberMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove:

                if (ChatSocketUtils.getInstance().isConnected()) {
                    EmitUtils.removeUser(conversationId, UUID.randomUUID().toString(), selectedUser.id, selectedUser.username,
                            SessionManager.CURRENT.getUserResponse().data.user.username);
                } else {
                    showAlert(R.string.error_message_network_connection_error);

                    String errorMessage = getString(R.string.error_message_network_connection_error);

                    String action = MemberListFragment.class.getSimpleName() + " PopupMenu.OnMenuItemClickListener: ";
                    String extra = " case R.id.action_remove ChatSocketUtils.getInstance().isConnected() is false";

                    String message = action + extra;

                    getMixpanelManager().trackError(errorMessage, message);

                }

                return true;
            case R.id.action_set_admin:

                if (ChatSocketUtils.getInstance().isConnected()) {
                    EmitUtils.setAdminConversation(conversationId, UUID.randomUUID().toString(), selectedUser.id, selectedUser.username);
                } else {
                    showAlert(R.string.error_message_network_connection_error);

                    String errorMessage = getString(R.string.error_message_network_connection_error);

                    String action = MemberListFragment.class.getSimpleName() + " PopupMenu.OnMenuItemClickListener: ";
                    String extra = " case R.id.action_set_admin ChatSocketUtils.getInstance().isConnected() is false";

                    String message = action + extra;

                    getMixpanelManager().trackError(errorMessage, message);

                }

                return true;
        }

        // Any other menu item is left unhandled here.
        return false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_member_list;
    }
}
