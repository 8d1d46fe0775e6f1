/*
 * Reflective mapping between plain objects and SQLCipher tables: a class maps to a table named
 * after its simple name, with an autoincrement _id plus one column per field whose modifiers are
 * exactly public. ReflectUtil.getFieldType gives each field a code that drives the column type in
 * getFieldType, the values written by getContentValues and the reading in getObject. Codes with no
 * case of their own are stored as Gson JSON text. Every write is filtered to the table's existing
 * columns, and list operations run in one transaction.
 */
package com.obmevo.framework.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obmevo.framework.util.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtil {
	public static void createTable(SQLiteDatabase db, Class<?> clazz) {
		// Same as the three-argument form, with no unique constraint.
		createTable(db, clazz, null);
	}

	public static void createTable(SQLiteDatabase db, Class<?> clazz, String[] uniqueColumns) {
		String tableName = clazz.getSimpleName();

		// Example: class Note with public String title and public long time, unique {"title"},
		// gives create table if not exists Note (_id integer primary key autoincrement, title
		// varchar, time int64, unique(title)); column order follows getFields. An existing table
		// is left as is, so new fields need addColumn.
		String sql = "create table if not exists " + tableName + " (_id integer primary key autoincrement";

		Field[] fields = getFields(clazz);
		for (Field field : fields) {
			sql += ", ";

			sql += field.getName() + " " + getFieldType(field);
		}

		if (uniqueColumns != null && uniqueColumns.length > 0) {
			sql += ", unique(" + TextUtils.join(",", uniqueColumns) + ")";
		}

		sql += ")";

		db.execSQL(sql);
	}

	public static void createIndex(SQLiteDatabase db, Class<?> clazz, String[] uniqueColumns) {
		String tableName = clazz.getSimpleName();

		// The name is the table name plus "Index", which delete of a list looks up; uniqueColumns
		// must hold at least one column.
		String sql = "create index if not exists " + tableName + "Index on " + tableName + " (" + TextUtils.join(",", uniqueColumns) + ")";

		db.execSQL(sql);
	}

	public static void addColumn(SQLiteDatabase db, Class<?> clazz, Field field) {
		String tableName = clazz.getSimpleName();

		// Uses the same type mapping as createTable, for a field added after the table exists.
		String sql = "alter table " + tableName + " add column " + field.getName() + " " + getFieldType(field);

		db.execSQL(sql);
	}

	public static void dropTable(SQLiteDatabase db, Class<?> clazz) {
		String tableName = clazz.getSimpleName();

		db.execSQL("drop table if exists " + tableName);
	}

	public static void insert(SQLiteDatabase db, Object object) {
		String tableName = object.getClass().getSimpleName();
		// Null fields are left out and fields without a column are dropped, so those columns take
		// their defaults.
		ContentValues values = getContentValues(db, tableName, object);
		db.insert(tableName, null, values);

		close(db);
	}

	public static void delete(SQLiteDatabase db, Class<?> clazz, String whereClause, String[] whereArgs) {
		String tableName = clazz.getSimpleName();
		db.delete(tableName, whereClause, whereArgs);

		close(db);
	}

	/**
	 * Builds an equality match on the index columns (without an index, the String columns) for
	 * each object and deletes them all in one transaction; an empty list returns at once.
	 */
	public static void delete(SQLiteDatabase db, List<?> objects) {
		if (objects.isEmpty()) {
			return;
		}

		db.beginTransaction();

		// Every object is matched against the table of the first object's class.
		Class<?> clazz = objects.get(0).getClass();
		String tableName = clazz.getSimpleName();
		// columns of the table's index identify each row to delete
		String sql = "PRAGMA index_info(" + tableName + "Index)";
		try {
			Cursor cursor = db.rawQuery(sql, null);

			List<String> columnList = new ArrayList<String>();

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				columnList.add(name);

				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			// A table without an index matches each object on its String columns instead, so the
			// WHERE is never empty.
			if (columnList.isEmpty()) {
				for (Field field : getFields(clazz)) {
					if (ReflectUtil.getFieldType(field) == 7) {
						columnList.add(field.getName());
					}
				}
			}

			// Example: an index on title and an object with title "x" give "title = ?" bound to x;
			// columns a and b with b null give "a = ? and b is null".
			for (Object object : objects) {
				List<String> conditionList = new ArrayList<String>();
				List<String> whereArgList = new ArrayList<String>();
				for (String column : columnList) {
					try {
						// Index columns must be public String fields; other types fail the cast,
						// and a field whose value cannot be read is left out. A null matches NULL.
						String value = (String) clazz.getField(column).get(object);
						if (value == null) {
							conditionList.add(column + " is null");
						} else {
							conditionList.add(column + " = ?");
							whereArgList.add(value);
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				// Each object gets its own delete inside the transaction.
				delete(db, clazz, TextUtils.join(" and ", conditionList), whereArgList.toArray(new String[0]));
			}

			// Only reached when nothing threw; otherwise the deletes are rolled back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close(db);
		}

	}

	public static void update(SQLiteDatabase db, Object object, String whereClause, String[] whereArgs) {
		String tableName = object.getClass().getSimpleName();
		// Null fields are left out of the values, so a null field never sets a column to NULL,
		// while primitive fields are always written.
		ContentValues values = getContentValues(db, tableName, object);
		db.update(tableName, values, whereClause, whereArgs);

		close(db);
	}

	public static void replace(SQLiteDatabase db, Object object) {
		replace(db, object, new Gson());

		close(db);
	}

	private static void replace(SQLiteDatabase db, Object object, Gson gson) {
		String tableName = object.getClass().getSimpleName();
		ContentValues values = getContentValues(db, tableName, object, gson);
		// REPLACE removes rows that clash on a unique constraint before inserting, so a row
		// sharing the createTable unique columns is overwritten and gets a new _id.
		db.replace(tableName, null, values);
	}

	public static void replace(SQLiteDatabase db, List<? extends Object> objects) {
		// All rows share one Gson and one transaction; an exception skips
		// setTransactionSuccessful, rolls back every replace and propagates to the caller.
		db.beginTransaction();
		try {
			Gson gson = new Gson();
			for (Object object : objects) {
				replace(db, object, gson);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		close(db);
	}

	/**
	 * Returns null when the class cannot be built, for example without a public no-arg
	 * constructor. NULL columns, and fields the table has no column for, keep the field's default.
	 */
	public static <T> T getObject(Cursor cursor, Class<T> clazz, Gson gson) {
		try {
			T object = clazz.newInstance();

			Field[] fields = getFields(clazz);
			for (Field field : fields) {
				int type = ReflectUtil.getFieldType(field);

				int index = cursor.getColumnIndex(field.getName());
				if (index != -1 && !cursor.isNull(index)) {
					// Each case reverses getContentValues: a boolean is an int where non-zero is
					// true, a byte comes back through a short, and a Date comes from epoch
					// milliseconds. Other types are parsed from JSON with the field's generic
					// type, so a List<Item> field comes back as a list of Item.
					switch (type) {
					case 0:
						field.setBoolean(object, cursor.getInt(index) != 0);
						break;
					case 1:
						field.setByte(object, (byte) cursor.getShort(index));
						break;
					case 2:
						field.setShort(object, cursor.getShort(index));
						break;
					case 3:
						field.setInt(object, cursor.getInt(index));
						break;
					case 4:
						field.setLong(object, cursor.getLong(index));
						break;
					case 5:
						field.setFloat(object, cursor.getFloat(index));
						break;
					case 6:
						field.setDouble(object, cursor.getDouble(index));
						break;
					case 7:
						field.set(object, cursor.getString(index));
						break;
					case 8:
						field.set(object, new Date(cursor.getLong(index)));
						break;
					default:
						field.set(object, gson.fromJson(cursor.getString(index), field.getGenericType()));
						break;
					}
				}
			}

			return object;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> List<T> query(SQLiteDatabase db, Class<T> clazz, String selection, String[] selectionArgs, String orderBy) {
		List<T> objectList = new ArrayList<T>();

		String tableName = clazz.getSimpleName();

		Gson gson = new Gson();
		Cursor cursor = null;
		// Any exception, such as a missing table, is caught and the rows read so far are returned,
		// so the result is never null; rows getObject cannot build are skipped.
		try {
			cursor = db.query(tableName, null, selection, selectionArgs, null, null, orderBy);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				T object = getObject(cursor, clazz, gson);
				if (object != null) {
					objectList.add(object);
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close(db);
		}
		return objectList;
	}

	private static <T> List<T> query(SQLiteDatabase db, Class<T> clazz, String selection, String selectionArg, String orderBy) {
		// Turns a column name into an equality test: "title" with "x" becomes "title = ?" bound to
		// x.
		return query(db, clazz, selection + " = ?", new String[] { selectionArg }, orderBy);
	}

	public static <T> T query(SQLiteDatabase db, Class<T> clazz, String selection, String selectionArg) {
		List<T> results = query(db, clazz, selection, selectionArg, null);
		// Without an order, the first row is whichever SQLite returns first; no match gives null.
		return results.isEmpty() ? null : results.get(0);
	}

	public static String[] getColumnNames(SQLiteDatabase db, String tableName) {
		// Column names come from the cursor of an unfiltered query, so they are the table's full
		// column list.
		Cursor c = db.query(tableName, null, null, null, null, null, null);
		String[] columnNames = c.getColumnNames();
		c.close();
		return columnNames;
	}

	private static ContentValues getContentValues(Object object, Gson gson) {
		ContentValues values = new ContentValues();

		Field[] fields = getFields(object.getClass());

		for (Field field : fields) {
			try {
				int type = ReflectUtil.getFieldType(field);
				String name = field.getName();
				// field.get boxes primitives, so only null object fields are skipped; a field that
				// cannot be read is skipped on its own.
				Object value = field.get(object);

				if (value != null) {
					switch (type) {
					case 0:
						values.put(name, (Boolean) value);
						break;
					case 1:
						values.put(name, (Byte) value);
						break;
					case 2:
						values.put(name, (Short) value);
						break;
					case 3:
						values.put(name, (Integer) value);
						break;
					case 4:
						values.put(name, (Long) value);
						break;
					case 5:
						values.put(name, (Float) value);
						break;
					case 6:
						values.put(name, (Double) value);
						break;
					case 7:
						values.put(name, (String) value);
						break;
					case 8:
						values.put(name, ((Date) value).getTime());
						break;
					default:
						values.put(name, gson.toJson(value));
						break;
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return values;
	}

	public static ContentValues getContentValues(Object object) {
		return getContentValues(object, new Gson());
	}

	public static ContentValues getContentValues(SQLiteDatabase db, String tableName, ContentValues contentValues) {
		List<String> columnNameList = Arrays.asList(getColumnNames(db, tableName));
		// Iterates over a copy of the keys, because removing from the live key set inside the loop
		// would fail. Example: values title and note against a table with only title keep just
		// title. The same instance is changed and returned.
		for (String key : new ArrayList<String>(contentValues.keySet())) {
			if (!columnNameList.contains(key)) {
				contentValues.remove(key);
			}
		}
		return contentValues;
	}

	private static ContentValues getContentValues(SQLiteDatabase db, String tableName, Object object) {
		return getContentValues(db, tableName, object, new Gson());
	}

	private static ContentValues getContentValues(SQLiteDatabase db, String tableName, Object object, Gson gson) {
		ContentValues contentValues = getContentValues(object, gson);

		return getContentValues(db, tableName, contentValues);
	}

	private static String getFieldType(Field field) {
		String fieldType;
		// SQLite affinity follows the name: int and int64 are INTEGER, float is REAL, and varchar
		// is TEXT, which holds Strings and JSON.
		int type = ReflectUtil.getFieldType(field);
		switch (type) {
		case 0:
			fieldType = "int";
			break;
		case 1:
			fieldType = "int";
			break;
		case 2:
			fieldType = "int";
			break;
		case 3:
			fieldType = "int";
			break;
		case 4:
			fieldType = "int64";
			break;
		case 5:
			fieldType = "float";
			break;
		case 6:
			fieldType = "float";
			break;
		case 8:
			fieldType = "int64";
			break;
		default:
			fieldType = "varchar";
			break;
		}
		return fieldType;
	}

	private static Field[] getFields(Class<?> clazz) {
		List<Field> fieldList = new ArrayList<Field>();

		Field[] fields = clazz.getFields();

		for (Field field : fields) {
			// Only fields whose modifiers are exactly public become columns, so public static,
			// final, transient or volatile fields are left out; getFields also includes inherited
			// public fields.
			if (field.getModifiers() == Modifier.PUBLIC) {
				fieldList.add(field);
			}
		}

		return fieldList.toArray(new Field[fieldList.size()]);
	}

	public static boolean isTableExists(SQLiteDatabase db, String tableName) {
		Cursor cursor = db.query("sqlite_master", null, "type = ? and name = ?", new String[] { "table", tableName }, null, null, null);
		// True when sqlite_master holds a table row with that name.
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	private static void close(SQLiteDatabase db) {
	}
}
