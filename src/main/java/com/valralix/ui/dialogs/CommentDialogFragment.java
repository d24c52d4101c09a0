/*
 * Shows the comment thread of one post in a full-width dialog, pages back through older comments
 * and lets the user post a new one. newInstance hands in the post and the user. onViewCreated then
 * sets the 500-character input cap and requests the newest page with offset 0. Each page received
 * is inserted at the front of the shared comments list, and updateComments rebuilds the adapter
 * from that whole list, switches between the list and the empty view, and scrolls to the end. The
 * adapter calls onLoadPrevious to fetch older pages and onItemClickListener for avatar and link
 * taps. A successful send increments the post's count, notifies the listener and reloads from
 * offset 0.
 */
package com.valralix.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.valralix.R;
import com.valralix.models.CommentModel;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.AddCommentResponse;
import com.valralix.models.response.CommentListResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.widgets.adapter.CommentAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.KeyboardUtils;
import com.valralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as both the adapter's load-previous hook and its item-click hook, so the adapter created in
 * updateComments reports back here.
 */
public class CommentDialogFragment extends DialogFragment implements CommentAdapter.LoadPreviousListener, OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.view_empty_data)
    View viewEmptyData;
    @BindView(R.id.tv_empty_data)
    TextView tvEmptyData;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.edtCommentMessage)
    EditText edtCommentMessage;

    @BindView(R.id.iv_thumb)
    RoundedImageView ivThumb;
    @BindView(R.id.tv_title)
    TextView tvTitleLink;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.previewLinkLayout)
    View previewLinkLayout;


    private LinearLayoutManager layoutManager;
    private OnCommentAddedListener commentListener;
    private OnDismissListener dismissListener;

    /**
     * Every comment loaded so far, newest page last. It is created on the first successful
     * response, cleared on each offset-0 reload and grown at the front by each older page.
     */
    private List<CommentModel> comments;
    private CommentAdapter adapter;

    private UserModel user;

    /**
     * Starts false and becomes true after any send the server accepts; it is public, so callers
     * can read it once the dialog closes.
     */
    public boolean commentAdded;

    /**
     * The post whose uuid keys both the list and add requests; its commentCount is changed in
     * place. newInstance sets it only on the instance it builds, so it is null after a system
     * recreation.
     */
    private NearByModel nearByModel;
    /**
     * True when the last page returned fewer than 12 comments.
     */
    private boolean endReached;

    public void setCommentListener(OnCommentAddedListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Values are stored on fields rather than in arguments, so they do not survive recreation;
     * onViewCreated dismisses in that case.
     */
    public static CommentDialogFragment newInstance(NearByModel message, UserModel user) {
        CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.nearByModel = message;
        commentDialogFragment.user = user;
        commentDialogFragment.commentAdded = false;
        return commentDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the dialog theme; this must happen before the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width at start; the height is fixed later by the layout listener. The
            // transparent window background lets the inflated layout draw its own.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        ButterKnife.bind(this, view);
        tvEmptyData.setText(R.string.no_comments);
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        edtCommentMessage.addTextChangedListener(new TextWatcher() {

            // Debounce flag for the length warning: it is set when the warning shows, and
            // resetWarning clears it 500 ms later.
            protected boolean warningShown = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("edtCommentMessage", "Length: " + s.toString().length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edtCommentMessage", "Length: " + s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Comments are capped at 500 characters; the warning is shown at most once per 500 ms
                if (content.length() > 500) {
                    // Replacing the text calls afterTextChanged again, but that pass sees exactly
                    // 500 characters and stops. Example: pasting 620 characters keeps only the
                    // first 500.
                    s.clear();
                    s.append(content.substring(0, 500));
                    if (!warningShown) {
                        warningShown = true;
                        // The warning needs a BaseActivity host; under any other host the text is
                        // still cut, with no message.
                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                            ((BaseActivity) CommentDialogFragment.this.getActivity()).showMessageDialog(R.string.comment_message_warning);
                        }
                        new Handler().postDelayed(this::resetWarning, 500);
                    }
                }
            }

            private void resetWarning() {
                warningShown = false;
            }
        });
        // Offset 0 asks for the newest page and shows the spinner.
        loadComments(0);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Passes before the view has a real height are skipped.
                if (v.getHeight() <= 0)
                    return;
                // Size the dialog to 95% of the screen height once it has been laid out
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // Example: on a 2000-pixel-tall screen the height becomes 1900. Removing the
                // listener stops this params change from triggering it again.
                params.height = (int) (0.95f * Utils.getScreenDimension(getContext()).second);
                v.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void onDestroy() {
        // This runs when the fragment is destroyed, not on dialog dismiss, so dismissListener
        // fires however the fragment ends, including system destruction.
        KeyboardUtils.hideSoftKeyboard(getActivity());
        if (dismissListener != null) dismissListener.onDismiss();
        super.onDestroy();
    }

    @OnClick(R.id.tvDone)
    void onClickDone() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @OnClick(R.id.btnSend)
    void onClickSend() {
        KeyboardUtils.hideSoftKeyboard(getActivity());
        sendComment();
    }

    @Override
    public void onItemClickListener(RecyclerView parent, RecyclerView.ViewHolder holder, View view, int layoutResId, Object data, boolean isChild) {
        // Taps are ignored with no host activity and on the two live-stream screens.
        if (getActivity() == null) return;
        if (isLiveScreen()) return;
        final CommentModel model = (CommentModel) data;
        // Only id, username and avatar are copied into the UserModel passed to the profile screen.
        UserModel userModel = new UserModel();
        userModel.id = model.user.id;
        userModel.username = model.user.username;
        userModel.avatar = model.user.avatar;

        switch (view.getId()) {
            case R.id.previewLinkLayout:
                Utils.openBrowser(model.preview.url, getActivity());
                break;
            case R.id.ivAvatar:
                // Profile navigation needs MainActivity's navigator. The dialog is dismissed
                // first, allowing state loss, and then the profile fragment replaces the current
                // one.
                if (getActivity() instanceof MainActivity) {
                    this.dismissAllowingStateLoss();
                    ((MainActivity) getActivity()).getNavigator().replaceFragment(ProfileFragment.newInstance(userModel));
                }
                break;
        }
    }

    @Override
    public void onLoadPrevious(CommentModel firstComment) {
        // The adapter passes its first loaded comment, and that comment's id is sent as id_offset;
        // a null comment does nothing.
        if (firstComment != null) {
            int id = firstComment.id;
            loadComments(id);
        }
    }

    /**
     * Takes the list's visibility: GONE shows the empty view in place of the list, and any other
     * value shows the list.
     */
    private void updateEmptyState(int state) {
        if (state == View.GONE) {
            recyclerView.setVisibility(View.GONE);
            viewEmptyData.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            viewEmptyData.setVisibility(View.GONE);
        }
    }

    private void loadComments(final long idOffset) {
        // Only the first page shows the spinner; offset 0 also leaves id_offset out of the
        // request.
        if (idOffset == 0) progressBar.setVisibility(View.VISIBLE);
        final Map<String, String> params = new HashMap<>();
        params.put("uuid", nearByModel.uuid);
        if (idOffset != 0) params.put("id_offset", String.valueOf(idOffset));
        // Page size is 12; a shorter page marks the end of the thread in updateComments.
        params.put("limit", String.valueOf(12));
        ApiClient.getClientApi().getCommentList(params).enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                if (CommentDialogFragment.this == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // A body with no data or no comments shows the empty view, even if earlier pages
                // were already on screen.
                if (response.body() != null && response.body().data != null && response.body().data.comments != null) {
                    if (comments == null) {
                        comments = new ArrayList<>();
                    }
                    if (idOffset == 0) {
                        // Offset 0 is a full reload, so old entries are dropped before the new
                        // page goes in.
                        comments.clear();
                    }
                    // Inserting at index 0 puts each page ahead of what is loaded. Example: with
                    // 12 loaded and 12 arriving, the list holds 24, and the new ones sit at
                    // indexes 0 to 11.
                    comments.addAll(0, response.body().data.comments);
                    // Example: a page of 7 is under 12, so endReached is true and is passed to
                    // setHidePreviousComments.
                    updateComments(response.body().data.comments.size() < 12);
                } else {
                    updateEmptyState(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                if (CommentDialogFragment.this == null) return;
                // A request failure also hides the list, even on a load-previous call made while
                // comments were shown.
                updateEmptyState(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the adapter from the full comments list each time, rather than inserting only the
     * new page.
     */
    private void updateComments(boolean endReached) {
        this.endReached = endReached;
        if (comments == null) {
            updateEmptyState(View.GONE);
            return;
        }
        if (comments.size() > 0) {
            updateEmptyState(View.VISIBLE);
        } else {
            updateEmptyState(View.GONE);
        }
        boolean needSetAdapter = false;
        // The adapter is created once, on the first successful load, and wired to this dialog for
        // clicks and paging; later calls reuse it.
        if (adapter == null) {
            needSetAdapter = true;
            adapter = new CommentAdapter();
            adapter.setOnItemClickListener(this);
            adapter.setLoadPreviousListener(this);
        }
        adapter.clear();
        adapter.addAll(comments);
        adapter.setHidePreviousComments(endReached);

        // A new adapter is attached to the RecyclerView; an existing one is told its whole data
        // set changed.
        if (needSetAdapter || adapter == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Posted on the main thread 500 ms later, so the scroll runs after the adapter change has
        // been applied.
        new Handler().postDelayed(this::scrollToBottom, 500);
    }

    private void scrollToBottom() {
        // Targets the last adapter position; with 24 items this is index 23.
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    private void sendComment() {
        previewLinkLayout.setVisibility(View.GONE);
        final String content = edtCommentMessage.getText().toString().trim();
        // Input that is only whitespace trims to empty and sends no request.
        if (content.isEmpty()) return;
        // A second length check, this time on the trimmed text, before anything is sent.
        if (content.length() > 500) {
            ((BaseActivity) getActivity()).showMessageDialog(getString(R.string.comment_message_warning));
            return;
        }
        // Cleared before the request; a failed send puts the text back.
        edtCommentMessage.setText("");
        previewLinkLayout.setVisibility(View.GONE);
        final Map<String, String> params = new HashMap<>();
        params.put("uuid", nearByModel.uuid);
        params.put("content", content);
        ApiClient.getClientApi().addComment(params).enqueue(new Callback<AddCommentResponse>() {
            @Override
            public void onResponse(Call<AddCommentResponse> call, Response<AddCommentResponse> response) {
                // Anything but a successful body, including an HTTP error, goes through onFailure
                // with null arguments.
                if (response.body() != null && response.body().isSuccess()) {
                    if (comments == null) {
                        comments = new ArrayList<>();
                    }

                    commentAdded = true;
                    // Increments the shared post object itself, so any holder of the same
                    // NearByModel sees the new total.
                    nearByModel.commentCount++;
                    if (commentListener != null) commentListener.onCommentAdded(content);
                    // The new comment shows up through a full reload from the server, not by a
                    // local insert.
                    loadComments(0);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<AddCommentResponse> call, Throwable t) {
                // Skips all UI work once the fragment is no longer attached.
                if (!isAdded()) return;
                // The comment goes back into the field so that it can be sent again.
                edtCommentMessage.setText(content);
                ((BaseActivity) getActivity()).showMessageDialog(R.string.error_message_something_went_wrong);
            }
        });
    }

    /**
     * True on the two live-video activities, where comment taps do nothing.
     */
    private boolean isLiveScreen() {
        return getActivity() instanceof RtmpLiveStreamActivity || getActivity() instanceof LiveVideoPlayerActivity;
    }

    /**
     * Receives the trimmed text of each comment the server accepted, before the list reloads.
     */
    public interface OnCommentAddedListener {
        void onCommentAdded(String content);
    }

    /**
     * Invoked from onDestroy.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
