/*
 * Fluent delete builder: setTable and setWhere store arguments, and execute opens the database,
 * deletes matching rows, returns the row count, then clears all three fields so the next use must
 * set the table again.
 */
package com.orm.sqlite.statement.delete;

import com.orm.sqlite.DatabaseHelper;
import com.orm.sqlite.statement.AbstractStatement;

public class DeleteStatement extends AbstractStatement {
    private String table;
    private String whereClause;
    private String[] whereArgs;

    public DeleteStatement(DatabaseHelper helper) {
        super(helper);
    }

    public final DeleteStatement setTable(String table) {
        this.table = table;
        return this;
    }

    /**
     * A null whereClause deletes every row of the table; each ? in the clause is bound to the next
     * whereArgs element.
     */
    public final DeleteStatement setWhere(String whereClause, String[] whereArgs) {
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        return this;
    }

    public final int execute() {
        this.openDatabase();
        int rowCount = this.database.delete(this.table, this.whereClause, this.whereArgs);
        this.finishOperation();
        this.clearState();
        return rowCount;
    }

    private final void clearState() {
        this.table = null;
        this.whereArgs = null;
        this.whereClause = null;
    }
}
