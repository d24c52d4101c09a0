/*
 * Builds and runs one SQLite query against the database opened through AbstractStatement. Call
 * setTable first and where optionally, then fetch. fetch maps the rows with CursorMapper and
 * clears the builder state so the object can be reused.
 */
package com.a.a.c.select;

import android.database.Cursor;

import com.orm.sqlite.DatabaseHelper;
import com.orm.sqlite.statement.AbstractStatement;

import java.util.List;

public class SelectQuery extends AbstractStatement {

    private String table;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    public SelectQuery(DatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    public final SelectQuery setTable(String table) {
        this.table = table;
        return this;
    }

    public final SelectQuery where(String whereClause, String[] whereArgs) {
        selection = whereClause;
        selectionArgs = whereArgs;
        return this;
    }

    public final <T> List<T> fetch(Class<T> type) {
        super.openDatabase();
        // columns, groupBy, having, orderBy and limit have no setters here, so they are passed as
        // null: all columns, no grouping, no ordering and no limit.
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        List<T> lst;
        try {
            lst = CursorMapper.fromCursor(cursor, type);
        } finally {
            cursor.close();
            super.finishOperation();
        }
        reset();
        return lst;
    }

    private final void reset() {
        table = null;
        columns = null;
        selectionArgs = null;
        selection = null;
        groupBy = null;
        having = null;
        orderBy = null;
        limit = null;
    }
}
