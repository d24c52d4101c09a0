/*
 * Declares the schema of the "user" table for UserDBModel rows. Each row is keyed by the long
 * user_id and holds username, name and avatar text, plus the shared timestamps.
 */
package com.valralix.models.message.database.tables;

import com.a.a.schema.column.ColumnType;
import com.a.a.schema.TableBuilder;
import com.valralix.models.message.database.models.UserDBModel;

public class UserTable extends BaseTable<UserDBModel> {
    public static final String TABLE_NAME = "user";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "username";
    public static final String NAME = "name";
    public static final String AVATAR = "avatar";

    @Override
    protected void createStructure(TableBuilder builder) {
        builder.addColumn(USER_ID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(USER_NAME, ColumnType.TEXT);
        builder.addColumn(NAME, ColumnType.TEXT);
        builder.addColumn(AVATAR, ColumnType.TEXT);
        // These column names come from ConversationTable, keeping "createdAt" and "updatedAt"
        // identical across tables.
        builder.addColumn(ConversationTable.CREATED_AT, ColumnType.LONG);
        builder.addColumn(ConversationTable.UPDATED_AT, ColumnType.LONG);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
