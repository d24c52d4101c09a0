/*
 * Declares the schema of the "talent" table for TalentDBModel rows, pairing a long primary key id
 * with a text name.
 */
package com.valralix.models.message.database.tables;

import com.a.a.schema.column.ColumnType;
import com.a.a.schema.TableBuilder;
import com.valralix.models.message.database.models.TalentDBModel;

public class TalentTable extends BaseTable<TalentDBModel> {
    public static final String TABLE_NAME = "talent";
    public static final String ID = "id";
    public static final String NAME = "name";

    @Override
    protected void createStructure(TableBuilder builder) {
        builder.addColumn(ID, ColumnType.LONG_PRIMARY_KEY);
        builder.addColumn(NAME, ColumnType.TEXT);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }
}
