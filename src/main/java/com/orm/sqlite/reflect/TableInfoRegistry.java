/*
 * Builds and caches per-class column metadata from fields marked with @Column, using reflection.
 * getTableInfo first searches one of two caches, chosen by whether superclass fields are included,
 * and on a miss collects the annotated fields, derives a column name and column type for each in
 * the same order, stores the result in that cache and returns it. The singleton is created lazily
 * and can be discarded with clear, after which the next getInstance starts with empty caches.
 */
package com.orm.sqlite.reflect;

import com.orm.sqlite.annotation.Column;
import com.a.a.schema.column.ColumnType;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableInfoRegistry {
    /**
     * Entries built with superclass fields; declaredTableInfos holds entries built from the
     * class's own fields only, so one class can have an entry in each.
     */
    private List<TableInfo> tableInfos;
    private final List<TableInfo> declaredTableInfos;
    private static TableInfoRegistry instance;

    private TableInfoRegistry() {
        super();
        this.tableInfos = new ArrayList();
        this.declaredTableInfos = new ArrayList();
    }

    public final static TableInfoRegistry getInstance() {
        if(instance == null) {
            instance = new TableInfoRegistry();
        }
        return instance;
    }

    public final TableInfo getTableInfo(Class<?> c) {
        return this.getTableInfo(c, true);
    }

    /**
     * Lookups are linear scans of the chosen list; because a miss appends the new entry, repeated
     * calls for one class and flag return the same TableInfo object.
     */
    public final TableInfo getTableInfo(Class<?> type, boolean includeInherited) {
        if (includeInherited) {
            for (TableInfo tableInfo : tableInfos) {
                if (tableInfo.matchesType(type)) {
                    return tableInfo;
                }
            }
        } else {
            for (TableInfo tableInfo : declaredTableInfos) {
                if (tableInfo.matchesType(type)) {
                    return tableInfo;
                }
            }
        }

        TableInfo tableInfo = new TableInfo(type);
        List commandFields = this.getAnnotatedFields(type, includeInherited);
        tableInfo.setFields(commandFields);
        tableInfo.setColumnNames(this.getColumnNames(commandFields));
        tableInfo.setColumnTypes(this.getColumnTypes(commandFields));
        if (includeInherited) {
            this.tableInfos.add(tableInfo);
        } else {
            this.declaredTableInfos.add(tableInfo);
        }

        return tableInfo;
    }

    private final List<Field> getAnnotatedFields(Class<?> type, boolean includeInherited) {
        List annotatedFields = new ArrayList();
        Field[] fields;
        if (includeInherited) {
            // Fields come from the class first and then each superclass upward, so subclass
            // columns precede inherited ones in every derived list.
            fields = getAllFields(type);
        } else {
            fields = type.getDeclaredFields();
        }

        for (int i = 0, length = fields.length; i < length; ++i) {
            Field field = fields[i];
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                annotatedFields.add(field);
            }
        }
        return annotatedFields;
    }

    private final List<String> getColumnNames(List<Field> fields) {
        List columnNames = new ArrayList();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            // Example: @Column int id gives column "id", while @Column(name = "_id") int id gives
            // "_id".
            if (!column.name().equals("")) {
                columnNames.add(column.name());
            } else {
                columnNames.add(field.getName());
            }
        }

        return columnNames;
    }

    private final List<ColumnType> getColumnTypes(List<Field> fields) {
        List columnTypes = new ArrayList();
        for (Field field : fields) {
            ColumnType columnType = null;
            Class fieldType = field.getType();
            if (fieldType.equals(int.class)) {
                Column column = field.getAnnotation(Column.class);
                if (column.autoIncrement()) {
                    columnType = ColumnType.INTEGER_PRIMARY_KEY_AUTO_INCREMENT;
                } else {
                    columnType = ColumnType.INTEGER;
                }
            } else if (fieldType.equals(BigInteger.class)) {
                Column column = field.getAnnotation(Column.class);
                if (column.autoIncrement()) {
                    columnType = ColumnType.BIGINT_PRIMARY_KEY_AUTO_INCREMENT;
                } else {
                    columnType = ColumnType.BIGINT;
                }
            } else if (fieldType.equals(String.class)) {
                columnType = ColumnType.TEXT;
            } else if (fieldType.equals(double.class)) {
                columnType = ColumnType.DOUBLE;
            } else if (fieldType.equals(long.class)) {
                columnType = ColumnType.LONG;
            } else if (fieldType.equals(byte[].class)) {
                columnType = ColumnType.BLOB;
            } else if (fieldType.equals(boolean.class)) {
                columnType = ColumnType.BOOLEAN;
            } else if (fieldType.equals(ArrayList.class)) {
                // Only a field declared exactly as ArrayList reaches here; a raw ArrayList, or one
                // whose element type is not Long, Integer, Double or String, keeps ARRAY_INTEGER.
                columnType = ColumnType.ARRAY_INTEGER;
                Type type = field.getGenericType();
                if (type instanceof ParameterizedType) {
                    ParameterizedType pType = (ParameterizedType) type;
                    Type[] tArgs = pType.getActualTypeArguments();
                    if (tArgs[0].equals(Long.class)) {
                        columnType = ColumnType.ARRAY_LONG;
                    } else if (tArgs[0].equals(Integer.class)) {
                        columnType = ColumnType.ARRAY_INTEGER;
                    } else if (tArgs[0].equals(Double.class)) {
                        columnType = ColumnType.ARRAY_DOUBLE;
                    } else if (tArgs[0].equals(String.class)) {
                        columnType = ColumnType.ARRAY_STRING;
                    }
                }
            }

            columnTypes.add(columnType);
        }

        return columnTypes;
    }

    /**
     * Declared fields of every class in the chain, including private ones, which Class.getFields
     * would not return; null input returns null.
     */
    private static final Field[] getAllFields(Class<?> type) {
        if (type != null) {
            ArrayList fields = new ArrayList();
            while (type != null) {
                Field[] newFields = type.getDeclaredFields();
                fields.addAll(Arrays.asList(newFields));
                type = type.getSuperclass();
            }

            Field[] result = new Field[fields.size()];
            return (Field[]) fields.toArray(result);
        } else {
            return null;
        }
    }

    /**
     * Drops the inherited-field cache and the singleton reference; the next getInstance builds a
     * new registry, so both caches start empty again.
     */
    public final void clear() {
        this.tableInfos = null;
        instance = null;
    }
}
