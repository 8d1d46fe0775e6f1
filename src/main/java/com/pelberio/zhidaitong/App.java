/*
 * Application singleton. onCreate stores this instance in a static field that the static helpers
 * read, starts xUtils, loads SQLCipher's native libraries and registers itself for activity
 * lifecycle callbacks. Created activities are added to a list and destroyed ones removed, so exit
 * can finish every open screen. Login state lives in the "UserInfo" preferences, while the account
 * that selects the user database is held in memory and set through setAccount.
 */
package com.pelberio.zhidaitong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelberio.zhidaitong.database.CommonOpenHelper;
import com.pelberio.zhidaitong.database.UserOpenHelper;
import com.wn.utils.NetUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the server's address, the "UserInfo" preferences the screens keep the login in,
 * the databases, and the open activities that exit() closes.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate and read by every static helper, so the helpers work only after the
     * application has been created.
     */
    private static App app;

    /**
     * Kept current by the lifecycle callbacks; it holds each activity until that activity is
     * destroyed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Selects the user database: getUserDatabase passes it on as it is, so it is null until
     * setAccount has been called.
     */
    private String account;
    private int index;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        x.Ext.init(this);
        // SQLCipher's native libraries must be loaded before any encrypted database is opened,
        // which is why this runs at application start.
        SQLiteDatabase.loadLibs(this);
        registerActivityLifecycleCallbacks(this);
    }

    public static App getApp() {
        return app;
    }

    /**
     * The server's base address, ending in "/"; a setting (R.string.server_url).
     */
    public static String getUrl() {
        return app.getString(R.string.server_url);
    }

    public static SharedPreferences getPreferences() {
        return app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtils.isConnected(context);
    }

    public static SQLiteDatabase getUserDatabase() {
        return UserOpenHelper.getDatabase(app, app.account);
    }

    public static SQLiteDatabase getCommonDatabase() {
        return CommonOpenHelper.getDatabase(app);
    }

    public boolean isLogin() {
        // Only the exact string "yes" counts as logged in, and a missing key reads as "no".
        return "yes".equals(getPreferences().getString("isLogin", "no"));
    }

    /**
     * A login is bound to the server once it holds the server's token.
     */
    public boolean isBind() {
        // Example: isLogin is "yes" and the token is "", so the user is logged in but not bound.
        return isLogin() && !getPreferences().getString("token", "").isEmpty();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void exit() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
