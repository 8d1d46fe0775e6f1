/*
 * Checks WebAppManager and the net and device helpers under Robolectric. The first test resolves a
 * URL under WEB_APP_URI to the bundled demo app. That app must be installed with version code 1
 * and serve its index page from the relative path written into the StringBuilder. The test also
 * checks that the same path on another host yields null, and that a path climbing out of the app
 * root throws FileNotFoundException. The second test changes Robolectric's active network and
 * device id and checks what NetUtils and DeviceUtils report.
 */
package com.wn.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.wn.utils.DeviceUtils;
import com.wn.utils.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebAppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installsTheBundledWebAppAndServesItsFilesByUrl() throws Exception {
        WebAppManager manager = WebAppManager.getWebAppManager(context);
        // getWebApp fills this with the resource's path inside the app, here index.html.
        StringBuilder localPath = new StringBuilder();
        WebApp app = manager.getWebApp(Uri.parse(WebAppManager.WEB_APP_URI + "/demo/index.html"), localPath);
        assertEquals("index.html", localPath.toString());
        assertTrue(app.isInstalled());
        assertEquals(1, app.getInstalledWebAppInfo().versionCode);
        InputStream page = app.getLocalResourceInputStream(localPath.toString());
        assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("demo web app"));

        // Only the host differs from the working URL above, and null is expected.
        assertNull(manager.getWebApp(Uri.parse("http://elsewhere.example/h5apps/demo/index.html"), new StringBuilder()));
        try {
            app.getLocalResourceInputStream("../demo2/x");
            throw new AssertionError("read outside the app root");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void netAndDeviceAnswers() {
        assertTrue(NetUtils.isNetWorking(context));
        assertTrue(NetUtils.isConnected(context));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isConnected must report false and the network type must be an
        // empty string.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetUtils.isConnected(context));
        assertEquals("", NetUtils.getNetWorkType(context));

        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865000000000001");
        assertEquals("865000000000001", new DeviceUtils(context).GetDeviceId());
    }
}
