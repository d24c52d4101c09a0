/*
 * Collects a table's columns in the order they are added and records the names of primary-key
 * columns for Table's PRIMARY KEY clause. getColumns and getPrimaryKeys return the internal lists
 * themselves.
 */
package com.a.a.schema;

import com.a.a.schema.column.Column;
import com.a.a.schema.column.ColumnType;

import java.util.ArrayList;
import java.util.List;

public class TableBuilder {
	protected final List<Column> columns = new ArrayList<Column>();

	protected final List<String> primaryKeys = new ArrayList<String>();

	public final List<Column> getColumns() {
		return columns;
	}

	public final TableBuilder addColumn(String columnName, ColumnType type) {
		Column column = new Column(columnName, type);
		return addColumn(column);
	}

	public final TableBuilder addColumn(Column column) {
		columns.add(column);
		// Only types flagged as primary key are recorded, so the AUTOINCREMENT types keep their
		// key inline and never appear in the table-level clause.
		if (column.getType().isPrimaryKey()) {
			primaryKeys.add(column.getName());
		}
		return this;
	}

	public final List<String> getPrimaryKeys() {
		return primaryKeys;
	}

}
