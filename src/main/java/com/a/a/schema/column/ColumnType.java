/*
 * Maps each column kind to its SQL type text and marks which kinds take part in the table-level
 * PRIMARY KEY clause.
 */
package com.a.a.schema.column;

public enum ColumnType {
	INTEGER("INTEGER", false),
	BOOLEAN("BOOLEAN", false),
	INTEGER_NOT_NULL("INTEGER NOT NULL", false),
	INTEGER_PRIMARY_KEY("INTEGER PRIMARY KEY", true),
	INTEGER_PRIMARY_KEY_NOT_NULL("INTEGER PRIMARY KEY NOT NULL", true),
	/**
	 * Not flagged as a primary key, so "PRIMARY KEY AUTOINCREMENT" stays inline. SQLite accepts
	 * AUTOINCREMENT only on an inline INTEGER PRIMARY KEY.
	 */
	INTEGER_PRIMARY_KEY_AUTO_INCREMENT("INTEGER PRIMARY KEY AUTOINCREMENT", false),

	ARRAY_INTEGER("ARRAY_INTEGER", false),

	BIGINT("BIGINT", false),
	BIGINT_NOT_NULL("BIGINT  NOT NULL", false),
	BIGINT_PRIMARY_KEY("BIGINT PRIMARY KEY", true),
	BIGINT_PRIMARY_KEY_NOT_NULL("BIGINT PRIMARY KEY NOT NULL", true),
	/**
	 * This emits INTEGER rather than BIGINT, because SQLite's AUTOINCREMENT requires the declared
	 * type INTEGER.
	 */
	BIGINT_PRIMARY_KEY_AUTO_INCREMENT("INTEGER PRIMARY KEY AUTOINCREMENT", false),

	//TEXT
	TEXT("TEXT", false),
	TEXT_NOT_NULL("TEXT NOT NULL", false),
	TEXT_PRIMARY_KEY("TEXT PRIMARY KEY", true),
	TEXT_PRIMARY_KEY_NOT_NULL("TEXT PRIMARY KEY NOT NULL", true),
	ARRAY_STRING("ARRAY_STRING", false),

	//DOUBLE
	DOUBLE("DOUBLE", false),
	DOUBLE_NOT_NULL("DOUBLE NOT NULL", false),
	DOUBLE_PRIMARY_KEY("DOUBLE PRIMARY KEY", true),
	DOUBLE_PRIMARY_KEY_NOT_NULL("DOUBLE PRIMARY KEY NOT NULL", true),
	ARRAY_DOUBLE("ARRAY_DOUBLE", false),

	//LONG==BIGINT
	LONG("LONG", false),
	LONG_NOT_NULL("LONG NOT NULL", false),
	LONG_PRIMARY_KEY("LONG PRIMARY KEY", true),
	LONG_PRIMARY_KEY_NOT_NULL("LONG PRIMARY KEY NOT NULL", true),
	ARRAY_LONG("ARRAY_LONG", false),

	BLOB("BLOB", false),
	BLOB_NOT_NULL("BLOB NOT NULL", false);

	private String sqlType;
	private boolean primaryKey;

	private ColumnType(String sqlType, boolean primaryKey) {
		this.sqlType = sqlType;
		this.primaryKey = primaryKey;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public String getSqlType() {
		// For flagged types the inline "PRIMARY KEY" is removed, and Table adds the key at table
		// level instead. For example, "TEXT PRIMARY KEY NOT NULL" becomes "TEXT  NOT NULL".
		return primaryKey ? sqlType.replaceAll("PRIMARY KEY", "") :  sqlType;
	}

	@Override
	public String toString() {
		// Returns the raw text, including any "PRIMARY KEY", unlike getSqlType.
		return sqlType;
	}
}
