/*
 * Holds one user's state in one conversation, keyed by conv_id and user_id, with last-seen, join
 * and clear times; deleteConversationById removes these rows by conv_id.
 */
package com.valralix.models.message.database.models;

import com.orm.sqlite.annotation.Column;

public class ConversationInfoDBModel extends BaseMessageModel {
    @Column(name = "id")
    public String id;
    @Column(name = "conv_id")
    public String conv_id;
    @Column(name = "user_id")
    public long user_id;
    @Column(name = "last_seen_time")
    public long last_seen_time;
    @Column(name = "join_time")
    public long join_time;
    @Column(name = "clear_time")
    public long clear_time;
}
