/*
 * Shows the full details of one post: author, time, distance, text, up to three media thumbnails
 * with a count of any extras, a link preview, a like toggle with its count, and a paged comment
 * list. newInstance stores the post, optional user and location on the fragment, and
 * onCreateFragment binds the views, registers for location fixes, calls bindPost and then
 * loadComments(0). The like toggle, comment and like dialogs, and the edit and delete menu actions
 * go through Retrofit callbacks that update the shared post model and its views. Editing runs in
 * PostActivity under request code 1011; an OK result triggers reloadPost, and applyPostResponse
 * rebinds the post. Comment pages build up in the comments list, and refreshCommentList copies
 * that list into the adapter.
 */
package com.valralix.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.CommentModel;
import com.valralix.models.MediaResponseModel;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.response.CommentListResponse;
import com.valralix.models.response.GetPostResponse;
import com.valralix.models.response.PreviewLinkResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.PostActivity;
import com.valralix.ui.dialogs.CommentDialogFragment;
import com.valralix.ui.dialogs.LikeDialogFragment;
import com.valralix.ui.fragments.base.ToolbarFragment;
import com.valralix.ui.fragments.viewphotos.ViewPhotosFragment;
import com.valralix.ui.widgets.adapter.CommentAdapter;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.DateUtils;
import com.valralix.utils.ImageUtils;
import com.valralix.utils.LocationProvider;
import com.valralix.utils.ShareUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives "load previous" taps from the comment adapter, row clicks from the comment list, and
 * location fixes from MainActivity.
 */
public class PostDetailsFragment extends ToolbarFragment implements CommentAdapter.LoadPreviousListener, OnItemClickListener, LocationProvider.LocationUpdateListener {
    @BindView(R.id.iv_post_more)
    ImageView ivPostMore;

