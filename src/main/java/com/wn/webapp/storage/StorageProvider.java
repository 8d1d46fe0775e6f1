/*
 * Content provider that serves per-host storage databases to the in-app Storage client. The last
 * path segment of each URI selects a StorageDBHelper, and query, insert and delete pass through to
 * it. Update ignores its selection and writes the values as an insert, which the table's unique
 * key turns into a replace.
 */
package com.wn.webapp.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class StorageProvider extends ContentProvider {

	/**
	 * Static, so all instances of the provider in the process share helpers.
	 */
	private static Map<String, StorageDBHelper> helperMap = new HashMap<String, StorageDBHelper>();

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
		StorageDBHelper helper = getHelper(getContext(), uri
				.getLastPathSegment());
		// The selection is not used; the key in the values decides which row is replaced. The
		// method reports 1 row.
		helper.insert(null, values);
		return 1;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		StorageDBHelper helper = getHelper(getContext(), uri
				.getLastPathSegment());
		helper.insert(null, values);
		// Returns null rather than the URI of the new row.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		StorageDBHelper helper = getHelper(getContext(), uri
				.getLastPathSegment());
		return helper.delete(selection, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		StorageDBHelper helper = getHelper(getContext(), uri
				.getLastPathSegment());
		// The projection becomes the column list, and no grouping or limit is applied.
		return helper.query(projection, selection, selectionArgs, null, null,
				sortOrder, null);
	}

	/**
	 * Helpers are shared per database name and kept for the provider's life, so each file has one
	 * connection.
	 */
	private synchronized static StorageDBHelper getHelper(Context mContext,
			String name) {
		StorageDBHelper helper = helperMap.get(name);
		if (helper == null) {
			helper = new StorageDBHelper(mContext, name);
			helperMap.put(name, helper);
		}
		return helper;
	}

}
