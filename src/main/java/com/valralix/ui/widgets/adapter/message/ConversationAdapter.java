/*
 * Binds ConversationDBModel rows held in BaseMessageAdapter's sorted list. The comparator given to
 * the constructor sets their order, while areItemsTheSame and areContentsTheSame decide which rows
 * are merged and which are redrawn. Each bind picks an avatar and a name, builds the last-message
 * line and its time, and sets a click handler that passes the row and the RecyclerView kept from
 * onAttachedToRecyclerView to the listener. For one-to-one rows, each bind reads the signed-in
 * user's id from the session and queries the local message database.
 */
package com.valralix.ui.widgets.adapter.message;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.R;
import com.valralix.data.session.SessionManager;
import com.valralix.models.message.database.MessageDBManager;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.widgets.adapter.base.OnItemClickListener;
import com.valralix.utils.ImageUtils;

import java.util.Comparator;
import java.util.List;

/**
 * The rows of the conversation list: avatar, name, the last message with its time, and the count
 * of unread messages. A group shows its cover and name; a one-to-one conversation shows the other
 * member, read from the local database.
 */
public class ConversationAdapter extends BaseMessageAdapter<ConversationDBModel> {

    private final BaseActivity activity;
    private OnItemClickListener listener;
    private RecyclerView recyclerView;

    public ConversationAdapter(BaseActivity activity, Comparator<ConversationDBModel> comparator) {
        super(activity, ConversationDBModel.class, comparator);
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that click callbacks can pass the RecyclerView.
        this.recyclerView = recyclerView;
    }

    /**
     * The same conversation when the ids match, ignoring case.
     */
    @Override
    protected boolean areItemsTheSame(Item item1, Item item2) {
        ConversationDBModel conv1 = (ConversationDBModel) item1;
        ConversationDBModel conv2 = (ConversationDBModel) item2;
        // equalsIgnoreCase returns false for a null argument, so a row with a null id on either
        // side never matches any row, not even another row with a null id.
        return conv1.id != null && conv1.id.equalsIgnoreCase(conv2.id);
    }

    /**
     * A row is redrawn when the conversation was updated, its last message changed or its unread
     * count changed.
     */
    @Override
    protected boolean areContentsTheSame(Item item1, Item item2) {
        ConversationDBModel conv1 = (ConversationDBModel) item1;
        ConversationDBModel conv2 = (ConversationDBModel) item2;
        return conv1.updatedAt == conv2.updatedAt
                && conv1.unread_message_count == conv2.unread_message_count
                && TextUtils.equals(conv1.last_message_id, conv2.last_message_id)
                && TextUtils.equals(conv1.name, conv2.name);
    }

    @Override
    protected BaseViewHolder<ConversationDBModel> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ConversationViewHolder(inflater.inflate(R.layout.item_conversation, parent, false));
    }

    public class ConversationViewHolder extends BaseViewHolder<ConversationDBModel> {
        private final ImageView ivAvatar;
        private final TextView tvName;
        private final TextView tvLastMessage;
        private final TextView tvTime;
        private final TextView tvUnread;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLastMessage = itemView.findViewById(R.id.tv_last_message);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvUnread = itemView.findViewById(R.id.tv_unread);
        }

        @Override
        protected void bind(ConversationDBModel conversation) {
            String avatar;
            String name;
            if (conversation.is_group) {
                avatar = conversation.cover_photo;
                name = conversation.name;
            } else {
                // If the other member is not found, the avatar is null and the name falls back to
                // the conversation's own name.
                UserDBModel otherUser = findOtherUser(conversation);
                avatar = otherUser != null ? otherUser.avatar : null;
                name = otherUser != null ? otherUser.username : conversation.name;
            }
            ImageUtils.setImageUrl(activity, ivAvatar, avatar, R.drawable.placeholder_avatar);
            tvName.setText(name);
            tvLastMessage.setText(describeLastMessage(conversation));
            // With no last message time, the row shows when the conversation was updated, and with
            // neither time it leaves the time blank. A time from today shows as the time of day,
            // and an earlier one shows as a date with an abbreviated month.
            long time = conversation.last_message_time != 0 ? conversation.last_message_time : conversation.updatedAt;
            tvTime.setText(time == 0 ? "" : DateUtils.isToday(time)
                    ? DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_TIME)
                    : DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
            // Counts above 99 show as "99+".
            int unread = conversation.unread_message_count;
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // The name's selected state follows whether anything is unread, so a state-based style
            // on the name can mark unread rows.
            tvName.setSelected(unread > 0);

            // The handler is set again on each bind so that it carries this row's conversation;
            // the position is only read when the click happens.
            itemView.setOnClickListener(v -> onItemClicked(conversation, v));
        }

        @SuppressWarnings("unchecked")
        private void onItemClicked(ConversationDBModel conversation, View v) {
            int position = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the row is being removed or is not yet
            // laid out, so such clicks are dropped.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClickListener(recyclerView, this, v, position, conversation, false);
            }
        }
    }

    /**
     * The member of a one-to-one conversation who is not the signed-in user.
     */
    private static UserDBModel findOtherUser(ConversationDBModel conversation) {
        if (conversation.user_ids == null) return null;
        long currentUserId = SessionManager.CURRENT.getUserId();
        for (Long userId : conversation.user_ids) {
            // userId is unboxed, so the ids compare by value. Only the first id other than the
            // signed-in user's is looked up. With user_ids [5, 9] and signed-in user 5, user 9 is
            // read and its first row is returned, or null if there is none. If every id is the
            // signed-in user's, the loop ends with null.
            if (userId != null && userId != currentUserId) {
                List<UserDBModel> users = MessageDBManager.getInstance().getUserById(userId);
                return users == null || users.isEmpty() ? null : users.get(0);
            }
        }
        return null;
    }

    /**
     * "Name: text" in a group, "You: text" for one's own message, and the photo text for a photo.
     */
    private String describeLastMessage(ConversationDBModel conversation) {
        if (TextUtils.isEmpty(conversation.last_message_id) && TextUtils.isEmpty(conversation.last_message_content)) {
            return "";
        }
        // A photo shows the localized photo label in place of its content, and that label still
        // gets a sender prefix below.
        String content = "photo".equalsIgnoreCase(conversation.last_message_type)
                ? activity.getString(R.string.photo_label)
                : conversation.last_message_content;
        // System messages get no sender prefix, and this check comes before the own-message case.
        if ("system".equalsIgnoreCase(conversation.last_message_type)) {
            return content;
        }
        // Own messages win over the group case: in a group where the signed-in user sent "hi", the
        // line is the you label, a colon and "hi", not the sender's name.
        if (conversation.last_message_user_id == SessionManager.CURRENT.getUserId()) {
            return activity.getString(R.string.you_label) + ": " + content;
        }
        if (conversation.is_group && !TextUtils.isEmpty(conversation.last_message_user_name)) {
            return conversation.last_message_user_name + ": " + content;
        }
        return content;
    }
}
