/*
 * SQLite backend for one database file named "jskit_storage_" + name, holding the TB_STORAGE
 * table. It opens the writable database on first use and keeps the handle in mDb for query, insert
 * and delete. closeDb clears the handle, and the next call reopens it. When opening fails, query
 * returns null, insert does nothing and delete returns 0. StorageMemoryDBClient uses it in-app,
 * and StorageProvider uses it behind the provider.
 */
package com.wn.webapp.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wn.webapp.storage.StorageDBClient.JsKitDBInterface;

class StorageDBHelper extends SQLiteOpenHelper implements JsKitDBInterface {
    private static final String DB_NAME_PREFIX = "jskit_storage_";
    /**
     * Raising this number drops and recreates the table on the next open, discarding stored items
     * (see onUpgrade).
     */
    private static final int DB_VER = 2;

    private String mName;

    public StorageDBHelper(Context context, String name) {
        super(context, DB_NAME_PREFIX + name, null, DB_VER);
        mName = DB_NAME_PREFIX + name;
    }

    public String getDBName() {
        return mName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(JsKitDBInterface.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade wipes the table instead of migrating rows.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS TB_STORAGE");
            onCreate(db);
        }
    }

    private SQLiteDatabase mDb;

    public SQLiteDatabase getDb() {
        // The handle is opened once under the lock. A failure is logged and leaves mDb null, so
        // the caller skips its operation and a later call tries again.
        if (mDb == null) {
            synchronized (this) {
                if (mDb == null) {
                    try {
                        mDb = getWritableDatabase();
                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                        if (mDb != null)
                            try {
                                mDb.close();
                            } catch (Exception e) {
                                // ignore
                            }
                        mDb = null;
                    }
                }
            }
        }
        return mDb;
    }

    @Override
    public void closeDb() {
        // After closing, getDb reopens the database on the next operation.
        if (mDb != null) {
            synchronized (this) {
                if (mDb != null) {
                    mDb.close();
                    mDb = null;
                }
            }
        }
    }

    @Override
    public Cursor query(String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        SQLiteDatabase sd = getDb();
        if (sd == null)
            return null;
        // Unlike the provider path, groupBy, having and limit reach SQLite here.
        return sd.query(JsKitDBInterface.TB_STORAGE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public void insert(String nullColumnHack, ContentValues values) {
        SQLiteDatabase sd = getDb();
        if (sd == null)
            return;
        sd.insert(JsKitDBInterface.TB_STORAGE, nullColumnHack, values);
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        SQLiteDatabase sd = getDb();
        if (sd == null)
            return 0;
        return sd.delete(JsKitDBInterface.TB_STORAGE, whereClause, whereArgs);
    }

}
