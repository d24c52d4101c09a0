/*
 * Runs a single UPDATE on the table set with setTable, inside the open and finish calls inherited
 * from AbstractStatement, then clears the table so the object can be reused.
 */
package com.a.a.c.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.orm.sqlite.DatabaseHelper;
import com.orm.sqlite.statement.AbstractStatement;

public class UpdateQuery extends AbstractStatement {

	private ContentValues values = null;
	private String whereClause = null;
	private String[] whereArgs = null;

	private String table;

	public UpdateQuery(DatabaseHelper databaseHelper) {
		super(databaseHelper);
	}

	public final UpdateQuery setTable(String table) {
		this.table = table;
		return this;
	}

	public final int update(ContentValues values, String where, String[] whereArgs) {
		super.openDatabase();
		try {
			// With CONFLICT_REPLACE, a row that breaks a uniqueness constraint replaces the
			// conflicting row. The call returns the number of rows affected.
			return database.updateWithOnConflict(table, values, where, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			super.finishOperation();
			// This runs in finally, so the table name is cleared even when the update throws.
			reset();
		}
	}

	private final void reset() {
		this.table = null;
		this.values = null;
		this.whereArgs = null;
		this.whereClause = null;
	}

}
