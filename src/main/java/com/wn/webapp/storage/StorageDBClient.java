/*
 * Maps key/value calls onto SQL over a JsKitDBInterface backend, which is either the content
 * provider or a local SQLite helper. Each value is stored as a one-element JSON array string in
 * COL_VALUE, and reads unwrap element 0. COL_EXPIRE holds an absolute expiry in epoch seconds.
 * Expired rows are removed only by removeExpireItems and are not filtered out on reads. Every
 * method is synchronized, so calls on one client run one at a time.
 */
package com.wn.webapp.storage;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageDBClient {
    private JsKitDBInterface dbImpl;


    StorageDBClient(JsKitDBInterface dbImpl) {
        this.dbImpl = dbImpl;
    }

    /**
     * 从数据库获取数据
     */

    public synchronized Object getItem(String key) {
        Object result = null;
        Cursor cursor = dbImpl.query(new String[]{JsKitDBInterface.COL_VALUE},
                JsKitDBInterface.COL_KEY + "=?", new String[]{key}, null, null, null, null);
        // A null cursor, for example from a database that failed to open, yields null.
        if (cursor != null) {
            String strVal = null;
            // COL_KEY is unique, so at most one row matches.
            if (cursor.moveToNext()) {
                strVal = cursor.getString(0);
            }
            cursor.close();
            if (strVal != null) {
                try {
                    JSONArray json = new JSONArray(strVal);
                    // Unwrapping restores the JSON type: setItem("k", 5) stores "[5]" and this
                    // returns Integer 5. A stored JSON null or an unparsable string gives null.
                    result = json.isNull(0) ? null : json.get(0);
                } catch (JSONException e) {
                    // ignore
                }
            }

        }
        return result;
    }

    /**
     * likeKey is a SQL LIKE pattern, so "user_%" also matches "userAbc" because "_" matches any
     * single character. Rows whose value does not parse are skipped. The result is null only when
     * the backend returns no cursor.
     */
    public synchronized JSONArray findItems(String likeKey) {
        JSONArray result = null;
        Cursor cursor = dbImpl.query(new String[]{JsKitDBInterface.COL_KEY, JsKitDBInterface.COL_VALUE},
                JsKitDBInterface.COL_KEY + " LIKE ?", new String[]{likeKey}, null, null, null, null);
        if (cursor == null)
            return null;

        result = new JSONArray();
        while (cursor.moveToNext()) {
            String key = cursor.getString(0);
            String strVal = cursor.getString(1);
            if (strVal != null) {
                try {
                    JSONArray json = new JSONArray(strVal);
                    JSONObject one = new JSONObject();
                    one.put("key", key);
                    one.put("value", json.opt(0));
                    result.put(one);
                } catch (JSONException e) {
                    // ignore
                }
            }

        }
        cursor.close();
        return result;
    }

    public synchronized int removeItems(String likeKey) {
        // Returns the backend's count of deleted rows, which the local helper reports as 0 when
        // the database cannot be opened.
        return dbImpl.delete(JsKitDBInterface.COL_KEY + " LIKE ?",
                new String[]{likeKey});
    }

    /**
     * 设置数据
     */

    public synchronized void setItem(String key, Object value, int expire) {
        // With expire 60 and a current time of T seconds, the stored expiry is T + 60.
        // Non-positive input stores Integer.MAX_VALUE, which the "<now" purge never reaches.
        if (expire <= 0)
            expire = Integer.MAX_VALUE;
        else
            expire = (int) (expire + (System.currentTimeMillis() / 1000L));
        JSONArray arr = new JSONArray();
        arr.put(value);
        ContentValues values = new ContentValues();
        values.put(JsKitDBInterface.COL_KEY, key);
        values.put(JsKitDBInterface.COL_VALUE, arr.toString());
        values.put(JsKitDBInterface.COL_EXPIRE, expire);
        // Because COL_KEY is UNIQUE ON CONFLICT REPLACE, inserting an existing key replaces its
        // row, so this acts as an upsert.
        dbImpl.insert(null, values);
    }

    public synchronized void removeExpireItems() {
        // Deletes rows whose expiry in epoch seconds is earlier than the current second.
        dbImpl.delete(JsKitDBInterface.COL_EXPIRE + "<?", new String[]{String.valueOf(System.currentTimeMillis() / 1000L)});
    }

    /**
     * 从数据库删除数据
     */

    public synchronized void removeItem(String key) {
        dbImpl.delete(JsKitDBInterface.COL_KEY + "=?", new String[]{key});
    }


    public synchronized void clear() {
        // A null where clause deletes every row in this backend's table, which holds only this
        // host's database.
        dbImpl.delete(null, null);
    }


    public synchronized void closeDb() {
        dbImpl.closeDb();
    }


    public interface JsKitDBInterface {
        /**
         * COL_VALUE is NOT NULL, and setItem always writes the JSON array text, never null.
         */
        public final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS TB_STORAGE("
                + "COL_KEY TEXT UNIQUE ON CONFLICT REPLACE,"
                + "COL_VALUE TEXT NOT NULL ON CONFLICT FAIL,"
                + "COL_EXPIRE INTEGER DEFAULT 0 )";
        public final String COL_KEY = "COL_KEY";
        public final String COL_VALUE = "COL_VALUE";
        public final String COL_EXPIRE = "COL_EXPIRE";
        public final String TB_STORAGE = "TB_STORAGE";

        /**
         * The signature mirrors SQLiteDatabase.query; the provider implementation ignores groupBy,
         * having and limit.
         */
        public Cursor query(String[] columns, String selection,
                            String[] selectionArgs, String groupBy, String having,
                            String orderBy, String limit);

        public void insert(String nullColumnHack, ContentValues values);

        public int delete(String whereClause, String[] whereArgs);

        public void closeDb();

    }

}
