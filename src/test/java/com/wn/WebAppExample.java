package com.wn;

import android.content.Context;
import android.net.Uri;

import com.wn.webapp.WebApp;
import com.wn.webapp.WebAppManager;
import com.wn.webapp.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The com.wn library's example: installs the bundled web app "demo" (assets/shwebapp/demo), reads
 * its page by its URL through WebAppManager, and keeps and reads a value through Storage.
 * Run: mvn -B -q test -Dtest=WebAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri url = Uri.parse(WebAppManager.WEB_APP_URI + "/demo/index.html");
        // getWebApp fills this builder with the page's path inside the app, here "index.html".
        StringBuilder path = new StringBuilder();
        WebApp app = WebAppManager.getWebAppManager(context).getWebApp(url, path);
        System.out.println("web app " + app.getName() + " " + app.getInstalledWebAppInfo().versionName
                + " installed at " + app.getAppRootPath());
        System.out.println(url + ":");
        // readAllBytes on an InputStream needs Java 9 or later.
        System.out.println(new String(app.getLocalResourceInputStream(path.toString()).readAllBytes(), StandardCharsets.UTF_8));

        // Storage is opened under the app's name, so each web app keeps its own values.
        Storage storage = new Storage(context, app.getName());
        storage.setItem("visits", 1, 0);
        System.out.println("storage visits = " + storage.getItem("visits"));
    }
}
