/*
 * Abstract base for a table definition. A subclass gives the table name and adds its columns
 * through createStructure, which the constructor calls to fill mBuilder. getCreateStatement turns
 * those columns, their foreign keys and primary keys into CREATE TABLE SQL. The protected getters
 * fetch statement objects from DatabaseManager and bind them to this table's name.
 */
package com.a.a.schema;

import com.a.a.c.select.SelectQuery;
import com.a.a.c.update.UpdateQuery;
import com.a.a.schema.column.Column;
import com.orm.sqlite.DatabaseManager;
import com.orm.sqlite.statement.delete.DeleteStatement;
import com.orm.sqlite.statement.insert.InsertStatement;

import java.util.List;

public abstract class Table {
    protected final TableBuilder mBuilder = new TableBuilder();

    public abstract String getName();

    protected abstract void createStructure(TableBuilder builder);

    /**
     * This is evaluated during construction, before any subclass field initializer runs, so an
     * override must not depend on subclass fields.
     */
    private final boolean isUseFTSPlugin = isUseFtsPlugin();

    public Table() {
        // createStructure is called from the superclass constructor, so subclass fields are still
        // at their defaults when it runs.
        createStructure(mBuilder);
    }

    protected boolean isUseFtsPlugin() {
        return false;
    }

    public final int getColumnSize() {
        return mBuilder.getColumns().size();
    }

    /**
     * Example: columns id INTEGER_PRIMARY_KEY and name TEXT in table t give "CREATE   TABLE t  (id
     * INTEGER , name TEXT, PRIMARY KEY (id));". The closing ");" is appended only with the last
     * column, so at least one column is needed.
     */
    public final String getCreateStatement() {
        int size = mBuilder.getColumns().size();
        StringBuilder query = new StringBuilder(isUseFTSPlugin ? "CREATE VIRTUAL " : "CREATE  ");
        query.append(" TABLE ").append(getName()).append(isUseFTSPlugin ? " USING fts3 " : " ").append(" (");

        StringBuilder references = getReference();
        StringBuilder primaryKeys = getPrimarys();
        for (int i = 0; i < size; i++) {
            Column column = mBuilder.getColumns().get(i);
            String type = column.getType().getSqlType();
            if (i != size - 1) {
                query.append(column.getName()).append(" ").append(type).append(", ");
            } else {
                query.append(column.getName()).append(" ").append(type).append(references).append(primaryKeys).append(");");
            }
        }
        return query.toString();
    }

    /**
     * A column with both a reference table and a reference column adds one FOREIGN KEY clause,
     * with cascading delete and update, after the last column.
     */
    private final StringBuilder getReference() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mBuilder.getColumns().size(); i++) {
            Column column = mBuilder.getColumns().get(i);
            if (column.getReferenceColumn() != null && column.getReferenceTable() != null) {
                sb.append(", FOREIGN KEY(" + column.getName() + ") REFERENCES " + column.getReferenceTable() + "(" + column.getReferenceColumn() + ") ON DELETE CASCADE ON UPDATE CASCADE");
            }
        }
        return sb;
    }

    /**
     * Primary keys are joined with commas: [a, b] gives ", PRIMARY KEY (a, b)". With no keys the
     * builder stays empty and nothing is appended.
     */
    private final StringBuilder getPrimarys() {
        List<String> primaryKeys = mBuilder.getPrimaryKeys();
        StringBuilder sb = new StringBuilder();
        if (!primaryKeys.isEmpty()) {
            sb.append(", PRIMARY KEY (");
            for (int i = 0; i < primaryKeys.size(); i++) {
                sb.append(primaryKeys.get(i));
                if (i != primaryKeys.size() - 1) {
                    sb.append(", ");
                }
            }
            sb.append(")");
        }
        return sb;
    }

    /**
     * Get select query.
     */
    protected final SelectQuery getSQLSelectQuery() {
        // The query stays bound to this table until its fetch call resets it.
        SelectQuery query = DatabaseManager.getInstance().getSelect();
        query.setTable(getName());
        return query;
    }

    /**
     * Get insert query.
     */
    protected final InsertStatement getSQLInsertQuery() {
        InsertStatement statement = DatabaseManager.getInstance().getInsert();
        statement.setTable(getName());
        return statement;
    }

    /**
     * Get update query.
     */
    protected UpdateQuery getSQLUpdateQuery() {
        // Unlike the other three getters, this one is not final, so subclasses can override it.
        UpdateQuery query = DatabaseManager.getInstance().getUpdate();
        query.setTable(getName());
        return query;
    }

    /**
     * Get delete query.
     */
    protected final DeleteStatement getSQLDeleteQuery() {
        DeleteStatement statement = DatabaseManager.getInstance().getDelete();
        statement.setTable(getName());
        return statement;
    }

}
