/*
 * Cached column metadata for one class, kept as three lists in step, so index i in fields, column
 * names and column types describes the same column. TableInfoRegistry fills them through the
 * setters, which store the given lists without copying.
 */
package com.orm.sqlite.reflect;

import com.a.a.schema.column.ColumnType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TableInfo {
    private Class<?> type;
    private List<Field> fields;
    private List<ColumnType> columnTypes;
    private List<String> columnNames;

    public TableInfo(Class<?> type) {
        this.type = type;
        this.fields = new ArrayList<>();
        this.columnTypes = new ArrayList<>();
        this.columnNames = new ArrayList<>();
    }

    public Class<?> getType() {
        return this.type;
    }

    public List<Field> getFields() {
        return this.fields;
    }

    public List<ColumnType> getColumnTypes() {
        return this.columnTypes;
    }

    public List<String> getColumnNames() {
        return this.columnNames;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public void setColumnTypes(List<ColumnType> columnTypes) {
        this.columnTypes = columnTypes;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Exact class equality, so metadata for a superclass never answers a lookup for a subclass.
     */
    public boolean matchesType(Class<?> type) {
        return this.type.equals(type);
    }
}
