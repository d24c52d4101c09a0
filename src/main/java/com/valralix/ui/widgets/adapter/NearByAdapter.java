/*
 * Feeds a RecyclerView with two kinds of rows: live-now rows, built through data binding and a
 * view model, and post rows, whose fields are bound by ButterKnife. Post rows lay out the text,
 * link preview, up to three media thumbnails, counts and controls. Their clicks go to the base
 * adapter's item listener, to the media listener or to the menu listener. The like toggle sends a
 * like or unlike request, updates the post's counts in the callback and uses the shared
 * likeToggleResetting flag so that putting the toggle back does not send a new request. An
 * optional user turns the list into one user's timeline, and the location should be set before
 * rows bind.
 */
package com.valralix.ui.widgets.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.valralix.data.viewmodel.ItemLiveNowViewModel;
import com.valralix.databinding.ItemLiveNowBinding;
import com.valralix.models.MediaResponseModel;
import com.valralix.models.NearByModel;
import com.valralix.models.UserModel;
import com.valralix.models.message.database.ValraLixDatabaseHelper;
import com.valralix.models.message.database.models.TalentDBModel;
import com.valralix.models.response.PreviewLinkResponse;
import com.valralix.models.response.ResultResponse;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.live.LiveVideoPlayerActivity;
import com.valralix.ui.activities.live.RtmpLiveStreamActivity;
import com.valralix.ui.fragments.profile.ProfileTimelineFragment;
import com.valralix.ui.widgets.adapter.base.BaseListAdapter;
import com.valralix.ui.widgets.adapter.base.BaseViewHolder;
import com.valralix.utils.DateUtils;
import com.valralix.utils.ImageUtils;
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

public class NearByAdapter extends BaseListAdapter<NearByModel, RecyclerView.ViewHolder> {

    /**
     * Records the share event and is used only by the share button.
     */
    private AnalyticsTracker tracker;
    private MediaClickListener mediaClickListener;
    private MenuActionListener menuListener;
    private ProfileTimelineFragment.TimelineListener timelineListener;
    /**
     * Used for every post row's distance text and given to each live-now view model. setLocation
     * only stores it, so rows already bound keep their old distance until they bind again.
     */
    private Location location;
    /**
     * When non-null the list shows one user's posts. Rows take the name, avatar and owner id from
     * this user instead of each post, avatar clicks are ignored, and like and unlike replies
     * adjust user.likesOfUser.
     */
    private UserModel user;
    /**
     * True only while a request callback puts tgLike back. onLikeToggled returns early while it is
     * set, so the reset does not send another like or unlike request.
     */
    private boolean likeToggleResetting;

