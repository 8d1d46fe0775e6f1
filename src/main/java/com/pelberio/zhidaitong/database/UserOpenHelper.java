/*
 * Opens one SQLCipher database file per account, named after the account, through a single static
 * helper that is replaced whenever a different account is requested. A null account maps to
 * no_account, and the first switch to a real account with no file of its own takes over the
 * no_account file. addTables only logs here, so any tables come from the base class.
 */
package com.pelberio.zhidaitong.database;

import android.content.Context;
import android.util.Log;

import com.pelberio.zhidaitong.App;
import com.obmevo.framework.database.BaseSQLiteOpenHelper;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

public class UserOpenHelper extends BaseSQLiteOpenHelper {

	private static UserOpenHelper userOpenHelper;
	private static final int VERSION = 1;
	private String account;
	private App app;

	public static SQLiteDatabase getDatabase(Context context, String account) {
		if(account == null) {
			account = "no_account";
		}

		// Since only one helper is cached, switching back and forth between two accounts builds a
		// new helper on every switch.
		if(userOpenHelper == null ||!account.equals(userOpenHelper.account)) {
			userOpenHelper = new UserOpenHelper(context, account);
			// On the first switch to a real account that has no database yet, the no_account data
			// is adopted by renaming its file instead of creating an empty database.
			if(!"no_account".equals(account) && context.getDatabasePath("no_account.db").exists()
					&& !context.getDatabasePath(account + ".db").exists()) {
				userOpenHelper.initUserDatabase(context);
			}
		}
		return userOpenHelper.getWritableDatabase("");
	}

	/**
	 * The application context must be an App, or the cast throws ClassCastException.
	 */
	public UserOpenHelper(Context context, String account) {
		super(context, account + ".db", null, VERSION);
		this.account = account;
		this.app = (App) context.getApplicationContext();
	}

	@Override
	protected void addTables(SQLiteDatabase db, int oldVersion) {
		super.addTables(db, oldVersion);
		switch (oldVersion) {
			case 0:
				Log.i("TTTG","app.isLogin() && app.isBind()");
				if(app.isLogin() && app.isBind()) {
					Log.i("TTTG","app.isLogin() && app.isBind()");
				}else{
					Log.i("TTTG","app.isLogin() && app.isBind()");
				}
		}
	}

	/**
	 * Called in getDatabase before getWritableDatabase, so the renamed file is the one that gets
	 * opened for the new account.
	 */
	private void initUserDatabase(Context context) {
		File file = context.getDatabasePath("no_account.db");
		file.renameTo(context.getDatabasePath(account + ".db"));
		Log.i("TTTG","FILE" +file);
		context.getDatabasePath("no_account.db-journal").delete();//删除文件
	}
}
