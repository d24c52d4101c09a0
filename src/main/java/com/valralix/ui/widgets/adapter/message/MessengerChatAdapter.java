/*
 * Feeds chat messages to a RecyclerView as five row kinds: own text, own photo, other text, other
 * photo and system notices. getItemViewType picks the kind. onCreateViewHolder inflates a
 * sender-side shell plus a text or image cell and binds its views, and MessageViewHolder.bind
 * fills the row. During bind, computeGrouping compares the message with its list neighbours and
 * caches the result by client_id; that result decides date headers, spacing gaps, timestamps and
 * sender names. Receipt icons for own messages come from comparing messages with
 * conversation.last_seen_time, and users must be set before any message row binds.
 */
package com.valralix.ui.widgets.adapter.message;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.models.response.PreviewLinkResponse;
import com.valralix.ui.fragments.base.UserActionFragment;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.DateUtils;
import com.valralix.utils.StringUtils;
import com.valralix.utils.ViewUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessengerChatAdapter extends BaseMessageAdapter {

    public ConversationDBModel conversation;
    public boolean             isGroupChat;
    public LongSparseArray<UserDBModel> users;
    public UserDBModel                  otherUser;
    /**
     * Grouping results keyed by client_id, so a cached state follows its message when positions
     * shift. Entries are only added, by computeGrouping, and nothing in this class removes them.
     */
    private final Map<String, MessageState> stateByClientId = new HashMap<>();
    /**
     * Read once at construction. findPreviousOtherMessage compares against this copy, while
     * getItemViewType asks SessionManager again on every call.
     */
    private final       long   currentUserId                = SessionManager.CURRENT.getUserId();
    private             UserActionFragment fragment;
    protected           OnItemClickListener<MessageDBModel> itemClickListener;
    /**
     * Pattern fetched once at construction and reused for the timestamp of every row.
     */
    private final       DateFormat timeFormat;
    /**
     * Screen size, used to cap photo cells at half the width and half the height.
     */
    private             DisplayMetrics displayMetrics;
    protected           RecyclerView recyclerView;

    @Override
    protected boolean areItemsTheSame(Item item1, Item item2) {
        return isSameItem((MessageDBModel) item1, (MessageDBModel) item2);
    }

    @Override
    protected boolean areContentsTheSame(Item item1, Item item2) {
        return isSameContent((MessageDBModel) item1, (MessageDBModel) item2);
    }

    public MessengerChatAdapter(Context context, Comparator<MessageDBModel> itemComparator, UserActionFragment fragment) {
        super(context, MessageDBModel.class, itemComparator);
        this.fragment = fragment;
        this.timeFormat = new SimpleDateFormat(DateUtils.getSystemTimePattern(fragment.getApplicationContext()), Locale.getDefault());
        this.displayMetrics = ViewUtils.getDeviceSize(context);
    }

    // View types: 1 my text, 2 my photo, 3 their text, 4 their photo, 5 system
    @Override public int getItemViewType(int position) {
        MessageDBModel item = (MessageDBModel) get(position);
        boolean hasImage = "photo".equalsIgnoreCase(item.type);
        final boolean isMe = SessionManager.CURRENT.getUserId() == item.user_id;
        // The system type is checked before the sender, so a system message from the current user
        // still gets type 5. "photo", compared ignoring case, is the only type that selects an
        // image cell; every other non-system type renders as text.
        if ("system".equalsIgnoreCase(item.type)) {
            return 5;
        } else if (isMe) {
            return hasImage ? 2 : 1;
        } else {
            return hasImage ? 4 : 3;
        }
    }

    /**
     * How one message relates to its neighbours: the gap category and whether the calendar day
     * changes, on the side of the lower index (before) and the higher index (after). The fields
     * stay null or false until computeGrouping fills them.
     */
    private static class MessageState {
        public MessageGroup groupBefore;
        public boolean      dayChangedBefore;
        public MessageGroup groupAfter;
        public boolean      dayChangedAfter;
    }

    private enum MessageGroup {
        NEW_SENDER,
        LESS_THAN_MINUTE,
        MORE_THAN_MINUTE,
        LESS_THAN_HOUR,
        MORE_THAN_HOUR,
        MORE_THAN_DAY;

        /**
         * Different senders give NEW_SENDER whatever the time. Otherwise the absolute createdAt
         * difference decides, so the argument order does not matter. Examples: 30,000 ms gives
         * LESS_THAN_MINUTE; 90,000 ms passes the one-minute check and is under an hour, giving
         * MORE_THAN_MINUTE; 3 hours gives MORE_THAN_HOUR; 30 hours reaches the day check and gives
         * MORE_THAN_DAY.
         */
        public static MessageGroup computeGroupType(MessageDBModel a, MessageDBModel b) {
            if (a.user_id != b.user_id) {
                return NEW_SENDER;
            }
            final Date dateA = new Date(a.createdAt);
            final Date dateB = new Date(b.createdAt);
            final long diff = Math.abs(dateB.getTime() - dateA.getTime());
            if (diff >= 1000 * 60) {// 1 minute
                if (diff < 1000 * 60 * 60) {// 1 hour
                    return MessageGroup.MORE_THAN_MINUTE;
                }
                if (diff <= 1000 * 60 * 60) {// 1 hour
                    return MessageGroup.LESS_THAN_HOUR;
                }
                if (diff >= 1000 * 60 * 60 * 24) {// 1 day
                    return MessageGroup.MORE_THAN_DAY;
                }
                return MessageGroup.MORE_THAN_HOUR;
            }
            return MessageGroup.LESS_THAN_MINUTE;
        }
    }

    /**
     * Decides whether this own message shows the read icon. It needs a server id and a nonzero
     * last_seen_time, and the message must be created at or before that time. If a lower-indexed
     * message by the current user exists, that message must also be created after the seen time.
     * Example: seen at 10:00, this message at 9:58 and the earlier-indexed own message at 10:05
     * give true; were that message at 9:59, the result is false.
     */
    private boolean isSeenByOther(int position) {
        try {
            MessageDBModel me = (MessageDBModel) get(position);
            if (TextUtils.isEmpty(me.id) || conversation.last_seen_time == 0) {
                return false;
            }
            Date seenDate = new Date(conversation.last_seen_time);
            Date myDate = new Date(me.createdAt);
            if (position == 0) {
                return myDate.before(seenDate) || myDate.equals(seenDate);
            }
            MessageDBModel before = findPreviousOtherMessage(position);
            if (before != null) {
                Date beforeDate = new Date(before.createdAt);
                return (myDate.before(seenDate) || myDate.equals(seenDate)) && beforeDate.after(seenDate);
            } else {
                return myDate.before(seenDate) || myDate.equals(seenDate);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Decides whether an own message that is not marked seen shows the sent icon. At index 0 it
     * needs a server id. Otherwise, if a lower-indexed message by the current user exists, the
     * result depends only on that message lacking an id. With no such message, the result depends
     * on this message having one.
     */
    private boolean isFirstUnsent(int position) {
        try {
            if (getItemCount() == 0) {
                return false;
            }
            MessageDBModel me = (MessageDBModel) get(position);
            if (position == 0) {
                return !TextUtils.isEmpty(me.id);
            }
            MessageDBModel before = findPreviousOtherMessage(position);
            if (before != null) {
                return TextUtils.isEmpty(before.id);
            }
            return !TextUtils.isEmpty(me.id);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Steps back one index per call and returns the nearest lower-indexed message whose user_id
     * equals currentUserId. It returns null when index 0 is reached without a match, so the
     * recursion depth grows with the run of other users' messages above the position.
     */
    private MessageDBModel findPreviousOtherMessage(int position) {
        if (position == 0) {
            return null;
        }
        final int previousPosition = position - 1;
        MessageDBModel before = (MessageDBModel) get(previousPosition);
        if (before.user_id == currentUserId) {
            return before;
        }
        return findPreviousOtherMessage(previousPosition);
    }

    /**
     * The start of today is the current time with hour, minute and second set to zero. A date
     * after that gives the localized "today" string. A date after a point one DateUtils.DAY
     * earlier gives "yesterday". Anything older is formatted as a standalone abbreviated month,
     * two-digit day and year in the default locale.
     */
    public static String formatDateHeader(Context context, Date date) {
        SimpleDateFormat dateHeaderFormat = new SimpleDateFormat("LLL dd, yyyy", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long startOfToday = calendar.getTimeInMillis();

        return date.getTime() > startOfToday ? context.getString(R.string.format_date_today) :
               date.getTime() > (startOfToday - DateUtils.DAY) ? context.getString(R.string.format_yesterday) :
               dateHeaderFormat.format(date);
    }

    /**
     * Compares year, month and day of month in the default calendar, and treats null on either
     * side as the same day. For example, 23:59 and 00:01 on consecutive dates count as different
     * days even though they are two minutes apart.
     */
    private static boolean isDifferentDay(Date one, Date two) {
        if (one == null || two == null) {
            return false;
        }
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(one);
        calendar2.setTime(two);
        return calendar1.get(Calendar.YEAR) - 1900 != calendar2.get(Calendar.YEAR) - 1900 ||
               calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH) ||
               calendar1.get(Calendar.DAY_OF_MONTH) != calendar2.get(Calendar.DAY_OF_MONTH);
    }

    private void refreshOnUiThread(final MessageDBModel message, final int position) {
        fragment.runOnUiThread(new Runnable() {
            @Override public void run() {
            }
        });
    }

    /**
     * Returns the cached state for this message after recomputing its relation to the items at
     * position - 1 and position + 1. Each result is also copied into the neighbour's state: this
     * message's groupBefore becomes the earlier item's groupAfter, and this message's groupAfter
     * becomes the later item's groupBefore. Example: A (user 1, 10:00:00) at index 0 and B (user
     * 1, 10:00:30) at index 1. Binding B sets B.groupBefore and A.groupAfter to LESS_THAN_MINUTE,
     * with no day change.
     */
    private MessageState computeGrouping(MessageDBModel message, int position) {
        MessageState me = stateByClientId.get(message.client_id);
        if (me == null) {
            me = new MessageState();
            stateByClientId.put(message.client_id, me);
        }
        MessageDBModel before = null;
        int beforeIndex = position - 1;
        // Index 0 has no earlier item, so groupBefore keeps its recorded value, which is null for
        // a new state.
        if (beforeIndex >= 0) {
            before = (MessageDBModel) get(beforeIndex);
        }
        if (before != null) {
            me.dayChangedBefore = isDifferentDay(new Date(before.createdAt), new Date(message.createdAt));
            me.groupBefore = MessageGroup.computeGroupType(before, message);
            MessageState beforeMe = stateByClientId.get(before.client_id);
            if (beforeMe == null) {
                beforeMe = new MessageState();
                stateByClientId.put(before.client_id, beforeMe);
            } else if (beforeMe.groupAfter != me.groupBefore || beforeMe.dayChangedAfter != me.dayChangedBefore) {
                refreshOnUiThread(before, beforeIndex);
            }
            beforeMe.groupAfter = me.groupBefore;
            beforeMe.dayChangedAfter = me.dayChangedBefore;
        }
        MessageDBModel after = null;
        int afterIndex = position + 1;
        // The last index has no later item, so groupAfter keeps its recorded value. bind treats
        // null there as the end of the list.
        if (afterIndex < getItemCount()) {
            after = (MessageDBModel) get(afterIndex);
        }
        if (after != null) {
            me.dayChangedAfter = isDifferentDay(new Date(message.createdAt), new Date(after.createdAt));
            me.groupAfter = MessageGroup.computeGroupType(message, after);
            MessageState afterMe = stateByClientId.get(after.client_id);
            if (afterMe == null) {
                afterMe = new MessageState();
                stateByClientId.put(after.client_id, afterMe);
            } else if (afterMe.groupBefore != me.groupAfter || afterMe.dayChangedBefore != me.dayChangedAfter) {
                refreshOnUiThread(after, afterIndex);
            }
            afterMe.groupBefore = me.groupAfter;
            afterMe.dayChangedBefore = me.dayChangedAfter;
        }
        return me;
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that click callbacks can hand the RecyclerView to the item listener.
        this.recyclerView = recyclerView;
    }

    public void setItemClickListener(OnItemClickListener<MessageDBModel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Row holder for text and photo messages from both sides. Which bound fields are non-null
     * depends on the cell layout inflated into cell.
     */
    public class MessageViewHolder extends BaseViewHolder<MessageDBModel> {
        @BindView(R.id.sender)         public TextView mUserName;
        @BindView(R.id.tv_avatar)      public TextView tvAvatar;
        @BindView(R.id.time_group)     public View    mTimeGroup;
        @BindView(R.id.time_group_day) public TextView mTimeGroupDay;
        @BindView(R.id.cluster_space)  public Space  mClusterSpaceGap;
        @BindView(R.id.iv_avatar)      public ImageView mAvatar;
        @BindView(R.id.receipt)        public ImageView mReceipt;
        @BindView(R.id.cell_text)      public TextView  cell_text;
        @BindView(R.id.cell_text_layout) public View cell_text_layout;
        @BindView(R.id.cell_image)       public ImageView cell_image;
        @BindView(R.id.cell_progress)    public ContentLoadingProgressBar cell_progress;
        @BindView(R.id.create_at)        public TextView create_at;
        @BindView(R.id.iv_thumb)        RoundedImageView ivThumb;
        @BindView(R.id.tv_title)        TextView         tvTitleLink;
        @BindView(R.id.tv_description)  TextView         tvDescription;
        @BindView(R.id.tv_link)         TextView         tvLink;
        @BindView(R.id.previewLinkLayout)         View   previewLinkLayout;

        public ViewGroup cell;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // cell is looked up before binding because onCreateViewHolder inflates the text or
            // image cell into it and only then calls bindViews.
            cell = (ViewGroup) itemView.findViewById(R.id.cell);
        }

        public void bindViews() {
            // Must run after the cell layout is attached; otherwise the optional cell fields would
            // be looked up before those views exist in the row.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(MessageDBModel msg) {
            final int adapterPosition = getAdapterPosition();
            final int itemViewType = getItemViewType();
            // System rows use SystemViewHolder, so any other type returns here without touching
            // the views.
            if (itemViewType != 1 &&
                    itemViewType != 3 &&
                    itemViewType != 2 &&
                    itemViewType != 4) {
                return;
            }

            MessageState state = computeGrouping(msg, adapterPosition);
            // A date header shows when nothing is recorded after this message, when the next one
            // is at least a day away, or when the next one falls on another calendar day. A change
            // of sender only shows a spacing gap, and otherwise both are hidden. Example: 23:50
            // followed by 00:10 is only 20 minutes apart, but dayChangedAfter is true, so the
            // header appears.
            if (state.groupAfter == null || state.groupAfter == MessageGroup.MORE_THAN_DAY || state.dayChangedAfter) {
                Date date = new Date(msg.createdAt);
                String timeGroup = formatDateHeader(cell.getContext(), date);
                mTimeGroupDay.setText(timeGroup);
                mClusterSpaceGap.setVisibility(View.GONE);
                mTimeGroup.setVisibility(View.VISIBLE);
            } else if (state.groupAfter == MessageGroup.NEW_SENDER) {
                mClusterSpaceGap.setVisibility(View.VISIBLE);
                mTimeGroup.setVisibility(View.GONE);
            } else {
                mClusterSpaceGap.setVisibility(View.GONE);
                mTimeGroup.setVisibility(View.GONE);
            }
            // In group chats the time is hidden when the previous item is from the same sender on
            // the same day. In one-to-one chats the else branch always shows it.
            if (isGroupChat && state.groupBefore != null && state.groupBefore != MessageGroup.NEW_SENDER && !state.dayChangedBefore) {
                create_at.setVisibility(View.GONE);
            } else {
                create_at.setText(timeFormat.format(new Date(msg.createdAt)));
                create_at.setVisibility(View.VISIBLE);
            }
            final boolean isMe = itemViewType == 1 || itemViewType == 2;
            final boolean isText = itemViewType == 1 || itemViewType == 3;
            // users must be non-null here. A missing entry falls back to "---" for the name and to
            // the placeholder avatar.
            UserDBModel user = users.get(msg.user_id);
            if (!isMe) {
                // In group chats another user's name shows only on a message with nothing recorded
                // after it or followed by a different sender.
                if (isGroupChat && (state.groupAfter == null || state.groupAfter == MessageGroup.NEW_SENDER)) {
                    mUserName.setText(user != null && !TextUtils.isEmpty(user.username) ? user.username : "---");
                    mUserName.setVisibility(View.VISIBLE);
                } else {
                    mUserName.setVisibility(View.GONE);
                }
            }

            // Captures the position at bind time, so a click reports that position until the row
            // is bound again.
            View.OnClickListener itemClickListener = v -> onItemClick(MessageViewHolder.this,adapterPosition, msg, v);
            if(isText) {
                cell_text.setText(msg.content);
                String preview = msg.preview;
                // The preview is stored as JSON and parsed with Gson on every bind. A null parse
                // result skips bindPreviewLink.
                if(!TextUtils.isEmpty(preview)) {
                    Type linkType =  new TypeToken<PreviewLinkResponse.Data>() {}.getType();
                    PreviewLinkResponse.Data previewLink = new Gson().fromJson(preview, linkType);
                    if(previewLink != null) {
                        bindPreviewLink(previewLink, this, itemView, adapterPosition, msg, false);
                    }
                } else {
                    previewLinkLayout.setVisibility(View.GONE);
                    // Clearing the listener matters because a recycled holder may still carry the
                    // one bindPreviewLink set for an earlier message.
                    cell_text.setOnClickListener(null);
                }
            } else {
                cell_progress.setVisibility(View.VISIBLE);
                cell_image.setBackgroundResource(isMe ?
                    R.drawable.message_bg_you_image : R.drawable.message_bg_from_image);
                // Each cap is half the screen dimension. The view is sized before the load so that
                // Glide's override uses the same fitted size.
                int maxWidth = displayMetrics.widthPixels / 2;
                int maxHeight = displayMetrics.heightPixels /2;
                Point fitSize = fitSize(msg.width, msg.height, maxWidth, maxHeight);
                ViewGroup.LayoutParams layoutParams = cell_image.getLayoutParams();
                layoutParams.width = fitSize.x;
                layoutParams.height = fitSize.y;
                cell_image.setLayoutParams(layoutParams);

                // Loads follow the fragment's lifecycle. The listener hides the spinner on either
                // outcome and, on success, removes the bubble background set above. Returning
                // false lets Glide still place the error image or the result into cell_image.
                final RequestManager glide = Glide.with(fragment);
                com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.placeholder_avatar)
                        .placeholder(R.drawable.placeholder_avatar).override(fitSize.x, fitSize.y).timeout(60 * 1000);
                final RequestBuilder<Drawable> thumbnailRequest = glide
                        .load(msg.thumb).apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL));
                thumbnailRequest.apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object model,
                            Target<Drawable> target,
                            boolean isFirstResource) {
                        cell_progress.setVisibility(View.GONE);
                        return false;
                    }
                    @Override public boolean onResourceReady(Drawable resource, Object model,
                            Target<Drawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        cell_progress.setVisibility(View.GONE);
                        cell_image.setBackgroundResource(0);
                        return false;
                    }
                }).into(cell_image);

                cell_image.setOnClickListener(itemClickListener);
            }

            String avatar = "";
            String avatarUrl = "";
            if (isMe) {
                if(otherUser != null) {
                    avatar = otherUser.avatar;
                    avatarUrl = otherUser.avatar;
                }
            } else {
                avatar = user != null ? user.avatar : "";
                avatarUrl = user != null ? user.avatar : "";
            }
            if(!isMe) {
                mAvatar.setOnClickListener(itemClickListener);
            } else {
                mAvatar.setEnabled(false);
            }
            // An empty avatar loads the placeholder resource directly. Pending and failed loads
            // show the same placeholder, and every result is cropped to a circle.
            Glide.with(itemView)
                    .load(TextUtils.isEmpty(avatar) ? Integer.valueOf(R.drawable.placeholder_avatar) : avatarUrl)
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar)
                            .circleCrop().timeout(1000 * 60))
                    .into(mAvatar);

            // Receipt priority: a missing server id means waiting, then seen, then sent. An own
            // message matching none of these hides the icon.
            if (isMe) {
                mReceipt.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(msg.id)) {
                    // uploading...
                    mReceipt.setImageResource(R.drawable.message_waiting);
                } else if (isSeenByOther(adapterPosition)) {
                    mReceipt.setImageResource(R.drawable.message_readed);
                } else if (isFirstUnsent(adapterPosition)) {
                    mReceipt.setImageResource(R.drawable.message_sent);
                } else {
                    mReceipt.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Does nothing without a listener. Otherwise it passes the tapped view together with the
         * captured position and message.
         */
        private void onItemClick(MessageViewHolder me, int adapterPosition, MessageDBModel msg, View v) {
            if(itemClickListener != null) {
                itemClickListener.onItemClickListener(
                        recyclerView,
                        me,
                        v,
                        adapterPosition,
                        msg,
                        false);
            }
        }

        /**
         * Fills the link card. The url is always set, a non-empty description passes through
         * StringUtils, the title falls back to the url, and the thumbnail loads through Glide.
         * Clicks on either the text bubble or the card report previewLinkLayout as the view.
         */
        private void bindPreviewLink(PreviewLinkResponse.Data link,
                                     RecyclerView.ViewHolder holder,
                                     View view,
                                     int adapterPosition,
                                     MessageDBModel msg,
                                     boolean isText) {
            if(link != null && previewLinkLayout != null) {
                previewLinkLayout.setVisibility(View.VISIBLE);
                tvLink.setText(link.url);
                if(!TextUtils.isEmpty(link.description)) {
                    tvDescription.setVisibility(View.VISIBLE);
                    tvDescription.setText(StringUtils.convertStringToUTF8(link.description));
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(link.title)) {
                    tvTitleLink.setVisibility(View.VISIBLE);
                    tvTitleLink.setText(link.title);
                } else {
                    tvTitleLink.setText(link.url);
                }

                Glide.with(itemView)
                        .load(link.image)
                        .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.placeholder_avatar).error(R.drawable.placeholder_avatar))
                        .into(ivThumb);

                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessengerChatAdapter.this.itemClickListener.onItemClickListener(
                                recyclerView,
                                holder,
                                previewLinkLayout,
                                adapterPosition,
                                msg,
                                false);
                    }
                };

                cell_text.setOnClickListener(itemClickListener);
                previewLinkLayout.setOnClickListener(itemClickListener);
            } else {
                if(previewLinkLayout != null) {
                    previewLinkLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Shows the message content rendered from HTML by ViewUtils.fromHtml, looking up the text view
     * on every bind.
     */
    public class SystemViewHolder extends BaseViewHolder<MessageDBModel> {

        public SystemViewHolder(View itemView) {
            super(itemView);
        }

        @Override protected void bind(MessageDBModel msg) {
            TextView textView = (TextView) itemView.findViewById(R.id.cell_text);
            textView.setText(ViewUtils.fromHtml(msg.content));
        }
    }

    @Override
    protected BaseViewHolder<? extends MessageDBModel> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Type 5 gets the system layout. Every other type gets a sender-side shell, then a text
        // cell for types 1 and 3 or an image cell for types 2 and 4. The cell is inflated into the
        // holder's cell with attachToRoot set to true.
        if (viewType == 5) {
            return new SystemViewHolder(inflater.inflate(R.layout.adapter_message_item_system, parent, false));
        }

        final boolean isMe = viewType == 2 || viewType == 1;
        View view = inflater.inflate(isMe ? R.layout.adapter_message_item_me : R.layout.adapter_message_item_them, parent, false);

        MessageViewHolder me = new MessageViewHolder(view);
        final boolean isText = viewType == 1 || viewType == 3;
        if (isText) {
            inflater.inflate(isMe ? R.layout.layout_message_item_me_cell_text :
                    R.layout.layout_message_item_their_cell_text,
                me.cell, true);
        } else {
            inflater.inflate(isMe ? R.layout.layout_message_item_me_cell_image :
                    R.layout.layout_message_item_their_cell_image,
                me.cell, true);
        }
        me.bindViews();
        return me;
    }

    protected boolean isSameItem(MessageDBModel item1, MessageDBModel item2) {
        // Identity is client_id compared ignoring case, so a message keeps its row when its server
        // id is filled in.
        return item1.client_id.equalsIgnoreCase(item2.client_id);
    }

    protected boolean isSameContent(MessageDBModel item1, MessageDBModel item2) {
        // Content equality rests only on updatedAt, so a change that leaves updatedAt unchanged
        // does not count as different content.
        return item1.updatedAt == item2.updatedAt;
    }

    /**
     * Fits a w by h image within maxWidth and maxWeight, where maxWeight acts as the height cap.
     * Example with caps 540 and 960: a 2000 by 1000 image gets a ratio of 2000/540 ≈ 3.70 and
     * becomes 540 by 270. A 1000 by 3000 image gets a ratio of 3000/960 = 3.125 and becomes 320 by
     * 960. Sizes already within both caps come back unchanged.
     */
    public Point fitSize(int w, int h, int maxWidth, int maxWeight) {
        if (w > h) {
            if (w > maxWidth) {
                float ratio = (float) w / (float) maxWidth;
                w = maxWidth;
                h = (int) (h / ratio);
            } else {
                if (h > maxWeight) {
                    float ratio = (float) maxWidth / (float) w;
                    h = (int) (h / ratio);
                }
            }
        } else {
            if (h > maxWeight) {
                float ratio = (float) h / (float) maxWeight;
                if (h > w) {
                    w = (int) (w / ratio);
                    h = maxWeight;
                } else {
                    w = (int) (w / ratio);
                    h = w;
                }
            } else {
                if (w > maxWidth) {
                    float ratio = (float) w / (float) maxWidth;
                    if (h > w) {
                        w = maxWidth;
                        h = (int) (h / ratio);
                    } else {
                        w = maxWidth;
                        h = w;
                    }
                }
            }
        }
        return new Point(w, h);
    }
}