    /**
     * Feed mode: user stays null, so each row uses its post's own author.
     */
    public NearByAdapter(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public NearByAdapter(UserModel user, AnalyticsTracker tracker) {
        this.user = user;
        this.tracker = tracker;
    }

    public Location getLocation() {
        return location;
    }

    public void setMediaClickListener(MediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    public void setMenuListener(MenuActionListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setTimelineListener(ProfileTimelineFragment.TimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 comes from getItemViewType for items whose type is 2. Any other value,
        // including 0, gets a post row.
        if (viewType == 1) {
            // Live rows keep the binding object instead of ButterKnife-bound fields.
            return new LiveNowViewHolder((ItemLiveNowBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_live_now, parent, false));
        } else {
            return new NearByViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_by, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks choose the bind method, and both holders receive the same
        // NearByModel item.
        if (holder instanceof NearByViewHolder) {
            ((NearByViewHolder) holder).bind(getItem(position));
        } else if (holder instanceof LiveNowViewHolder) {
            ((LiveNowViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // e.g. an item with type 2 gives 1 and a LiveNowViewHolder, while type 0 or 1 gives 0 and
        // a NearByViewHolder.
        return getItem(position).type == 2 ? 1 : 0;
    }

    private boolean hasUser() {
        return user != null;
    }

    /**
     * True when the view's context is one of the two live-stream activities. Description links and
     * the more menu are turned off there.
     */
    private boolean isLiveContext(View v) {
        return v.getContext() instanceof RtmpLiveStreamActivity || v.getContext() instanceof LiveVideoPlayerActivity;
    }

    /**
     * Counts change only in onResponse, after the call returns. Retrofit calls onResponse for any
     * HTTP reply, error codes included, and calls onFailure only when no reply was received; an
     * error reply or a failure puts the toggle back to unchecked.
     */
    private void likePost(ToggleButton tgLike, TextView tvLikes, NearByModel model) {
        // Nothing is sent without a post, since its uuid is the only request field.
        if (tgLike == null || model == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uuid", model.uuid);
        Call<ResultResponse> call = ApiClient.getClientApi().like(map);
        // enqueue runs the request asynchronously. tgLike, tvLikes and model are the ones captured
        // when the toggle changed.
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                if (!response.isSuccessful()) {
                    // Sending error codes to onFailure keeps a single reset path for the toggle.
                    onFailure(call, null);
                    return;
                }
                model.isLike = 1;
                // e.g. a post with 0 likes goes to 1, so tvLikes becomes visible with the text
                // from Utils.getLikes.
                model.likesOfPost++;
                tvLikes.setVisibility(model.likesOfPost > 0 ? View.VISIBLE : View.GONE);
                tvLikes.setText(Utils.getLikes(tvLikes.getContext(), model));
                if (hasUser() && timelineListener != null) {
                    // In single-user mode the user's total also goes up, and the timeline listener
                    // receives the new total.
                    user.likesOfUser++;
                    timelineListener.onPageRequested(user.likesOfUser);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // setChecked calls onLikeToggled synchronously when the state changes. The flag
                // around it makes that call skip, so the reset sends no unlike request.
                likeToggleResetting = true;
                tgLike.setChecked(false);
                likeToggleResetting = false;
            }
        });
    }

    /**
     * Counterpart of likePost for removing a like, with the same uuid-only request body.
     */
    private void unlikePost(ToggleButton tgLike, TextView tvLikes, NearByModel model) {
        if (tgLike == null || model == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uuid", model.uuid);
        Call<ResultResponse> call = ApiClient.getClientApi().unlike(map);
        call.enqueue(new Callback<ResultResponse>() {
            @Override
            public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                // onResponse clears isLike and lowers the post count. e.g. 1 like goes to 0, which
                // hides tvLikes.
                model.isLike = 0;
                model.likesOfPost--;
                tvLikes.setVisibility(model.likesOfPost > 0 ? View.VISIBLE : View.GONE);
                tvLikes.setText(Utils.getLikes(tvLikes.getContext(), model));
                if (hasUser() && timelineListener != null) {
                    user.likesOfUser--;
                    timelineListener.onPageRequested(user.likesOfUser);
                }
            }

            @Override
            public void onFailure(Call<ResultResponse> call, Throwable t) {
                // Restores the checked state under the same guard, so the restore fires no like
                // request.
                likeToggleResetting = true;
                tgLike.setChecked(true);
                likeToggleResetting = false;
            }
        });
    }

    /**
     * Row for an item of type 2, shown through ItemLiveNowBinding and an ItemLiveNowViewModel.
     */
    public class LiveNowViewHolder extends BaseViewHolder<NearByModel> {

        ItemLiveNowBinding binding;

        public LiveNowViewHolder(ItemLiveNowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(NearByModel model) {
            // A new view model is created on every bind, from the application context.
            ItemLiveNowViewModel vm = new ItemLiveNowViewModel((Application) binding.getRoot().getContext().getApplicationContext());
            // The post itself is used as the UserModel. The adapter's user is used only when the
            // item is null.
            UserModel user = model != null ? model : NearByAdapter.this.user;
            // Talent names are built once and stored on the model, so later binds of the same item
            // skip the database lookups.
            if (user.talentList == null) {
                user.talentList = buildTalentNames(user);
            }
            vm.location = location;
            vm.user.set(user);

            binding.setViewModel(vm);
            // The lambda captures this bind's model, so a click reports the item the row shows
            // now.
            View.OnClickListener listener = v -> onItemClicked(model, v);
            binding.setVariable(7, listener);
            // Applies the bindings immediately rather than on the next frame, so a reused row does
            // not briefly show the previous item.
            binding.executePendingBindings();
        }

        private void onItemClicked(NearByModel model, View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), model, false);
            }
        }

        /**
         * Keeps the order of talentIds. A null list gives an empty result, an id with no table row
         * is skipped, and a repeated id gives a repeated name. e.g. ids [3, 9] with only 3 in the
         * table give one name.
         */
        private ArrayList<String> buildTalentNames(UserModel user) {
            ArrayList<String> out = new ArrayList<>();
            if (user.talentIds == null) {
                return out;
            }
            for (Integer id : user.talentIds) {
                // Runs one query per id and uses only the first matching row's name.
                List<TalentDBModel> talent = ValraLixDatabaseHelper.TALENT_TABLE.getByCondition("id = ?", new String[]{String.valueOf(id)});
                if (talent == null || talent.isEmpty()) {
                    continue;
                }
                out.add(talent.get(0).name);
            }
            return out;
        }
    }

    /**
     * Row for an ordinary post: author, time, distance, text, optional link preview, up to three
     * media thumbnails, and like, comment, share and menu controls.
     */
    public class NearByViewHolder extends BaseViewHolder<NearByModel> {

        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;

        @BindView(R.id.tvUserName)
        TextView tvUserName;

        @BindView(R.id.tvDistance)
        TextView tvDistance;

        @BindView(R.id.tvTime)
        TextView tvTime;

        @BindView(R.id.tvDescription)
        TextView tvDescription;

        @BindView(R.id.llAttach)
        LinearLayout llAttach;

        @BindView(R.id.ivAttach1)
        ImageView ivAttach1;

        @BindView(R.id.ivAttach21)
        ImageView ivAttach21;

        @BindView(R.id.ivAttach22)
        ImageView ivAttach22;

        @BindView(R.id.ivAttach3)
        ImageView ivAttach3;

        @BindView(R.id.llAttach2)
        LinearLayout llAttach2;

        @BindView(R.id.flAttach3)
        FrameLayout flAttach3;

        @BindView(R.id.tvNumberMoreAttach)
        TextView tvNumberMoreAttach;

        @BindView(R.id.tgLike)
        ToggleButton tgLike;

        @BindView(R.id.btnComment)
        ImageButton btnComment;

        @BindView(R.id.btnShare)
        ImageButton btnShare;

        @BindView(R.id.tvComments)
        TextView tvComments;

        @BindView(R.id.tvLikes)
        TextView tvLikes;

        @BindView(R.id.iv_post_more)
        ImageView ivPostMore;

        @BindView(R.id.iv_thumb)
        RoundedImageView ivThumb;

        @BindView(R.id.tv_title)
        TextView tvTitleLink;

        @BindView(R.id.tv_description)
        TextView tvDescriptionLink;

        @BindView(R.id.tv_link)
        TextView tvLink;

        @BindView(R.id.previewLinkLayout)
        View previewLinkLayout;

        public NearByViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The avatar drawable serves as both placeholder and error image. dontAnimate skips the
         * load animation and dontTransform removes image transformations.
         */
        public void loadImage(String path, ImageView view) {
            Glide.with(itemView).load(path).apply(RequestOptions.placeholderOf(R.drawable.placeholder_avatar).dontAnimate().dontTransform()
                    .error(R.drawable.placeholder_avatar)).into(view);
        }

        public void bind(final NearByModel model) {

            // Null or empty content hides the description. In live activities its links are made
            // not clickable.
            if (!TextUtils.isEmpty(model.content)) {
                tvDescription.setLinksClickable(!isLiveContext(tvDescription));
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            if (model.preview != null) {
                bindPreview(model);
            } else {
                previewLinkLayout.setVisibility(View.GONE);
            }

            // Null or empty media hides the whole attachment block.
            if (model.media != null && model.media.size() > 0) {

                llAttach.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llAttach.getLayoutParams();
                if (model.media.size() == 1) {

                    // A single item with a known width is sized to its aspect ratio across the
                    // screen width minus space_36, capped at space_380. e.g. 1000 px available and
                    // an 800x600 image give 1000*600/800 = 750 px before the cap. The float cast
                    // keeps the division from truncating early.
                    if (model.media.get(0).width > 0) {
                        int width = getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(R.dimen.space_36);
                        int height = (int) ((float) width * model.media.get(0).height / model.media.get(0).width);
                        params.height = Math.min(height, (int) getResources().getDimension(R.dimen.space_380));
                        Log.d("NearByViewHolder", height + " - " + model.content);
                    } else {
                        // A width of 0 falls back to the fixed space_163 height, and so do rows
                        // with two or more items.
                        params.height = (int) getResources().getDimension(R.dimen.space_163);
                    }
                } else {
                    params.height = (int) getResources().getDimension(R.dimen.space_163);
                }
                // The params are set back so that the new height takes effect on a reused row.
                llAttach.setLayoutParams(params);

                if (!model.media.isEmpty()) {
                    // The first thumbnail loads medium_image, while the second and third load
                    // large_image.
                    loadImage(model.media.get(0).medium_image, ivAttach1);
                    ivAttach1.setVisibility(View.VISIBLE);
                }
                // Visibility is set in every branch because the holder is reused between posts
                // with different media counts.
                if (model.media.size() == 1) {
                    ivAttach21.setVisibility(View.GONE);
                    llAttach2.setVisibility(View.GONE);
                } else if (model.media.size() == 2) {
                    ivAttach21.setVisibility(View.VISIBLE);
                    llAttach2.setVisibility(View.GONE);
                    loadImage(model.media.get(1).large_image, ivAttach21);
                } else {
                    ivAttach21.setVisibility(View.GONE);
                    llAttach2.setVisibility(View.VISIBLE);
                    loadImage(model.media.get(1).large_image, ivAttach22);
                    loadImage(model.media.get(2).large_image, ivAttach3);
                    if (model.media.size() == 3) {
                        tvNumberMoreAttach.setVisibility(View.GONE);
                    } else {
                        tvNumberMoreAttach.setVisibility(View.VISIBLE);
                        tvNumberMoreAttach.setText("+" + (model.media.size() - 3));
                    }
                }
            } else {
                llAttach.setVisibility(View.GONE);
            }

            // In single-user mode the adapter user's name and avatar replace the post's.
            tvUserName.setText(user != null ? user.username : model.username);
            String avatarUrl = user != null ? user.avatar : model.avatar;
            ImageUtils.setImageUrl(itemView, ivAvatar, avatarUrl, R.drawable.placeholder_avatar);

            // Only single-user mode forces the distance visible. Otherwise the view keeps the
            // visibility from its layout or from the previous bind.
            if (user != null) {
                tvDistance.setVisibility(View.VISIBLE);
                tvDistance.setText(Utils.getDistance(tvDistance.getContext(), model, location));
            } else {
                tvDistance.setText(Utils.getDistance(tvDistance.getContext(), model, location));
            }
            tvTime.setText(DateUtils.getTimeDisplay(tvTime.getContext(), model));
            tvDescription.setText(model.content);

            String comments = Utils.getComments(tvComments.getContext(), model);
            String likes = Utils.getLikes(tvLikes.getContext(), model);
            // Each count is shown only when Utils returns non-empty text for it.
            if (comments != null && !comments.isEmpty()) {
                tvComments.setVisibility(View.VISIBLE);
            } else {
                tvComments.setVisibility(View.GONE);
            }

            tvComments.setText(comments);

            if (likes != null && !likes.isEmpty()) {
                tvLikes.setVisibility(View.VISIBLE);
            } else {
                tvLikes.setVisibility(View.GONE);
            }
            tvLikes.setText(likes);
            // The listener is removed before setChecked, so restoring this post's state on a
            // reused row sends no request. isLike 0 means unchecked, and any other value means
            // checked.
            tgLike.setOnCheckedChangeListener(null);
            tgLike.setChecked(model.isLike == 0 ? false : true);
            tgLike.setOnCheckedChangeListener((b, c) -> onLikeToggled(model, b, c));
            btnShare.setOnClickListener(v -> onShareClicked(model, v));

            // The more menu appears only on the signed-in user's own posts. Its listener is
            // cleared otherwise, so a reused row cannot open the menu for another user's post.
            long postUserId = user != null ? user.id : model.userId;
            if (postUserId == SessionManager.CURRENT.getUserId()) {
                ivPostMore.setVisibility(View.VISIBLE);
                ivPostMore.setOnClickListener(v -> onMoreClicked(model, v));
            } else {
                ivPostMore.setVisibility(View.GONE);
                ivPostMore.setOnClickListener(null);
            }
            tvComments.setOnClickListener(v -> onCommentsClicked(model, v));
            tvLikes.setOnClickListener(v -> onLikesClicked(model, v));
            ivAvatar.setOnClickListener(v -> onAvatarClicked(model, v));
            btnComment.setOnClickListener(v -> onCommentButtonClicked(model, v));
            tvDescription.setOnClickListener(v -> onDescriptionClicked(model, v));
            itemView.setOnClickListener(v -> onItemClicked(model, v));
        }

        /**
         * Runs on every check change of tgLike: checked sends a like and unchecked sends an
         * unlike.
         */
        private void onLikeToggled(NearByModel model, CompoundButton button, boolean checked) {
            if (likeToggleResetting) {
                return;
            }
            if (checked) {
                likePost(tgLike, tvLikes, model);
            } else {
                unlikePost(tgLike, tvLikes, model);
            }
        }

        /**
         * Nothing happens when the post has no share link.
         */
        private void onShareClicked(NearByModel model, View v) {
            if (model.shareLink == null || model.shareLink.isEmpty()) {
                return;
            }
            Context ctx = btnShare.getContext();
            Activity activity = null;
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
            } else if (ctx instanceof TintContextWrapper) {
                TintContextWrapper context = (TintContextWrapper) ctx;
                if (!(context.getBaseContext() instanceof Activity)) {
                    return;
                }
                activity = (Activity) context.getBaseContext();
            }
            // Sharing is off in live-stream activities. With any other context type, activity
            // stays null and nothing is shared.
            if (activity instanceof RtmpLiveStreamActivity || activity instanceof LiveVideoPlayerActivity) {
                return;
            }
            if (activity != null) {
                tracker.track("Nearby share clicked");
                ShareUtils.shareLink(activity, model.shareLink, getString(R.string.share_link_message));
            }
        }

        private void onMoreClicked(NearByModel model, View view) {
            if (isLiveContext(view)) {
                return;
            }
            PopupMenu popup;
            // Only KITKAT and later have the constructor that takes a gravity, which right-aligns
            // the menu to ivPostMore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Create a PopupMenu, giving it the clicked view for an anchor
                popup = new PopupMenu(itemView.getContext(), ivPostMore, Gravity.RIGHT);
            } else {
                // Create a PopupMenu, giving it the clicked view for an anchor
                popup = new PopupMenu(itemView.getContext(), ivPostMore);
            }
            popup.setOnMenuItemClickListener(item -> onMenuItemSelected(model, item));

            // Inflate the menu from xml
            popup.inflate(R.menu.options_post);

            // Finally show the PopupMenu
            popup.show();
        }

        /**
         * The menu listener receives the adapter position at click time. Returning false reports
         * the click to PopupMenu as not consumed.
         */
        private boolean onMenuItemSelected(NearByModel model, MenuItem item) {
            if (menuListener != null) {
                menuListener.onMenuItemAction(item, model, getAdapterPosition());
            }
            return false;
        }

        /**
         * Opens the comments only when the post has at least one comment.
         */
        private void onCommentsClicked(NearByModel model, View v) {
            if (model.commentCount > 0 && listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), model, false);
            }
        }

        /**
         * Fires only when the post has at least one like.
         */
        private void onLikesClicked(NearByModel model, View v) {
            if (model.likesOfPost > 0 && listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), model, false);
            }
        }

