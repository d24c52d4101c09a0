/*
 * Declares the schema of the "message" table that stores MessageDBModel rows. Each row holds the
 * conversation and sender, a type, text content, and origin, full and thumb text fields with pixel
 * width and height. It also holds a status, a preview and the shared created and updated
 * timestamps. Rows are keyed by client_id, not by id.
 */
package com.valralix.models.message.database.tables;

import com.a.a.schema.column.ColumnType;
import com.a.a.schema.TableBuilder;
import com.valralix.models.message.database.models.MessageDBModel;

public class MessageTable extends BaseTable<MessageDBModel> {
    public static final String TABLE_NAME = "message";
    public static final String ID = "id";
    public static final String CLIENT_ID = "client_id";
    public static final String CONV_ID = "conv_id";
    public static final String USER_ID = "user_id";
    /**
     * The constant order differs from the column order; only the addColumn sequence below decides
     * the layout.
     */
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String ORIGIN = "origin";
    public static final String FULL = "full";
    public static final String THUMB = "thumb";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String PREVIEW = "preview";

    @Override
    protected void createStructure(TableBuilder builder) {
        // The id column is plain TEXT with no key role in this schema, so the same id can appear
        // on more than one row.
        builder.addColumn(ID, ColumnType.TEXT);
        // Uniqueness comes from client_id. Under the REPLACE default of BaseTable's list insert, a
        // second row with an equal client_id takes the first one's place.
        builder.addColumn(CLIENT_ID, ColumnType.TEXT_PRIMARY_KEY);
        builder.addColumn(CONV_ID, ColumnType.TEXT);
        builder.addColumn(USER_ID, ColumnType.LONG);
        builder.addColumn(TYPE, ColumnType.TEXT);
        builder.addColumn(CONTENT, ColumnType.TEXT);
        builder.addColumn(ORIGIN, ColumnType.TEXT);
        builder.addColumn(FULL, ColumnType.TEXT);
        builder.addColumn(THUMB, ColumnType.TEXT);
        // Width and height are INTEGER columns, while the origin, full and thumb fields beside
        // them are stored as TEXT.
        builder.addColumn(WIDTH, ColumnType.INTEGER);
        builder.addColumn(HEIGHT, ColumnType.INTEGER);
        builder.addColumn(STATUS, ColumnType.TEXT);
        builder.addColumn(ConversationTable.CREATED_AT, ColumnType.LONG);
        builder.addColumn(ConversationTable.UPDATED_AT, ColumnType.LONG);
        builder.addColumn(PREVIEW, ColumnType.TEXT);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
