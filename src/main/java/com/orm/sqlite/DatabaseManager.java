/*
 * Process-wide holder for the current DatabaseHelper that hands out a new statement or query
 * object bound to it on each call. setHelper must run before the factory methods, since each
 * passes the helper as held at that moment; release drops the helper and discards the shared
 * table-metadata cache.
 */
package com.orm.sqlite;

import com.orm.sqlite.reflect.TableInfoRegistry;
import com.orm.sqlite.statement.QueryStatement;
import com.orm.sqlite.statement.delete.DeleteStatement;
import com.orm.sqlite.statement.insert.InsertStatement;
import com.a.a.c.select.SelectQuery;
import com.a.a.c.update.UpdateQuery;

public final class DatabaseManager {
    private DatabaseHelper helper;

    public static DatabaseManager getInstance() {
        return Holder.INSTANCE;
    }

    public final void setHelper(DatabaseHelper helper) {
        this.helper = helper;
    }

    public final DatabaseHelper getHelper() {
        return this.helper;
    }

    public final QueryStatement getQuery() {
        return new QueryStatement(this.helper);
    }

    public final SelectQuery getSelect() {
        return new SelectQuery(this.helper);
    }

    public final InsertStatement getInsert() {
        return new InsertStatement(this.helper);
    }

    public final UpdateQuery getUpdate() {
        return new UpdateQuery(this.helper);
    }

    public final DeleteStatement getDelete() {
        return new DeleteStatement(this.helper);
    }

    public final void release() {
        this.helper = null;
        TableInfoRegistry.getInstance().clear();
    }

    private DatabaseManager() {
        super();
    }

    /**
     * The nested holder class is initialised on the first getInstance call, so the single instance
     * is created lazily and once, under JVM class-initialisation rules.
     */
    private static final class Holder {
        public static final DatabaseManager INSTANCE = new DatabaseManager();
    }
}
