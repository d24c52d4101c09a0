/*
 * Shared base for statements: holds the helper and lazily opens its writable database, reusing the
 * handle while it stays open. Foreign-key enforcement is switched on each time a new writable
 * handle is obtained, since SQLite leaves it off per connection by default.
 */
package com.orm.sqlite.statement;

import android.database.sqlite.SQLiteDatabase;

import com.orm.sqlite.DatabaseHelper;

public abstract class AbstractStatement {
    protected SQLiteDatabase database;
    protected final DatabaseHelper helper;

    public AbstractStatement(DatabaseHelper helper) {
        super();
        this.helper = helper;
    }

    protected final void openDatabase() {
        if(this.database == null || !this.database.isOpen()) {
            this.database = this.helper.getWritableDatabase();
            if(!this.database.isReadOnly() && this.database.isOpen()) {
                this.database.execSQL("PRAGMA foreign_keys = ON;");
            }
        }

    }

    protected final void finishOperation() {
    }
}
