/*
 * Fluent insert builder: setObject or setObjects maps each object to a ContentValues row
 * immediately, and an execute method inserts the stored rows one by one into the set table. All
 * execute variants end in executeWithConflict, with REPLACE as the default, and state is cleared
 * afterwards, so the table and objects must be set again before each further execute.
 */
package com.orm.sqlite.statement.insert;

import android.content.ContentValues;

import com.orm.sqlite.DatabaseHelper;
import com.orm.sqlite.statement.AbstractStatement;
import com.orm.sqlite.statement.ConflictAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InsertStatement extends AbstractStatement {
    private String table;
    private String nullColumnHack;
    private List<ContentValues> pendingValues = null;

    public InsertStatement(DatabaseHelper helper) {
        super(helper);
    }

    public final InsertStatement setTable(String table) {
        this.table = table;
        return this;
    }

    public final InsertStatement setObject(Object obj, boolean ignoreId, boolean ignoreForeignId) {
        List objects = new ArrayList();
        objects.add(obj);
        return this.setObjects(objects, ignoreId, ignoreForeignId);
    }

    /**
     * Each call replaces, rather than appends to, any rows mapped earlier; later changes to the
     * objects are not seen, since their values are read here.
     */
    public final InsertStatement setObjects(List<?> objects, boolean ignoreId, boolean ignoreForeignId) {
        this.pendingValues = new ArrayList();
        Iterator pendingValue = objects.iterator();

        while(pendingValue.hasNext()) {
            Object object = pendingValue.next();
            ContentValues contentValues = ContentValuesMapper.toContentValues(object, ignoreId, ignoreForeignId);
            this.pendingValues.add(contentValues);
        }

        return this;
    }

    public final long[] execute() {
        return this.executeWithProgress((ProgressListener)null);
    }

    public final long[] executeWithProgress(ProgressListener listener) {
        return this.executeWithConflict(ConflictAction.REPLACE, listener);
    }

    public final long[] executeWithConflict(ConflictAction action, ProgressListener listener) {
        this.openDatabase();
        long[] insertIds = new long[this.pendingValues.size()];

        // Rows are inserted as separate statements with no enclosing transaction; an element is -1
        // when that insert failed, otherwise the new rowid.
        for(int i = 0; i < this.pendingValues.size(); ++i) {
            insertIds[i] = this.database.insertWithOnConflict(this.table, this.nullColumnHack, this.pendingValues.get(i), action.getValue());
            // Example: for three rows the listener receives (0, 3), (1, 3) and (2, 3), each after
            // that row is written.
            if(listener != null) {
                listener.onProgress(i, insertIds.length);
            }
        }

        this.finishOperation();
        this.clearState();
        return insertIds;
    }

    private final void clearState() {
        this.table = null;
        this.nullColumnHack = null;
        this.pendingValues = null;
    }
}
