/*
 * Holds a process-wide singleton that lists the built-in web apps under the "shwebapp" asset
 * folder and creates and caches one WebApp per name. It maps request URIs to an app name and a
 * relative path, and it supplies the internal and external root directories. The constructor also
 * starts the UpgradeManager schedule and a repeating cleanup of old files in the cache directory.
 * If listing the assets fails, the constructor returns early, leaving upgradeManager and cacheDir
 * null and debugMode false.
 */
package com.wn.webapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.wn.task.KCTaskExecutor;
import com.wn.utils.FileUtils;
import com.wn.webapp.utils.AuthUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAppManager {
	public static final String WEBAPP_DEPLOY_PATH = "shwebapp";
	public static final Uri WEB_APP_URI = Uri.parse("http://h5.host.example/h5apps");

	private static final String WEBAPP_MANIFEST_FILE = "manifest";

	private Context appContext;

	/**
	 * Example: path "/h5apps/demo/js/a.js" matches with group 1 "demo" and group 0
	 * "/h5apps/demo/".
	 */
	private Pattern localPrefix = Pattern.compile(String.format("^%s/([^/]*)/",
			WEB_APP_URI.getPath()));

	private Collection<String> buildinWebApps = new ArrayList<String>();

	private Map<String, WebApp> loadedWebApps = new ConcurrentHashMap<String, WebApp>();

	private static WebAppManager manager;
	private UpgradeManager upgradeManager;

	private boolean debugMode;

	private File cacheDir;

	/**
	 * The first Context passed in builds the instance; later calls ignore their argument.
	 */
	public static WebAppManager getWebAppManager(Context context) {
		if (manager == null) {
			synchronized (WebAppManager.class) {
				if (manager == null) {
					manager = new WebAppManager(context);
				}
			}
		}
		return manager;
	}

	private WebAppManager(Context context) {
		appContext = context.getApplicationContext();
		try {
			// Each asset folder name is a web app name. Arrays.asList gives a fixed-size list.
			buildinWebApps = Arrays.asList(appContext.getAssets().list(
					WEBAPP_DEPLOY_PATH));
		} catch (IOException e) {
			return;
		}

		// True when the application is built debuggable.
		debugMode = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		// Check update
		upgradeManager = new UpgradeManager(appContext, this);
		upgradeManager.checkUpdateAtPointTime();
		cacheDir = new File(FileUtils.getCacheDir(context,
				1048576L), "jskitCache");
		FileUtils.mkdirs(cacheDir);
		// cleanCache is scheduled through KCTaskExecutor with arguments 0 and 30000 ms.
		KCTaskExecutor.scheduleWithFixedDelay(0, 30000L,
				new Runnable() {
					@Override
					public void run() {
						cleanCache();
					}
				});
	}

	public Context getAppContext() {
		return appContext;
	}

	/**
	 * Double-checked under this; the map is concurrent, so the first read is safe beside a put.
	 */
	public WebApp getJskitWebApp(String name) {
		WebApp app = loadedWebApps.get(name);
		if (app == null) {
			synchronized (this) {
				app = loadedWebApps.get(name);
				if (app == null) {
					// The WebApp constructor may unzip the bundled payload, so other first-time
					// loads wait on this lock until it finishes.
					app = new WebApp(this, name);
					loadedWebApps.put(name, app);
				}
			}
		}
		return app;
	}

	/**
	 * Starts a new thread so the cost of building and possibly installing the app is paid off the
	 * caller's thread.
	 */
	public void initJsKitWebAppInBackground(final String webappName) {
		new Thread() {
			@Override
			public void run() {
				getJskitWebApp(webappName);
			}
		}.start();
	}

	public File getJsKitRootPath() {
		return appContext.getDir(WEBAPP_DEPLOY_PATH,
				Context.MODE_PRIVATE);
	}

	public File getJsKitExtralRootPath() {
		File extralRootPath;
		// On API 8 and above the platform supplies the external files directory. Older builds
		// compose the same Android/data/<package>/files layout by hand and create it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			extralRootPath = appContext.getExternalFilesDir(WEBAPP_DEPLOY_PATH);
		} else {
			extralRootPath = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Android" + File.separator + "data"
					+ File.separator + appContext.getPackageName()
					+ File.separator + "files" + File.separator + WEBAPP_DEPLOY_PATH);
			FileUtils.mkdirs(extralRootPath);
		}
		return extralRootPath;
	}

	/***
	 * get web app of the given url
	 * @param requestUrl
	 * @param localPath the localPath fo given url
	 * @return
	 */
	public WebApp getWebApp(Uri requestUrl, StringBuilder localPath) {
		WebApp app = null;
		String appName = getWebAppName(requestUrl, localPath);
		if (!TextUtils.isEmpty(appName)) {
			app = getJskitWebApp(appName);
		}
		return app;
	}

	public String getWebAppName(Uri uri, StringBuilder localPath) {
		// Returns null when AuthUtil rejects the URI, so getWebApp then returns null.
		return AuthUtil.checkWebAppAuth(uri) ? getWebAppName(uri.getPath(),
				localPath) : null;
	}

	public String getWebAppName(String path, StringBuilder localPath) {
		String appName = null;
		if (path != null) {
			Matcher matcher = localPrefix.matcher(path);
			if (matcher.find()) {
				String name = matcher.group(1);
				// "." and ".." are refused as app names. An empty name from "//" passes here, but
				// getWebApp filters it with TextUtils.isEmpty. Example: "/h5apps/demo/js/a.js"
				// appends "js/a.js" to localPath and returns "demo".
				if (!".".equals(name) && !"..".equals(name)) {
					if (localPath != null) {
						localPath.append(path.substring(matcher.group(0).length()));
					}
					appName = name;
				}
			}
		}
		return appName;
	}

	public Collection<String> getBuildInWebApps() {
		return buildinWebApps;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public File getCacheDir() {
		return cacheDir;
	}


	/***
	 * clean cache file which modified more than 25h ago
	 */
	private void cleanCache() {
		// Deletes files in the cache directory older than CACHE_MAX_AGE, via
		// FileUtils.deleteOldFile.
		FileUtils.deleteOldFile(cacheDir, CACHE_MAX_AGE);
	}

	/**
	 * 25 * 60 * 60 * 1000 = 90,000,000 ms, which still fits in int arithmetic before widening.
	 */
	public static final long CACHE_MAX_AGE = 25 * 60 * 60 * 1000;
}
