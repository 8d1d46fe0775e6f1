/*
 * SQLCipher open helper that routes creation and upgrade into two overridable hooks. onCreate
 * calls addTables with version 0; onUpgrade calls changeTables, then addTables with the old
 * version, so one addTables keyed on oldVersion serves both.
 */
package com.obmevo.framework.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

	public BaseSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {
		addTables(db, 0);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		changeTables(db, oldVersion);
		addTables(db, oldVersion);
	}

	protected void addTables(SQLiteDatabase db, int oldVersion) {

	}

	protected void changeTables(SQLiteDatabase db, int oldVersion) {

	}

	protected void createTableWithIndex(SQLiteDatabase db, Class<?> clazz, String[] uniqueColumns) {
		// The table's unique constraint and its index share these columns; DatabaseUtil.delete of
		// a list reads that index to match rows.
		DatabaseUtil.createTable(db, clazz, uniqueColumns);
		DatabaseUtil.createIndex(db, clazz, uniqueColumns);
	}
}
