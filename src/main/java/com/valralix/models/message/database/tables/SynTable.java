/*
 * Declares the schema of the "syn_data" table, which holds one SynDBModel row per user id. Each
 * row stores a boolean flag and the last conversation sync time.
 */
package com.valralix.models.message.database.tables;

import com.a.a.schema.column.ColumnType;
import com.a.a.schema.TableBuilder;
import com.valralix.models.message.database.models.SynDBModel;

public class SynTable extends BaseTable<SynDBModel> {
    public static final String TABLE_NAME = "syn_data";
    public static final String USER_ID = "user_id";
    /**
     * The constant is named IS_FIRST_SYN_TIME, but the column it names is "is_first_syn_conv".
     */
    public static final String IS_FIRST_SYN_TIME = "is_first_syn_conv";
    public static final String LAST_SYN_TIME_CONV = "last_syn_time_conv";

    @Override
    protected void createStructure(TableBuilder builder) {
        builder.addColumn(USER_ID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(IS_FIRST_SYN_TIME, ColumnType.BOOLEAN);
        builder.addColumn(LAST_SYN_TIME_CONV, ColumnType.LONG);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
