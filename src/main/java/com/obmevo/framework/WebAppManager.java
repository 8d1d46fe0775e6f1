/*
 * Gives both WebAppInterface methods empty bodies, so subclasses override only what they need, and
 * fixes a shared external-storage download folder.
 */
package com.obmevo.framework;

import android.os.Environment;

/**
 Web应用管理基类
 */
public abstract class WebAppManager implements WebAppInterface {

	public static final String WEB_APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/.WNDownload/";

	@Override
	public void downLoadWebApp(final Object version, String url) {
	};

	@Override
	public void checkUpgradeWebApp(Object version,String json) {
	};
}
