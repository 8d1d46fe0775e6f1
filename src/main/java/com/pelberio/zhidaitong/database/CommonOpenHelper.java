/*
 * Opens the shared common.db at version 1 through one lazily created static helper, and creates
 * the Pregnancy and Agent tables when addTables runs with oldVersion 0.
 */
package com.pelberio.zhidaitong.database;

import android.content.Context;

import com.pelberio.zhidaitong.bean.Agent;
import com.pelberio.zhidaitong.bean.Pregnancy;
import com.obmevo.framework.database.BaseSQLiteOpenHelper;
import com.obmevo.framework.database.DatabaseUtil;

import net.sqlcipher.database.SQLiteDatabase;

public class CommonOpenHelper extends BaseSQLiteOpenHelper {

	private static CommonOpenHelper commonOpenHelper;
	private static final int VERSION = 1;

	public CommonOpenHelper(Context context) {
		super(context, "common.db", null, VERSION);
	}

	/**
	 * The first Context passed is kept in the static helper; later calls reuse that helper and
	 * ignore their own context.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if(commonOpenHelper == null) {
			commonOpenHelper = new CommonOpenHelper(context);
		}
		return commonOpenHelper.getWritableDatabase("");
	}

	@Override
	protected void addTables(SQLiteDatabase db, int oldVersion) {
		super.addTables(db, oldVersion);
		// Tables are created only for oldVersion 0; with no break, any case added below would also
		// run after it.
		switch (oldVersion) {
			case 0:
				DatabaseUtil.createTable(db, Pregnancy.class);
				DatabaseUtil.createTable(db, Agent.class);
		}
	}
}
