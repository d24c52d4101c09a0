/*
 * Holds a column's name and type, plus an optional reference table and column. Table emits a
 * FOREIGN KEY clause only when both reference values are non-null.
 */
package com.a.a.schema.column;

public class Column {

	private String name;
	private String referenceTable;
	private String referenceColumn;

	public String getName() {
		return name;
	}

	public ColumnType getType() {
		return type;
	}

	private ColumnType type;

	public Column(String name, ColumnType type) {
		this.name = name;
		this.type = type;
	}

	public String getReferenceTable() {
		return referenceTable;
	}

	public String getReferenceColumn() {
		return referenceColumn;
	}
}
