/*
 * Shows, in a full-height dialog, a paged list of viewers for one user id, fetched through
 * LiveStreamApi.getViewer. onViewCreated wires a RecyclerView to a FriendAdapter and to a
 * LoadMoreManager whose trigger calls loadViewers with the next offset. Pull-to-refresh and the
 * first load call loadViewers with offset 0. Each successful response appends a page, or replaces
 * the list when the offset is 0, advances the manager's offset and marks the end when a page comes
 * back short. Tapping a viewer dismisses the dialog and swaps a ProfileFragment into the host
 * activity's frame_content with a fade-in.
 */
package com.valralix.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valralix.R;
import com.valralix.models.UserModel;
import com.valralix.models.livestream.RandomUserModel;
import com.valralix.models.manage.LoadMoreManager;
import com.valralix.services.LiveStreamApi;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.widgets.adapter.FriendAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewerDialogFragment extends DialogFragment implements OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_empty_data)
    AppCompatTextView tvEmptyData;
    @BindView(R.id.view_empty_data)
    RelativeLayout viewEmptyData;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout srlViewer;

    private LinearLayoutManager layoutManager;
    private String userId;
    LoadMoreManager loadMoreManager;

    /**
     * Sent as the page size and compared with each page's length to detect the last page.
     */
    public final int pageSize = 20;

    FriendAdapter adapter;

    public ViewerDialogFragment() {
    }

    public static ViewerDialogFragment newInstance(String userId) {
        ViewerDialogFragment fragment = new ViewerDialogFragment();
        // The id also goes into the arguments bundle because the system recreates fragments
        // through the no-arg constructor, which would leave this field null; onCreate reads it
        // back.
        fragment.userId = userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window gets full width and a height taken from the second value of
            // Utils.getScreenDimension, and the transparent background lets the layout draw its
            // own frame.
            final int heightScreen = Utils.getScreenDimension(getContext()).second;
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, heightScreen);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_viewer, container, false);
        ButterKnife.bind(this, rootView);
        tvEmptyData.setText(R.string.no_viewer_label);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapter = new FriendAdapter(2);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Loads triggered by scrolling show the refresh spinner here, and both response callbacks
        // hide it again.
        loadMoreManager = new LoadMoreManager(recyclerView, layoutManager) {
            @Override
            protected void startLoadMore(int offset) {
                srlViewer.setRefreshing(true);
                loadViewers(offset);
            }
        };

        srlViewer.setOnRefreshListener(this::refresh);

        loadViewers(0);
    }

    private void refresh() {
        // Offset 0 makes the response clear the adapter and reset the offset, so a refresh
        // replaces the list instead of appending to it.
        loadViewers(0);
        viewEmptyData.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.hideSoftKeyboard(getActivity());
        super.onDestroy();
    }

    @OnClick({R.id.tvDone})
    void onClickDone() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClickListener(RecyclerView recyclerView, RecyclerView.ViewHolder holder, View view, int parentPosition, Object dataItem, boolean isChildLayout) {
        // Clicks that arrive after the fragment is detached are ignored, since showProfile needs
        // the activity and the fragment manager.
        if (getActivity() == null) {
            return;
        }

        UserModel item = (UserModel) dataItem;
        if (item != null) {
            // The dialog is dismissed first, and the profile fragment is then shown in the
            // activity behind it.
            dismiss();
            showProfile(item);
        }
    }

    private void showProfile(UserModel item) {
        ProfileFragment profileFragment = ProfileFragment.newInstance(item);
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_content, profileFragment)
                .commit();

        View frameContent = getActivity().findViewById(R.id.frame_content);
        if (frameContent != null) {
            // The container is made visible at alpha 0 and animated to 1 over the platform's short
            // animation time; setListener(null) drops any listener left on the view's animator.
            int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
            frameContent.setVisibility(View.VISIBLE);
            frameContent.setAlpha(0f);
            frameContent.animate()
                    .alpha(1f)
                    .setDuration(mShortAnimationDuration)
                    .setListener(null);
        }
    }

    protected void loadViewers(int offset) {
        // isLoading stays true until one of the two callbacks below clears it.
        loadMoreManager.isLoading = true;
        LiveStreamApi.getViewer(userId, String.valueOf(pageSize), offset + "", new Callback<RandomUserModel>() {
            @Override
            public void onResponse(Call<RandomUserModel> call, @NonNull Response<RandomUserModel> response) {
                loadMoreManager.isLoading = false;
                RandomUserModel body = response.body();
                if (body != null && body.isSuccess()) {
                    ArrayList<UserModel> dataViewers = body.data.users;
                    // The list is cleared and the offset reset only once the new page has arrived,
                    // so a failed refresh keeps the old rows.
                    if (offset == 0) {
                        adapter.clear();
                        loadMoreManager.currentOffset = 0;
                    }

                    adapter.addAll(dataViewers);

                    // Example: a first page of 20 gives offset 20 and more to load; a second page
                    // of 7 gives offset 27 and ends the list.
                    loadMoreManager.currentOffset += dataViewers.size();
                    // a page shorter than pageSize marks the end of the list
                    loadMoreManager.isEnded = dataViewers.size() < pageSize;

                    adapter.notifyDataSetChanged();
                }

                // This runs whether or not the body succeeded: the empty view shows only when the
                // adapter holds nothing, and the spinner stops.
                viewEmptyData.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
                srlViewer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<RandomUserModel> call, Throwable t) {
                // A failed request leaves the list and the offset as they were; only the loading
                // flag, the empty view and the spinner are updated.
                loadMoreManager.isLoading = false;
                viewEmptyData.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
                srlViewer.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
