/*
 * Gives each concrete table a typed data-access layer on top of the inherited Table. The
 * constructor resolves the model class T from the subclass's generic declaration. Select methods
 * then use that class to map fetched rows. Insert and delete methods wrap the statements returned
 * by the inherited Table methods. Both shorter list-insert overloads feed into the three-argument
 * one, with REPLACE as the default conflict action.
 */
package com.valralix.models.message.database.tables;

import com.a.a.schema.Table;
import com.orm.sqlite.statement.ConflictAction;
import com.orm.sqlite.statement.delete.DeleteStatement;
import com.orm.sqlite.statement.insert.InsertStatement;
import com.orm.sqlite.statement.insert.ProgressListener;
import com.a.a.c.select.SelectQuery;
import com.a.a.c.update.UpdateQuery;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class BaseTable<T> extends Table {
    protected Class<T> mModelClassType;
    private static final int genericClassTypeIndex = 0;

    public BaseTable() {
        // This runs during construction, so a subclass must extend BaseTable<SomeModel> directly,
        // as every table here does.
        mModelClassType = getGenericClassType();
    }

    // Resolves T from the concrete subclass's generic superclass declaration.
    private Class<T> getGenericClassType() {
        // The cast needs a parameterized direct superclass. For ConversationTable the superclass
        // is BaseTable<ConversationDBModel>, so index 0 yields ConversationDBModel. A class
        // extending ConversationTable would instead see a plain Class and throw
        // ClassCastException.
        return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[genericClassTypeIndex];
    }

    public long insert(T model) {
        InsertStatement statement = getSQLInsertQuery();
        statement.setObject(model, true, true);
        // A single model produces one result entry, so element 0 is its id.
        return statement.execute()[0];
    }

    public long[] insert(List<T> models) {
        return insert(models, null);
    }

    public long[] insert(List<T> models, ProgressListener progressListener) {
        // With REPLACE, a list row whose key collides with an existing row takes that row's place
        // instead of failing the batch.
        return insert(models, ConflictAction.REPLACE, progressListener);
    }

    public long[] insert(List<T> models, ConflictAction conflictAction, ProgressListener progressListener) {
        InsertStatement statement = getSQLInsertQuery();
        statement.setObjects(models, true, true);
        return statement.executeWithConflict(conflictAction, progressListener);
    }

    public List<T> getAll() {
        SelectQuery query = getSQLSelectQuery();
        return query.fetch(mModelClassType);
    }

    public List<T> getByCondition(String whereClause, String[] args) {
        SelectQuery query = getSQLSelectQuery();
        query.where(whereClause, args);
        return query.fetch(mModelClassType);
    }

    @Override
    public UpdateQuery getSQLUpdateQuery() {
        return super.getSQLUpdateQuery();
    }

    public int deleteAll() {
        return getSQLDeleteQuery().execute();
    }

    public int deleteByCondition(String whereClause, String[] args) {
        DeleteStatement deleteStatement = getSQLDeleteQuery();
        deleteStatement.setWhere(whereClause, args);
        return deleteStatement.execute();
    }
}