        /**
         * Avatar clicks reach the listener only in feed mode, when the adapter has no user.
         */
        private void onAvatarClicked(NearByModel model, View v) {
            if (!hasUser() && listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), model, false);
            }
        }

        private void onCommentButtonClicked(NearByModel model, View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), model, false);
            }
        }

        /**
         * Passes itemView instead of the description view, so the listener receives the same view
         * as a row click.
         */
        private void onDescriptionClicked(NearByModel model, View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, itemView, getAdapterPosition(), model, false);
            }
        }

        private void onItemClicked(NearByModel model, View v) {
            if (listener != null) {
                listener.onItemClickListener(recyclerView, this, v, getAdapterPosition(), model, false);
            }
        }

        /**
         * Shows the url, the description after StringUtils conversion, the title (or the url when
         * there is no title) and the preview image.
         */
        private void bindPreview(final NearByModel model) {
            PreviewLinkResponse.Data message = model.preview;
            if (message != null) {
                previewLinkLayout.setVisibility(View.VISIBLE);
                tvLink.setText(message.url);
                if (!TextUtils.isEmpty(message.description)) {
                    tvDescriptionLink.setVisibility(View.VISIBLE);
                    tvDescriptionLink.setText(StringUtils.convertStringToUTF8(message.description));
                } else {
                    tvDescriptionLink.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(message.title)) {
                    tvTitleLink.setVisibility(View.VISIBLE);
                    tvTitleLink.setText(message.title);
                } else {
                    // Without a title the url also fills the title line, and the title's
                    // visibility is left as it was.
                    tvTitleLink.setText(message.url);
                }
                Glide.with(itemView).load(message.image).apply(
                        RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar)
                ).into(ivThumb);
                // A new listener on each bind captures this model, so clicks report the current
                // post.
                previewLinkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClickListener(recyclerView, NearByViewHolder.this, v, getAdapterPosition(), model, false);
                        }
                    }
                });
            } else {
                previewLinkLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Rereads the post from the adapter position instead of capturing it. The tapped view is
         * mapped to a media index: ivAttach1 gives 0, ivAttach21 and ivAttach22 give 1, and
         * ivAttach3 gives 2.
         */
        @OnClick({R.id.ivAttach1, R.id.ivAttach21, R.id.ivAttach22, R.id.ivAttach3})
        public void onAttachFileClicked(View view) {
            if (mediaClickListener == null) {
                return;
            }
            NearByModel post = getItem(getAdapterPosition());
            if (post == null || post.media == null) {
                return;
            }
            // The default 0 covers ivAttach1.
            int position = 0;
            switch (view.getId()) {
                case R.id.ivAttach21:
                case R.id.ivAttach22:
                    position = 1;
                    break;
                case R.id.ivAttach3:
                    position = 2;
                    break;
            }
            // The whole media list is passed. e.g. with five items, a tap on ivAttach3 starts the
            // listener at index 2 while items 4 and 5 stay reachable.
            mediaClickListener.onAttachClicked(post.media, position);
        }
    }

    /**
     * Receives the item chosen in a post's more menu, with the post and its adapter position.
     */
    public interface MenuActionListener {
        void onMenuItemAction(MenuItem item, NearByModel model, int position);
    }

    /**
     * Receives a post's whole media list and the index of the tapped thumbnail, from 0 to 2.
     */
    public interface MediaClickListener {
        void onAttachClicked(List<MediaResponseModel> medias, int position);
    }
}
