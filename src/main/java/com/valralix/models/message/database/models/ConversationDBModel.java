/*
 * A conversation-table row, as returned by the manager's conversation queries. It adds the latest
 * message's id, sender, text, type and time, an unread count and a last-seen time. Being a
 * BaseMessageAdapter.Item lets it go straight into that adapter.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;
import com.valralix.ui.widgets.adapter.message.BaseMessageAdapter;

public class ConversationDBModel extends BaseConversationDBModel  implements BaseMessageAdapter.Item {
    @Column(name = "last_message_id")
    public String last_message_id;
    @Column(name = "last_message_user_id")
    public long last_message_user_id;
    @Column(name = "last_message_user_name")
    public String last_message_user_name;
    @Column(name = "last_message_content")
    public String last_message_content;
    @Column(name = "last_message_type")
    public String last_message_type;
    @Column(name = "last_message_time")
    public long last_message_time;
    @Column(name = "unread_message_count")
    public int unread_message_count;
    @Column(name = "last_seen_time")
    public long last_seen_time;
}
