/*
 * Manages one web app identified by its asset folder name. It picks an install directory, reads
 * the bundled and installed JsKitManifest info, installs Payload.zip archives and serves the app's
 * files with an in-memory cache. The constructor picks the root, parses the bundled manifest,
 * loads the installed one, then installs the bundled payload if needed. Installing deletes the
 * install.ok marker before unpacking and recreates it afterwards, so an interrupted install leaves
 * isInstalled false. Resources come from dataCache when present, otherwise from disk through
 * MemeryStorageInputStream, which fills the cache once a read completes.
 */
package com.wn.webapp;

import android.os.Environment;

import com.wn.log.IOUtils;
import com.wn.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class WebApp {
	private WebAppManager manager;

	private static final String JSKIT_INSTALL_FALG = "install.ok";
	private static final String WEBAPP_MANIFEST_FILE = "JsKitManifest";
	private static final String WEBAPP_PAYLOAD_FILE = "Payload.zip";
	private String mName;
	private File mAppRootPath;
	private File mInstallFlagFile;
	private WebAppInfo installedWebAppInfo;
	private WebAppInfo buildInWebAppInfo;

	/**
	 * Keyed by path relative to the app root. It is a plain HashMap and is written both here and
	 * by MemeryStorageInputStream.close().
	 */
	private Map<String, byte[]> dataCache = new HashMap<String, byte[]>();

	WebApp(WebAppManager manager, String name) {
		this.manager = manager;
		mName = name;
		mAppRootPath = new File(manager.getJsKitRootPath(), mName);
		mInstallFlagFile = new File(mAppRootPath, JSKIT_INSTALL_FALG);
		FileUtils.mkdirs(mAppRootPath);
		//未安装时,如果jskit根目录下的可用空间不足5M且sdcard可用空间大于5M,则安装在sdcard上
		if (!isInstalled() && FileUtils.getAvailableSpace(this.manager.getJsKitRootPath()) < 5 * 1024 * 1024L && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& FileUtils.getExternalAvailableSpace() > 5 * 1024 * 1024L) {
			// Example: with the marker missing, 3 MB free under the internal root, mounted
			// external storage and 10 MB free there, the app root moves to the external directory.
			mAppRootPath = new File(this.manager.getJsKitExtralRootPath(), mName);
			mInstallFlagFile = new File(mAppRootPath, JSKIT_INSTALL_FALG);
		}
		InputStream is = null;
		try {
			is = this.manager
					.getAppContext()
					.getAssets()
					.open(WebAppManager.WEBAPP_DEPLOY_PATH + File.separator
							+ mName + File.separator + WEBAPP_MANIFEST_FILE);
			buildInWebAppInfo = new WebAppInfo(is);
		} catch (Exception e) {
			// A missing or unreadable bundled manifest gives all-zero info.
			buildInWebAppInfo = new WebAppInfo();
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(is);
		}

		reloadInstalledWebAppInfo();

		// 未安装或程序包里的版本更新时安装程序包里的.
		try {
			// Failures such as no Payload.zip in the assets are swallowed, so construction still
			// succeeds.
			installBuildInWebApp(false);
		} catch (Exception e) {
		}
	}

	private boolean isBuildVersionGreater() {
		// Example: bundled 3 vs installed 2 gives true; both 3 with build times 200 vs 100 gives
		// true; both fields equal gives false.
		return buildInWebAppInfo.versionCode > installedWebAppInfo.versionCode
				|| (buildInWebAppInfo.versionCode == installedWebAppInfo.versionCode
				&& buildInWebAppInfo.buildTime > installedWebAppInfo.buildTime);
	}

	public synchronized void installBuildInWebApp(boolean force)
			throws IOException {
		if (force || !isInstalled() || isBuildVersionGreater()) {
			InputStream is = this.manager
					.getAppContext()
					.getAssets()
					.open(WebAppManager.WEBAPP_DEPLOY_PATH + File.separator
							+ mName + File.separator + WEBAPP_PAYLOAD_FILE);
			installWebApp(is);
			is.close();
			System.gc();
		}
	}

	public synchronized void installWebApp(InputStream is) throws IOException {
		// The marker is removed before anything is deleted or unpacked, so isInstalled reports
		// false until the unzip finishes.
		mInstallFlagFile.delete();
		// This empties the memory cache as well, so stale cached bytes are not served after the
		// files change.
		clearResourceData();
		ZipInputStream zipArchive = new ZipInputStream(is);
		FileUtils.unzipToPath(zipArchive, mAppRootPath, true);
		mInstallFlagFile.createNewFile();
		reloadInstalledWebAppInfo();
	}

	void reloadInstalledWebAppInfo() {
		File manifestFile = new File(mAppRootPath, WEBAPP_MANIFEST_FILE);
		if (!manifestFile.exists()) {
			// With no manifest, the version and build time are 0, so any bundled version above 0
			// counts as newer.
			installedWebAppInfo = new WebAppInfo();
		} else {
			InputStream is = null;
			try {
				is = new FileInputStream(manifestFile);
				installedWebAppInfo = new WebAppInfo(is);
			} catch (IOException e) {
				installedWebAppInfo = new WebAppInfo();
				e.printStackTrace();
			} finally {
				IOUtils.closeQuietly(is);
			}
		}

	}

	public boolean isInstalled() {
		return mInstallFlagFile.exists();
	}

	public File getAppRootPath() {
		return mAppRootPath;
	}

	public String getName() {
		return mName;
	}

	/**
	 * 获取模块实例,
	 * @param moduleName     r如果class为通用模块,moduleName为className(如sd.contact),如果class为H5App模块,moduleName为H5App名称
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public <T> T getModule(String moduleName) {
		// Delegates to WebAppModuleFactory with this app's name as the owner.
		return (T) WebAppModuleFactory.getWebAppModuleFactory(manager.getAppContext())
				.getJsKitWebAppModule(mName, moduleName);
	}

	public WebAppInfo getInstalledWebAppInfo() {
		return installedWebAppInfo;
	}

	public WebAppInfo getBuildInWebAppInfo() {
		return buildInWebAppInfo;
	}

	/**
	 * Example: installed 4 and bundled 5 gives 5, even while the bundled payload is not installed.
	 */
	public int getCurrentVersion() {
		return Math
				.max(installedWebAppInfo.versionCode, buildInWebAppInfo.versionCode);
	}

	public byte[] getCachedData(String key) {
		return dataCache.get(key);
	}

	public void setCacheData(String key, byte[] data) {
		dataCache.put(key, data);
	}

	public void removeCacheData(String key) {
		dataCache.remove(key);
	}

	public void clearResourceData() {
		dataCache.clear();
		FileUtils.deleteRecyle(mAppRootPath);
	}

	public InputStream getLocalResourceInputStream(String relatePath)
			throws IOException {
		byte[] cacheData = dataCache.get(relatePath);
		InputStream is = null;
		// An empty cached array is treated as absent and read from disk again.
		if (cacheData != null && cacheData.length > 0) {
			is = new ByteArrayInputStream(cacheData);
		} else {
			File file = new File(mAppRootPath, relatePath);
			// The canonical path check rejects relative paths that resolve outside the root, such
			// as "../x".
			if (!isInsideAppRoot(file)) {
				throw new FileNotFoundException(file.getAbsolutePath()
						+ " not found by jskit");
			}
			if (!file.exists()) {
				throw new FileNotFoundException(file.getAbsolutePath()
						+ " not found by jskit");
			}

			// The file size sets the buffer length that MemeryStorageInputStream must fill before
			// caching.
			int len = (int) file.length();

			try {
				is = new MemeryStorageInputStream(new FileInputStream(file),
						relatePath, dataCache, len);
			} catch (IOException e) {
				e.printStackTrace();
				dataCache.remove(relatePath);
				IOUtils.closeQuietly(is);
				throw e;
			}
		}
		return is;
	}

	private boolean isInsideAppRoot(File file) throws IOException {
		String root = mAppRootPath.getCanonicalPath();
		String target = file.getCanonicalPath();
		// A separator is added so that root "/a/app" does not match "/a/app2/x"; the root
		// directory itself is also rejected.
		return target.startsWith(root.endsWith(File.separator) ? root
				: root + File.separator);
	}
}
