/*
 * Converts an object's @Column fields into a ContentValues row for insertion, reading each field
 * by reflection through the registry's parallel field, name and type lists. The column type chosen
 * by TableInfoRegistry decides how each value is stored: booleans as 1 or 0, ArrayList columns as
 * JSON array text, and auto-increment keys left out when ignoreId is set so SQLite assigns them.
 */
package com.orm.sqlite.statement.insert;

import android.content.ContentValues;

import com.orm.sqlite.reflect.TableInfo;
import com.orm.sqlite.reflect.TableInfoRegistry;
import com.a.a.schema.column.ColumnType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContentValuesMapper {
    public ContentValuesMapper() {
        super();
    }

    public static final ContentValues toContentValues(Object object, boolean ignoreId, boolean ignoreForeignId) {
        // ignoreForeignId is passed as the includeInherited flag, so true includes superclass
        // fields and uses the inherited cache, while false maps only fields declared on the
        // object's own class.
        TableInfo tableInfo = TableInfoRegistry.getInstance().getTableInfo(object.getClass(), ignoreForeignId);
        ContentValues out = new ContentValues();
        List fields = tableInfo.getFields();
        List names = tableInfo.getColumnNames();
        List types = tableInfo.getColumnTypes();

        for(int i = 0; i < fields.size(); ++i) {
            String name = (String)names.get(i);
            ColumnType type = (ColumnType)types.get(i);
            Field field = (Field)fields.get(i);
            Class fieldType = field.getType();
            // Needed to read private fields; without it the getters throw IllegalAccessException
            // and the column is skipped.
            field.setAccessible(true);

            try {
                if(type.equals(ColumnType.INTEGER)) {
                    int value = 0;
                    value = fieldType.equals(Integer.TYPE)?field.getInt(object):(fieldType.equals(Boolean.TYPE)?(field.getBoolean(object)?1:0):value);
                    out.put(name, Integer.valueOf(value));
                } else if(type.equals(ColumnType.BOOLEAN)) {
                    // Example: a true field is stored as 1 and false as 0.
                    out.put(name, Integer.valueOf(field.getBoolean(object)?1:0));
                } else if(type.equals(ColumnType.ARRAY_INTEGER)) {
                    // A null list fails the instanceof test, so the column is omitted rather than
                    // stored as NULL; a list of 1, 2 and 3 is stored as the text [1,2,3].
                    if(field.get(object) instanceof ArrayList) {
                        ArrayList list = (ArrayList)field.get(object);
                        out.put(name, (new JSONArray(list)).toString());
                    }
                } else if(type.equals(ColumnType.ARRAY_LONG)) {
                    if(field.get(object) instanceof ArrayList) {
                        ArrayList list = (ArrayList)field.get(object);
                        out.put(name, (new JSONArray(list)).toString());
                    }
                } else if(type.equals(ColumnType.ARRAY_DOUBLE)) {
                    if(field.get(object) instanceof ArrayList) {
                        ArrayList list = (ArrayList)field.get(object);
                        out.put(name, (new JSONArray(list)).toString());
                    }
                } else if(type.equals(ColumnType.ARRAY_STRING)) {
                    if(field.get(object) instanceof ArrayList) {
                        ArrayList list = (ArrayList)field.get(object);
                        out.put(name, (new JSONArray(list)).toString());
                    }
                } else if(type.equals(ColumnType.INTEGER_PRIMARY_KEY_AUTO_INCREMENT)) {
                    // Omitting the key lets SQLite assign it; when included, the field's current
                    // value is written, and an insert run with REPLACE then replaces any existing
                    // row with that key.
                    if(!ignoreId) {
                        out.put(name, Integer.valueOf(field.getInt(object)));
                    }
                } else if(type.equals(ColumnType.BIGINT)) {
                    out.put(name, Long.valueOf(field.getLong(object)));
                } else if(type.equals(ColumnType.BIGINT_PRIMARY_KEY_AUTO_INCREMENT)) {
                    if(!ignoreId) {
                        out.put(name, Long.valueOf(field.getLong(object)));
                    }
                } else if(type.equals(ColumnType.TEXT)) {
                    // A null String puts an explicit NULL value for the column.
                    out.put(name, (String)field.get(object));
                } else if(type.equals(ColumnType.DOUBLE)) {
                    out.put(name, Double.valueOf(field.getDouble(object)));
                } else if(type.equals(ColumnType.LONG)) {
                    out.put(name, Long.valueOf(field.getLong(object)));
                } else if(type.equals(ColumnType.BLOB)) {
                    out.put(name, (byte[])field.get(object));
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return out;
    }
}
