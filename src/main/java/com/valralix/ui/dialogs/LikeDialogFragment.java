/*
 * Shows the people who liked a post in a full-width dialog with a transparent background, paging
 * them in from the server. onViewCreated builds the list and a LoadMoreManager whose startLoadMore
 * calls loadLikes. loadLikes asks the API for a page of likes for the post's uuid, and its
 * callback updates the adapter and the manager's isLoading, currentOffset and isEnded fields.
 * nearByModel must be set through newInstance before the view is created, or the dialog closes
 * itself. After every response or failure, updateEmptyState shows either the list or the
 * empty-data view.
 */
package com.valralix.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.models.response.LikesResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.widgets.adapter.LikeAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that lists the users who liked one post, 12 per page, loading more as the list is
 * scrolled. Tapping a user opens their profile when the host is MainActivity.
 */
public class LikeDialogFragment extends DialogFragment implements OnItemClickListener<LikesResponse.User> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;
    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private NearByModel nearByModel;
    private LikeAdapter adapter;
    private LoadMoreManager loadMoreManager;

    /**
     * State goes into fields, not fragment arguments, as in CommentDialogFragment. nearByModel must
     * be non-null because its uuid names the post. The list is the same for every viewer, so the
     * viewing user is not kept.
     */
    public static LikeDialogFragment newInstance(NearByModel message, UserModel user) {
        LikeDialogFragment likeDialogFragment = new LikeDialogFragment();
        likeDialogFragment.nearByModel = message;
        return likeDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, once the dialog and its window exist, so the width spans the screen
            // and the height follows the list.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_like, container, false);
        ButterKnife.bind(this, view);
        // The layout's shared empty view is given the no-likes text here, once per view.
        tvEmptyData.setText(R.string.no_likes);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (nearByModel == null) {
            // Recreated by the system without its post: nothing to list.
            dismissAllowingStateLoss();
            return;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LikeAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The anonymous manager only routes its load-more request into loadLikes with the offset
        // it passes; loadLikes and its callback keep the manager's fields up to date.
        loadMoreManager = new LoadMoreManager(recyclerView, layoutManager) {
            @Override
            protected void startLoadMore(int offset) {
                loadLikes(offset);
            }
        };
        // The first page uses offset 0, so the list starts empty and the spinner shows.
        loadLikes(0);
    }

    @OnClick(R.id.tvDone)
    void onClickDone() {
        dismiss();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int position, LikesResponse.User data, boolean longClick) {
        // Profiles open only inside MainActivity; in the live screens the tap does nothing.
        if (getActivity() instanceof MainActivity && data != null) {
            // Closed before the navigation so it does not stay above the profile screen.
            dismissAllowingStateLoss();
            ((MainActivity) getActivity()).getNavigator().replaceFragment(ProfileFragment.newInstance(data.getUser()));
        }
    }

    /**
     * Offset 0 replaces the list; a page shorter than 12 ends the paging.
     */
    private void loadLikes(final int offset) {
        // Marks a request in flight; both callbacks clear it first, even when the dialog is
        // already gone.
        loadMoreManager.isLoading = true;
        // Later pages load under the list already shown, with no spinner.
        if (offset == 0) progressBar.setVisibility(View.VISIBLE);
        final Map<String, String> params = new HashMap<>();
        params.put("uuid", nearByModel.uuid);
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(12));
        ApiClient.getClientApi().getLikes(params).enqueue(new Callback<LikesResponse>() {
            @Override
            public void onResponse(Call<LikesResponse> call, Response<LikesResponse> response) {
                // Cleared before the isAdded check so the manager is never left marked as loading.
                loadMoreManager.isLoading = false;
                // Nothing to show when the dialog was closed before the answer came.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().data != null && response.body().data.users != null) {
                    List<LikesResponse.User> users = response.body().data.users;
                    if (offset == 0) {
                        adapter.clear();
                        // Restarting the count matters for a reload: after two full pages
                        // currentOffset is 24, and a fresh offset-0 page of 12 must give 12, not
                        // 36.
                        loadMoreManager.currentOffset = 0;
                    }
                    adapter.addAll(users);
                    loadMoreManager.currentOffset += users.size();
                    // Worked case: pages of 12, 12 and 5 give offsets 12, 24 and 29, and only the
                    // page of 5 sets isEnded.
                    loadMoreManager.isEnded = users.size() < 12;
                    adapter.notifyDataSetChanged();
                } else {
                    // A missing body, data or user list ends paging as if the last page had
                    // arrived.
                    loadMoreManager.isEnded = true;
                }
                updateEmptyState();
            }

            @Override
            public void onFailure(Call<LikesResponse> call, Throwable t) {
                loadMoreManager.isLoading = false;
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // A failure leaves the list, the offset and isEnded unchanged; only the spinner is
                // hidden.
                updateEmptyState();
            }
        });
    }

    private void updateEmptyState() {
        // Based on what the adapter holds, so a failed later page still keeps the earlier users
        // visible.
        boolean empty = adapter.getItemCount() == 0;
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        viewEmptyData.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