    /**
     * Set only by newInstance, so it is null after the system recreates the fragment. likePost,
     * unlikePost and applyPostResponse change it in place.
     */
    private NearByModel post;
    /**
     * When non-null, the shown name, avatar and owner id come from this user instead of from the
     * post, and avatar taps do nothing.
     */
    private UserModel user;
    /**
     * Starts as the value passed to newInstance and is replaced by each onLocationUpdated call.
     */
    private Location location;
    /**
     * Lets onLocationUpdated rewrite the distance text only for the first fix.
     */
    private boolean locationReceived;
    @BindView(R.id.iv_thumb)
    RoundedImageView ivThumb;
    @BindView(R.id.tv_title)
    TextView tvTitleLink;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.tv_description)
    TextView tvDescriptionLink;
    @BindView(R.id.previewLinkLayout)
    View previewLinkLayout;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvDescription2)
    TextView tvDescription2;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvDistance)
    TextView tvDistance;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.llAttach)
    LinearLayout llAttach;
    @BindView(R.id.llAttach2)
    LinearLayout llAttach2;
    @BindView(R.id.flAttach3)
    FrameLayout flAttach3;
    @BindView(R.id.ivAttach1)
    ImageView ivAttach1;
    @BindView(R.id.ivAttach21)
    ImageView ivAttach21;
    @BindView(R.id.ivAttach22)
    ImageView ivAttach22;
    @BindView(R.id.ivAttach3)
    ImageView ivAttach3;
    @BindView(R.id.tvNumberMoreAttach)
    TextView tvNumberMoreAttach;
    @BindView(R.id.tvLikes)
    TextView tvLikes;
    @BindView(R.id.tgLike)
    ToggleButton tgLike;
    @BindView(R.id.tvComments)
    TextView tvComments;
    @BindView(R.id.btnComment)
    ImageButton btnComment;
    @BindView(R.id.btnShare)
    ImageButton btnShare;

    private LinearLayoutManager layoutManager;
    /**
     * Null until the first successful page. Each new page is inserted at index 0, so pages fetched
     * with an id_offset come before the pages already held.
     */
    private List<CommentModel> comments;
    private CommentAdapter commentAdapter;
    /**
     * Offset of the last page that loaded successfully, 0 for the newest page.
     */
    private long commentOffset;
    /**
     * True while a comment request is in flight. It is cleared after a page is merged and in
     * onFailure.
     */
    private boolean commentsLoading;
    /**
     * Raised around the setChecked calls in the like and unlike failure handlers, so the
     * checked-change listener ignores those resets and sends no new request.
     */
    private boolean likeToggleResetting;

    /**
     * The arguments go straight into fields, not into a Bundle, so they do not survive recreation.
     * onCreateFragment handles that case by removing itself.
     */
    public static PostDetailsFragment newInstance(final NearByModel post, final UserModel user, final Location location) {
        final PostDetailsFragment f = new PostDetailsFragment();
        f.post = post;
        f.user = user;
        f.location = location;
        return f;
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_post_details;
    }

    @Override
    protected void onCreateFragment(final View v) {
        if (post == null) {
            // Recreated by the system without its post: nothing to show.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        // Binding must come before bindPost and loadComments, because they write to the bound
        // views.
        ButterKnife.bind(this, v);
        ((MainActivity) getActivity()).setLocationListener(this);
        getTitleHeaderView().setText(R.string.post);
        getLeftIconHeaderView().setOnClickListener(this::onBackClicked);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setNestedScrollingEnabled(false);
        bindPost(post, user);
        // Offset 0 fetches the newest page and replaces any list already held.
        loadComments(0);
    }

    /**
     * Reports RESULT_CANCELED to the host activity before closing, so the caller sees no change.
     */
    private void onBackClicked(final View v) {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        finishFragment();
    }


    /**
     * A null preview hides the whole block. A missing title falls back to the URL and keeps the
     * title view's current visibility. A missing description hides its view. The thumbnail uses
     * the avatar placeholder while loading and on error, and tapping the block opens the URL in a
     * browser.
     */
    private void bindPreviewLink(final PreviewLinkResponse.Data data) {
        if (data != null) {
            previewLinkLayout.setVisibility(View.VISIBLE);
            tvLink.setText(data.url);
            if (!TextUtils.isEmpty(data.description)) {
                tvDescriptionLink.setVisibility(View.VISIBLE);
                tvDescriptionLink.setText(StringUtils.convertStringToUTF8(data.description));
            } else {
                tvDescriptionLink.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.title)) {
                tvTitleLink.setVisibility(View.VISIBLE);
                tvTitleLink.setText(data.title);
            } else {
                tvTitleLink.setText(data.url);
            }

            Glide.with(getActivity()).
                    load(data.image).
                    apply(new RequestOptions().
                            placeholder(R.drawable.placeholder_avatar).
                            error(R.drawable.placeholder_avatar)).
                    into(ivThumb);

            previewLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openBrowser(data.url, getActivity());
                }
            });
        } else {
            previewLinkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1011 is the request code that handleMenuItem uses to start PostActivity for editing. Any
        // other result goes to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            reloadPost();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadPrevious(final CommentModel selected) {
        if (selected != null) {
            loadComments(selected.id);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Every key-down is consumed, so the matching key-up decides what happens.
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Back closes the screen only while no loading indicator is shown, so a delete or reload
        // in progress cannot be left halfway. Every key-up is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isShowLoading()) {
            finishFragment();
        }
        return true;
    }

    @Override
    public void onItemClickListener(final RecyclerView parent, final RecyclerView.ViewHolder holder,
                                    final View v, final int position, final Object data, final boolean isLongClick) {
        if (getActivity() == null) {
            return;
        }
        // Only taps on a comment's link preview are handled. The row data is assumed to be a
        // CommentModel.
        final CommentModel comment = (CommentModel) data;
        switch (v.getId()) {
            case R.id.previewLinkLayout:
                Utils.openBrowser(comment.preview.url, getActivity());
                break;
        }
    }

    @OnClick({R.id.ivAttach1, R.id.ivAttach21, R.id.ivAttach22, R.id.ivAttach3})
    public void onAttachFileClicked(final View v) {
        if (post != null && post.media != null) {
            // Maps the tapped thumbnail to a media index: ivAttach1 is 0, ivAttach21 or ivAttach22
            // is 1, and ivAttach3 is 2. With five media, tapping ivAttach3 (labelled "+2") opens
            // the gallery at index 2, and the rest can be reached from there.
            int selected = 0;
            switch (v.getId()) {
                case R.id.ivAttach21:
                case R.id.ivAttach22:
                    selected = 1;
                    break;
                case R.id.ivAttach3:
                    selected = 2;
                    break;
            }
            switchFragment(ViewPhotosFragment.newInstance(post.media, selected));
        }
    }

    @OnClick({R.id.btnComment, R.id.tvComments})
    void onClickComment() {
        CommentDialogFragment dialog = CommentDialogFragment.newInstance(post, SessionManager.CURRENT.getUser());
        // Once a comment is posted, the count text is refreshed and the newest page is fetched
        // again.
        dialog.setCommentListener(content -> reloadComments());
        dialog.show(getFragmentManager(), null);
    }

    private void reloadComments() {
        // The count is read from the post model, and loadComments(0) then clears and refills the
        // list.
        tvComments.setText(Utils.getComments(tvComments.getContext(), post));
        loadComments(0);
    }

    @OnClick(R.id.tvLikes)
    void onClickLikes() {
        LikeDialogFragment dialog = LikeDialogFragment.newInstance(post, SessionManager.CURRENT.getUser());
        dialog.show(getFragmentManager(), null);
    }

    @OnClick(R.id.ivAvatar)
    void onClickAvatar() {
        // A profile opens only when no user was passed in.
        if (!hasUser()) {
            switchFragment(ProfileFragment.newInstance(post.getUser()));
        }
    }

    @OnClick(R.id.btnShare)
    void onClickShare() {
        // Sharing is skipped when the post has no share link or an empty one.
        if (post.shareLink != null && !post.shareLink.isEmpty()) {
            ShareUtils.shareLink(getActivity(), post.shareLink, getString(R.string.share_link_message));
        }
    }

    private boolean hasUser() {
        return user != null;
    }

    public void handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                Intent editIntent = new Intent(getActivity(), PostActivity.class);
                // The post goes to PostActivity under "KEY_NEARBY_MODEL". Request code 1011 routes
                // the result back through onActivityResult to reloadPost.
                editIntent.putExtra("KEY_NEARBY_MODEL", post);
                startActivityForResult(editIntent, 1011);
                break;
            case R.id.action_delete:
                deletePost();
                break;
        }
    }

    /**
     * Runs once on creation and again after each reload, so every view state and listener is set
     * here, not in onCreateFragment. The name, avatar and owner check prefer the passed user over
     * the post's own fields.
     */
    private void bindPost(final NearByModel data, final UserModel user) {
        // bind link preview
        if (data.preview != null) {
            bindPreviewLink(data.preview);
        }

        // The post text always goes to tvDescription2, and tvDescription stays hidden.
        tvDescription.setVisibility(View.GONE);
        // description
        if (data.content != null && !data.content.isEmpty()) {
            tvDescription2.setVisibility(View.VISIBLE);
        } else {
            tvDescription2.setVisibility(View.GONE);
        }
        // media
        if (data.media != null && data.media.size() > 0) {
            llAttach.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llAttach.getLayoutParams();
            if (data.media.size() == 1) {
                if (data.media.get(0).width > 0) {
                    // The height of a single image keeps its aspect ratio across the available
                    // width, capped at space_380. For example, with a maxWidth of 1000px and an
                    // 800x600 image, the height is 1000*600/800 = 750px, which is then capped if
                    // space_380 is smaller.
                    int maxWidth = getResources().getDisplayMetrics().widthPixels -
                            (int) getResources().getDimension(R.dimen.space_36);
                    int height = (int) ((float) maxWidth * data.media.get(0).height / data.media.get(0).width);
                    lp.height = Math.min(height, (int) getResources().getDimension(R.dimen.space_380));
                } else {
                    // With no known width, the ratio cannot be computed, so a fixed space_163
                    // height is used.
                    lp.height = (int) getResources().getDimension(R.dimen.space_163);
                }
            } else {
                // Two or more images share a fixed-height strip of space_163 at full width.
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.space_163));
            }
            llAttach.setLayoutParams(lp);
            // ivAttach1
            ImageUtils.setImageUrl(ivAttach1, ivAttach1, data.media.get(0).medium_image, R.drawable.placeholder_avatar);

            // One image shows only ivAttach1. Two images add ivAttach21. Three or more show
            // ivAttach22 and ivAttach3 in llAttach2.
            if (data.media.size() == 1) {
                ivAttach21.setVisibility(View.GONE);
                llAttach2.setVisibility(View.GONE);
            } else if (data.media.size() == 2) {
                ivAttach21.setVisibility(View.VISIBLE);
                llAttach2.setVisibility(View.GONE);
                // ivAttach2
                ImageUtils.setImageUrl(ivAttach21, ivAttach21, data.media.get(1).medium_image, R.drawable.placeholder_avatar);
            } else {
                ivAttach21.setVisibility(View.GONE);
                llAttach2.setVisibility(View.VISIBLE);
                // ivAttach2
                ImageUtils.setImageUrl(ivAttach22, ivAttach22, data.media.get(1).medium_image, R.drawable.placeholder_avatar);
                // ivAttach3
                ImageUtils.setImageUrl(ivAttach3, ivAttach3, data.media.get(2).medium_image, R.drawable.placeholder_avatar);
                if (data.media.size() == 3) {
                    tvNumberMoreAttach.setVisibility(View.GONE);
                } else {
                    tvNumberMoreAttach.setVisibility(View.VISIBLE);
                    // Counts the images past the third: with 5 media the label reads "+2".
                    tvNumberMoreAttach.setText("+" + (data.media.size() - 3));
                }
            }
        } else {
            llAttach.setVisibility(View.GONE);
        }
        // user name
        tvUserName.setText(user != null ? user.username : data.username);
        // avatar
        ImageUtils.setImageUrl(getActivity(), ivAvatar, user != null ? user.avatar : data.avatar, R.drawable.placeholder_avatar);
        // distance
        if (location != null) {
            tvDistance.setText(Utils.getDistance(tvDistance.getContext(), data, location));
        } else {
            tvDistance.setText(Utils.getDistance(tvDistance.getContext(), data, location));
        }
        // time
        tvTime.setText(DateUtils.getTimeDisplay(tvTime.getContext(), data));
        // description
        tvDescription2.setText(data.content);
        // comments
        tvComments.setText(Utils.getComments(tvComments.getContext(), data));
        // likes
        tvLikes.setText(Utils.getLikes(tvLikes.getContext(), data));
        tgLike.setChecked(data.isLike != 0);
        // settings hidden options
        long userId = user != null ? user.id : data.userId;
        // The more-menu with edit and delete appears only when the post's owner id matches the
        // signed-in user. Otherwise its listener is also cleared.
        if (userId == SessionManager.CURRENT.getUserId()) {
            ivPostMore.setVisibility(View.VISIBLE);
            ivPostMore.setOnClickListener(this::showPostMenu);
        } else {
            ivPostMore.setVisibility(View.GONE);
            ivPostMore.setOnClickListener(null);
        }
        // like button click
        tgLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (likeToggleResetting) {
                    return;
                }
                // The toggle has already flipped by the time the request is sent. likePost and
                // unlikePost flip it back if the request fails.
                if (isChecked) {
                    likePost(tgLike, data);
                } else {
                    unlikePost(tgLike, data);
                }
            }
        });
    }

    private void showPostMenu(View view) {
        // The popup is anchored to ivPostMore and inflated from options_post. Its items go through
        // handleMenuItem.
        PopupMenu menu = new PopupMenu(getActivity(), ivPostMore);
        menu.setOnMenuItemClickListener(this::onPostMenuItem);
        menu.inflate(R.menu.options_post);
        menu.show();
    }

    private boolean onPostMenuItem(MenuItem item) {
        handleMenuItem(item);
        // Returns false after handling the item, so the click is not marked as consumed.
        return false;
    }

    @Override
    public void onLocationUpdated(final Location loc) {
        Log.i("info", "-------------Location: " + loc.toString());
        location = loc;
        if (!locationReceived) {
            tvDistance.setText(Utils.getDistance(tvDistance.getContext(), post, location));
        }
        locationReceived = true;
    }

    private void setCommentsVisibility(int visibility) {
        // Any value other than GONE, INVISIBLE included, makes the list visible.
        if (visibility == View.GONE) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests up to 12 comments for the post's uuid. id_offset is sent only for a non-zero
     * offset, and it names the comment whose earlier neighbours are wanted. The call goes through
     * manageCall.
     */
    private void loadComments(final long offset) {
        commentsLoading = true;
        final Map<String, String> params = new HashMap<>();
        params.put("uuid", post.uuid);
        if (offset != 0) {
            params.put("id_offset", String.valueOf(offset));
        }
        params.put("limit", String.valueOf(12));
        manageCall(ApiClient.getClientApi().getCommentList(params)).enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(final Call<CommentListResponse> call, final Response<CommentListResponse> response) {
                // A missing body, data or comment list leaves the current list unchanged and
                // passes the body to checkSuspended.
                if (response.body() == null || response.body().data == null || response.body().data.comments == null) {
                    checkSuspended(response.body());
                    return;
                }
                commentOffset = offset;
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                // A fresh first page replaces what was held. Older pages keep it and are
                // prepended.
                if (offset == 0) {
                    comments.clear();
                }
                comments.addAll(0, response.body().data.comments);
                // A short page means no older comments remain. With 7 returned, 7 < 12, so the
                // adapter hides its "load previous" entry.
                refreshCommentList(response.body().data.comments.size() < 12);
                commentsLoading = false;
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                commentsLoading = false;
            }
        });
    }

    /**
     * Fully replaces the adapter's contents with the current list each time.
     */
    private void refreshCommentList(boolean hidePrevious) {
        if (comments == null) {
            setCommentsVisibility(View.GONE);
            return;
        }
        if (comments.size() > 0) {
            setCommentsVisibility(View.VISIBLE);
        } else {
            setCommentsVisibility(View.GONE);
        }
        boolean needSet = false;
        // The adapter is created on the first call and attached with setAdapter. Later calls reuse
        // it and only notify it that the data changed.
        if (commentAdapter == null) {
            needSet = true;
            commentAdapter = new CommentAdapter();
            commentAdapter.setOnItemClickListener((OnItemClickListener) this);
            commentAdapter.setLoadPreviousListener(this);
        }
        commentAdapter.clear();
        commentAdapter.addAll(comments);
        commentAdapter.setHidePreviousComments(hidePrevious);
        if (!needSet && commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setAdapter(commentAdapter);
        }
    }

    /**
     * Sends the uuid as a JSON body while the loading indicator is shown. On success the screen
     * closes. An unsuccessful body is routed into onFailure with a null throwable, so both failure
     * paths hide the loading indicator and call commonErrorRequest.
     */
    private void deletePost() {
        Call<ResultResponse> call = ApiClient.getClientApi().removePost(ApiClient.
                buildJsonBody("uuid", post.uuid));
        showLoading();
        manageCall(call).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(final Call<ResultResponse> call, final Response<ResultResponse> response) {
                hideLoading();
                if (response.body() == null || !response.body().isSuccess()) {
                    onFailure(null, null);
                    return;
                }
                finishFragment();
            }

            @Override
            public void onFailure(final Call<ResultResponse> call, final Throwable t) {
                hideLoading();
                commonErrorRequest(t);
            }
        });
    }

    /**
     * The toggle is already checked when this runs. Success records the like on the model and
     * raises its count, for example from 4 to 5 likes. A failure or unsuccessful body unchecks the
     * toggle under the likeToggleResetting guard, so no unlike request is sent.
     */
    private void likePost(final ToggleButton btnLike, final NearByModel item) {
        if (btnLike == null || item == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("uuid", item.uuid);
        ApiClient.getClientApi().like(params).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(final Call<ResultResponse> call, final Response<ResultResponse> response) {
                if (response.body() == null || !response.body().isSuccess()) {
                    onFailure(null, null);
                    return;
                }
                // change value
                item.isLike = 1;
                item.likesOfPost++;
                tvLikes.setText(Utils.getLikes(tvLikes.getContext(), item));
            }

            @Override
            public void onFailure(final Call<ResultResponse> call, final Throwable t) {
                likeToggleResetting = true;
                btnLike.setChecked(false);
                likeToggleResetting = false;
            }
        });
    }

    /**
     * Mirrors likePost. Success clears isLike and lowers the count, for example from 5 to 4 likes.
     * A failure re-checks the toggle under the guard, so no like request is sent.
     */
    private void unlikePost(final ToggleButton btnLike, final NearByModel item) {
        if (btnLike == null || item == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("uuid", item.uuid);
        ApiClient.getClientApi().unlike(params).enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(final Call<ResultResponse> call, final Response<ResultResponse> response) {
                if (response.body() == null || !response.body().isSuccess()) {
                    onFailure(null, null);
                    return;
                }
                // change value
                item.isLike = 0;
                item.likesOfPost--;
                tvLikes.setText(Utils.getLikes(tvLikes.getContext(), item));
            }

            @Override
            public void onFailure(final Call<ResultResponse> call, final Throwable t) {
                likeToggleResetting = true;
                btnLike.setChecked(true);
                likeToggleResetting = false;
            }
        });
    }

    /**
     * Fetches the post again by uuid with the loading indicator shown. A result marked
     * unsuccessful shows its message, if it has a non-empty one, and changes nothing.
     */
    private void reloadPost() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("uuid", post.uuid);
        manageCall(ApiClient.getClientApi().getPost(params)).enqueue(new Callback<GetPostResponse>() {
            @Override
            public void onResponse(Call<GetPostResponse> call, Response<GetPostResponse> response) {
                Log.d("ClientAPI", "onResponse");
                hideLoading();
                GetPostResponse result = response.body();
                // A failed result never reaches applyPostResponse. A null body is ignored there.
                if (result != null && !result.isSuccess()) {
                    if (result.message != null && !result.message.isEmpty()) {
                        showAlert(result.message);
                    }
                    return;
                }
                // apply data
                applyPostResponse(result);
            }

            @Override
            public void onFailure(Call<GetPostResponse> call, Throwable t) {
                Log.d("ClientAPI", "onFailure");
                hideLoading();
                commonErrorRequest(t);
            }
        });
    }

    /**
     * Updates only the content and media of the existing model. Likes, comments and other fields
     * keep their current values before bindPost redraws everything.
     */
    private void applyPostResponse(GetPostResponse response) {
        if (post != null && response != null) {
            post.content = response.data.post.content;
            List<MediaResponseModel> listMedia = new ArrayList<>();
            // A null photo list leaves an empty media list, so bindPost hides the attachment area.
            if (response.data.photos != null) {
                for (GetPostResponse.Photo p : response.data.photos) {
                    MediaResponseModel media = new MediaResponseModel();
                    media.id = p.id;
                    media.name = p.name;
                    media.type = p.type;
                    media.path = p.path;
                    media.medium_image = p.medium_image;
                    media.medium_image = p.medium_image;
                    media.large_image = p.large_image;
                    listMedia.add(media);
                }
            }
            // The list is rebuilt from the response each time, so media removed during editing
            // also disappears here.
            post.media = listMedia;
            bindPost(post, user);
        }
    }
}
