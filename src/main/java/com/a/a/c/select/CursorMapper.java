/*
 * Turns every row of an Android Cursor into a new instance of the type that TableInfoRegistry maps
 * to the given class, setting fields by reflection. TableInfo supplies three lists (fields, column
 * names, column types) that are read by the same index, so they must line up one to one. Each
 * column type picks a cursor getter and a field setter, and the array types are read back from
 * JSON text into lists. The cursor is walked from its first row to past its last, and it is not
 * closed here.
 */
package com.a.a.c.select;

import android.database.Cursor;

import com.a.a.schema.column.ColumnType;
import com.orm.sqlite.reflect.TableInfo;
import com.orm.sqlite.reflect.TableInfoRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CursorMapper {

	@SuppressWarnings("unchecked")
	public static final <T> List<T> fromCursor(Cursor cursor, Class<T> clazz) {

		// Fields, names and types are matched by index i and the loop runs over fields.size(), so
		// the name and type lists must be at least as long as the field list.
		TableInfo tableInfo = TableInfoRegistry.getInstance().getTableInfo(clazz);
		List<T> result = new ArrayList<T>();

		List<Field> fields = tableInfo.getFields();
		List<String> colNames = tableInfo.getColumnNames();
		List<ColumnType> colTypes = tableInfo.getColumnTypes();

		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				// The mapped type needs an accessible no-argument constructor.
				// InstantiationException or IllegalAccessException from it, or from the field
				// setters below, ends the whole mapping as an IllegalStateException.
				Object object = tableInfo.getType().newInstance();
				for (int i = 0; i < fields.size(); i++) {
					String colName = colNames.get(i);
					// Column names are matched ignoring case. A column missing from the query's
					// projection is skipped, so its field keeps whatever value the new instance
					// was given.
					String[] colTempNames = cursor.getColumnNames();
					boolean isContain = false;
					for (String colTemp : colTempNames) {
						if (colName.equalsIgnoreCase(colTemp)) {
							isContain = true;
							break;
						}
					}
					if (!isContain)
						continue;
					ColumnType colType = colTypes.get(i);
					Field field = fields.get(i);
					field.setAccessible(true);
					Class<?> fieldType = field.getType();
					// INTEGER values go into int fields, or into boolean fields as true only when
					// the value is exactly 1, so 2 becomes false. Fields of any other type are
					// left unchanged.
					if (colType.equals(ColumnType.INTEGER) || colType.equals(ColumnType.INTEGER_PRIMARY_KEY_AUTO_INCREMENT)) {
						int value = cursor.getInt(cursor.getColumnIndex(colName));
						if (fieldType.equals(int.class)) {
							field.setInt(object, value);
						} else if (fieldType.equals(boolean.class)) {
							field.setBoolean(object, value == 1 ? true : false);
						}
					} else if (colType.equals(ColumnType.BOOLEAN)) {
						int bool = cursor.getInt(cursor.getColumnIndex(colName));
						field.setBoolean(object, bool == 1 ? true : false);
					} else if (colType.equals(ColumnType.ARRAY_INTEGER)) {
						// The column holds JSON array text: "[1,2,3]" becomes a List of 1, 2, 3.
						// If the text does not parse, the stack trace is printed and the field
						// stays unset.
						String json = cursor.getString(cursor.getColumnIndex(colName));
						try {
							JSONArray jsonArray = new JSONArray(json);
							List<Integer> list = new ArrayList<Integer>(jsonArray.length());
							for (int j = 0; j < jsonArray.length(); j++) {
								list.add(jsonArray.getInt(j));
							}
							field.set(object, list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (colType.equals(ColumnType.ARRAY_LONG)) {
						String json = cursor.getString(cursor.getColumnIndex(colName));
						try {
							JSONArray jsonArray = new JSONArray(json);
							List<Long> list = new ArrayList<Long>(jsonArray.length());
							for (int j = 0; j < jsonArray.length(); j++) {
								list.add(jsonArray.getLong(j));
							}
							field.set(object, list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (colType.equals(ColumnType.ARRAY_DOUBLE)) {
						String json = cursor.getString(cursor.getColumnIndex(colName));
						try {
							JSONArray jsonArray = new JSONArray(json);
							List<Double> list = new ArrayList<Double>(jsonArray.length());
							for (int j = 0; j < jsonArray.length(); j++) {
								list.add(jsonArray.getDouble(j));
							}
							field.set(object, list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (colType.equals(ColumnType.ARRAY_STRING)) {
						String json = cursor.getString(cursor.getColumnIndex(colName));
						try {
							JSONArray jsonArray = new JSONArray(json);
							List<String> list = new ArrayList<String>(jsonArray.length());
							for (int j = 0; j < jsonArray.length(); j++) {
								list.add(jsonArray.getString(j));
							}
							field.set(object, list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (colType.equals(ColumnType.BIGINT) || colType.equals(ColumnType.BIGINT_PRIMARY_KEY_AUTO_INCREMENT)) {
						// BIGINT and LONG columns are both read and set as long.
						field.setLong(object, cursor.getLong(cursor.getColumnIndex(colName)));
					} else if (colType.equals(ColumnType.TEXT)) {
						field.set(object, cursor.getString(cursor.getColumnIndex(colName)));
					} else if (colType.equals(ColumnType.DOUBLE)) {
						field.setDouble(object, cursor.getDouble(cursor.getColumnIndex(colName)));
					} else if (colType.equals(ColumnType.LONG)) {
						field.setLong(object, cursor.getLong(cursor.getColumnIndex(colName)));
					} else if (colType.equals(ColumnType.BLOB)) {
						// Types without a branch here, such as the NOT NULL and PRIMARY KEY
						// variants, match nothing, so their fields stay unset.
						field.set(object, cursor.getBlob(cursor.getColumnIndex(colName)));
					}
				}
				result.add((T) object);
			} catch (InstantiationException | IllegalAccessException e) {
				throw new IllegalStateException("Cannot instantiate " + clazz.getName(), e);
			}
			// The cursor advances only after a row maps successfully, because any exception leaves
			// the loop.
			cursor.moveToNext();
		}
		return result;
	}
}
