/*
 * Thin raw-SQL wrapper over the shared database handle; open must be called before rawQuery,
 * because the handle stays null until openDatabase runs. The caller owns and must close each
 * returned Cursor.
 */
package com.orm.sqlite.statement;

import android.database.Cursor;

import com.orm.sqlite.DatabaseHelper;

public class QueryStatement extends AbstractStatement {
    private static final String TAG = "c";

    public QueryStatement(DatabaseHelper helper) {
        super(helper);
    }

    public final Cursor rawQuery(String sql, String[] selectionArgs) {
        return this.database.rawQuery(sql, selectionArgs);
    }

    public final void open() {
        this.openDatabase();
    }

    public final void finish() {
        this.finishOperation();
    }
}
