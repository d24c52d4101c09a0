/*
 * Conflict strategies whose numbers equal SQLiteDatabase's CONFLICT_* constants, so getValue can
 * be passed straight to insertWithOnConflict.
 */
package com.orm.sqlite.statement;

public enum ConflictAction {
    ABORT(2),
    FAIL(3),
    NONE(0),
    IGNORE(4),
    REPLACE(5),
    ROLLBACK(1);

    private int value;

    ConflictAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
