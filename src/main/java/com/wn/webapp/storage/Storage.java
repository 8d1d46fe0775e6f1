/*
 * Key/value store for one host, delegating every call to a StorageDBClient chosen in the
 * constructor. If the app's ".jskit.storage" content provider resolves, it uses a client that goes
 * through that provider. Otherwise, or if the first expiry purge throws, it falls back to
 * StorageMemoryDBClient over a local SQLite helper for this host. Either way, expired items are
 * purged at construction.
 */
package com.wn.webapp.storage;

import android.content.ComponentCallbacks2;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import org.json.JSONArray;

public class Storage {

    public Storage(Context context, String host) {
        this.host = host;
        mContext = context;
        // Set before JsKitContentProviderImpl is created below, because that class's field
        // initializer builds its URI from STORAGE_URL and host.
        STORAGE_URL = "content://" + context.getPackageName() + ".jskit.storage/";
        // 判断Content provider 是否存在
        ContentProviderClient cpClient = context.getContentResolver().acquireContentProviderClient(Uri.parse(STORAGE_URL));
        // The client is acquired only to test that the provider exists, then released at once.
        if (cpClient != null) {
            cpClient.release();
            dbClient = new StorageDBClient(new JsKitContentProviderImpl());
            // The purge doubles as a probe: any failure through the provider drops to the local
            // database below.
            try {
                dbClient.removeExpireItems();
            } catch (Throwable ex) {
                dbClient = null;
            }
        }
        if (dbClient == null) {
            // The memory client queues this purge on its worker thread, so the constructor does
            // not wait for it.
            dbClient = new StorageMemoryDBClient(new StorageDBHelper(context, host));
            dbClient.removeExpireItems();
        }
        // Each Storage registers its own callback on the application context, which keeps it
        // registered for the app's life.
        if (Build.VERSION.SDK_INT > 14) {
            context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {

                @Override
                public void onTrimMemory(int level) {
                    // For the provider client this does nothing. For the local helper, the next
                    // read or write reopens the database through getDb.
                    dbClient.closeDb();

                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {

                }

                @Override
                public void onLowMemory() {
                    dbClient.closeDb();
                }
            });
        }

    }

    public <T> T getItem(String key) {
        return (T) dbClient.getItem(key);
    }


    public JSONArray findItems(String likeKey) {
        return dbClient.findItems(likeKey);
    }


    public int removeItems(String likeKey) {
        return dbClient.removeItems(likeKey);
    }


    /**
     * Returns the default both for a missing key and for a stored JSON null, since getItem maps
     * both to null.
     */
    public <T> T getItem(String key, T defaultValue) {
        T val = getItem(key);
        return val != null ? val : defaultValue;
    }


    /**
     * A null or non-positive expire means no expiry; otherwise it is seconds from now. intValue
     * truncates, so 1.9 becomes 1.
     */
    public void setItem(String key, Object value, Number expire) {
        dbClient.setItem(key, value, expire == null ? 0 : expire.intValue());
    }


    public void removeItem(String key) {
        dbClient.removeItem(key);
    }


    public void clear() {
        dbClient.clear();
    }

    private String STORAGE_URL;
    private String host;
    private Context mContext;
    StorageDBClient dbClient;


    private class JsKitContentProviderImpl implements StorageDBClient.JsKitDBInterface {

        /**
         * The provider picks the database from the last path segment, which is host.
         */
        private Uri jsKitStorageUri = Uri.parse(STORAGE_URL + host);

        @Override
        public Cursor query(String[] columns, String selection, String[] selectionArgs,
                            String groupBy, String having, String orderBy, String limit) {

            // groupBy, having and limit are dropped because ContentResolver.query takes none of
            // them.
            return mContext.getContentResolver().query(jsKitStorageUri, columns, selection,
                    selectionArgs, orderBy);
        }

        @Override
        public void insert(String nullColumnHack, ContentValues values) {
            mContext.getContentResolver().insert(jsKitStorageUri, values);
        }

        @Override
        public int delete(String whereClause, String[] whereArgs) {
            return mContext.getContentResolver().delete(jsKitStorageUri, whereClause, whereArgs);
        }

        @Override
        public void closeDb() {
        }
    }
}
