/*
 * Declares the schema of the "conversation" table that stores ConversationDBModel rows, keyed by a
 * long id. Each row holds the members as a long array, group and ownership fields, an unread
 * counter, and a copy of the latest message's id, content, type, time and sender. That copy lets a
 * conversation list be read from this table alone. The table also defines the created and updated
 * column names that three other tables reuse.
 */
package com.valralix.models.message.database.tables;

import com.a.a.schema.column.ColumnType;
import com.a.a.schema.TableBuilder;
import com.valralix.models.message.database.models.ConversationDBModel;

public class ConversationTable extends BaseTable<ConversationDBModel> {
    public static final String TABLE_NAME = "conversation";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String USER_IDS = "user_ids";
    public static final String COVER_PHOTO = "cover_photo";
    public static final String OWNER_ID = "owner_id";
    public static final String ADMIN_ID = "admin_id";
    /**
     * These two values are camelCase, unlike the snake_case names around them.
     * ConversationInfoTable, MessageTable and UserTable reference these constants rather than
     * their own, so renaming one changes the column in all four tables.
     */
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";
    public static final String IS_GROUP = "is_group";
    public static final String UNREAD_MESSAGE_COUNT = "unread_message_count";
    public static final String LAST_MESSAGE_CONTENT = "last_message_content";
    public static final String LAST_MESSAGE_TYPE = "last_message_type";
    public static final String LAST_MESSAGE_TIME = "last_message_time";
    public static final String LAST_MESSAGE_USER_NAME = "last_message_user_name";
    public static final String LAST_MESSAGE_USER_ID = "last_message_user_id";
    public static final String LAST_MESSAGE_ID = "last_message_id";
    /**
     * Holds the same string as ConversationInfoTable.LAST_SEEN_TIME, so both tables use a column
     * of that name.
     */
    public static final String LAST_SEEN_TIME = "last_seen_time";

    @Override
    protected void createStructure(TableBuilder builder) {
        builder.addColumn(ID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(NAME, ColumnType.TEXT);
        // Member ids go into a single ARRAY_LONG column rather than a join table.
        builder.addColumn(USER_IDS, ColumnType.ARRAY_LONG);
        builder.addColumn(IS_GROUP, ColumnType.BOOLEAN);
        builder.addColumn(COVER_PHOTO, ColumnType.TEXT);
        builder.addColumn(OWNER_ID, ColumnType.LONG);
        builder.addColumn(ADMIN_ID, ColumnType.LONG);
        builder.addColumn(CREATED_AT, ColumnType.LONG);
        builder.addColumn(UPDATED_AT, ColumnType.LONG);
        // The unread count is stored as an INTEGER column rather than LONG like the id and time
        // columns.
        builder.addColumn(UNREAD_MESSAGE_COUNT, ColumnType.INTEGER);
        // The last message id is TEXT, matching MessageTable's id column type.
        builder.addColumn(LAST_MESSAGE_ID, ColumnType.TEXT);
        builder.addColumn(LAST_MESSAGE_CONTENT, ColumnType.TEXT);
        builder.addColumn(LAST_MESSAGE_TYPE, ColumnType.TEXT);
        builder.addColumn(LAST_MESSAGE_TIME, ColumnType.LONG);
        builder.addColumn(LAST_MESSAGE_USER_ID, ColumnType.LONG);
        builder.addColumn(LAST_MESSAGE_USER_NAME, ColumnType.TEXT);
        builder.addColumn(LAST_SEEN_TIME, ColumnType.LONG);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
