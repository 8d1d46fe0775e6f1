/*
 * Schedules plugin update checks on the shared "PluginHandler" thread. checkUpdateAtPointTime
 * reads the next-check time from the "jskit_upgrade" preferences and posts a delayed message. The
 * handler then runs checkUpgrade on that thread, which collects the name and current version of
 * each built-in web app into a JSON array. upgradePlugin installs a payload file into a named web
 * app through WebApp.installWebApp.
 */
package com.wn.webapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.wn.log.IOUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

class UpgradeManager {

	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms.
	 */
	private static final long CHECKUPDATE_INTERVAL = 24 * 3600 * 1000L;// 24小时

	private SharedPreferences pref;
	private ConnectivityManager conMgr;
	private WebAppManager mWbAppManager;
	private static final String NEXT_CHECK_TIME = "next_check_time";
	private static final int WHAT_CHECKUPDATE = 1;

	private Context mAppContext;

	private Handler handler;

	UpgradeManager(Context context, WebAppManager webAppManager) {
		mAppContext = context.getApplicationContext();
		mWbAppManager = webAppManager;
		pref = mAppContext.getSharedPreferences("jskit_upgrade", 0);
		// The handler is bound to the PluginHandler looper, so checkUpgrade runs off the calling
		// thread.
		handler = new Handler(PluginHandlerThread.getHandlerThreadInstance()
				.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_CHECKUPDATE:
					checkUpgrade();// 检查更新
					break;
				}
			}
		};
	}

	public void checkUpdateAtPointTime() {
		// Removing any pending check first means repeated calls leave only one scheduled check.
		handler.removeMessages(WHAT_CHECKUPDATE);
		long delayTime = pref.getLong(NEXT_CHECK_TIME, 0)
				- System.currentTimeMillis();
		// Example: a stored time of 0 (never set) gives a negative delay, which is raised to
		// 10,000 ms; a stored time 60 s ahead waits 60,000 ms.
		delayTime = Math.max(delayTime, 10000L);
		handler.sendEmptyMessageDelayed(WHAT_CHECKUPDATE, delayTime);
	}

	/**
	 * 检测插件升级
	 */
	public void checkUpgrade() {
		try {
			
			WebAppManager manager = WebAppManager
					.getWebAppManager(mAppContext);
			// These are the folder names under the "shwebapp" assets directory. getJskitWebApp may
			// construct, and so install, each app on this thread.
			Collection<String> builinWebApps = manager.getBuildInWebApps();

			JSONArray requestPlugins = new JSONArray();   
			for (String builinWebApp : builinWebApps) {
				WebApp webApp = manager.getJskitWebApp (builinWebApp);
				JSONObject packageJson = new JSONObject();
				packageJson.put("pluginName", webApp.getName());
				// The current version is the larger of the installed and bundled version codes.
				packageJson.put("pluginVer", webApp.getCurrentVersion());
				requestPlugins.put(packageJson);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradePlugin(String webappName, String payload) {
		InputStream is = null;
		try {
			WebApp webapp = mWbAppManager.getJskitWebApp(webappName);
			try {
				is = new FileInputStream(payload);
				webapp.installWebApp(is);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

}
