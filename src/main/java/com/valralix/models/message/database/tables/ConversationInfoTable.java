/*
 * Declares the schema of the "conversation_info" table that stores ConversationInfoDBModel rows.
 * Each row is keyed by a text id and holds a user id, a conversation id and that user's join,
 * last-seen, clear and leave data for the conversation. It also carries the created and updated
 * timestamps under the same names as the other tables.
 */
package com.valralix.models.message.database.tables;

import com.a.a.schema.column.ColumnType;
import com.a.a.schema.TableBuilder;
import com.valralix.models.message.database.models.ConversationInfoDBModel;

public class ConversationInfoTable extends BaseTable<ConversationInfoDBModel> {
    public static final String TABLE_NAME = "conversation_info";
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String CONV_ID = "conv_id";
    public static final String CLEAR_TIME = "clear_time";
    public static final String JOIN_TIME = "join_time";
    public static final String LAST_SEEN_TIME = "last_seen_time";
    public static final String IS_LEAVE = "is_leave";
    public static final String LEAVE_TIME = "leave_time";

    @Override
    protected void createStructure(TableBuilder builder) {
        // The key is text, whereas ConversationTable keys on a long id.
        builder.addColumn(ID, ColumnType.TEXT_PRIMARY_KEY);
        builder.addColumn(USER_ID, ColumnType.LONG);
        builder.addColumn(CONV_ID, ColumnType.TEXT);
        builder.addColumn(JOIN_TIME, ColumnType.LONG);
        builder.addColumn(LAST_SEEN_TIME, ColumnType.LONG);
        builder.addColumn(CLEAR_TIME, ColumnType.LONG);
        builder.addColumn(IS_LEAVE, ColumnType.BOOLEAN);
        builder.addColumn(LEAVE_TIME, ColumnType.LONG);
        // The timestamp names are taken from ConversationTable, so all tables share the camelCase
        // "createdAt" and "updatedAt" columns.
        builder.addColumn(ConversationTable.CREATED_AT, ColumnType.LONG);
        builder.addColumn(ConversationTable.UPDATED_AT, ColumnType.LONG);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
