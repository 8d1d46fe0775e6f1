package com.wn.webapp.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.wn.webapp.WebAppManager;

public class AuthUtil {

    public static boolean checkWebAppAuth(Uri uri) {

        // Null URIs and URIs without a host are rejected.
        if(uri == null)
            return false;

        String host = uri.getHost();

        if (TextUtils.isEmpty(host))
            return false;

        boolean result = true;

        // The leading dot stops hosts like "xk.sohu.com" from matching; the exact-match checks
        // admit the bare domains themselves and the host of the library's own WEB_APP_URI.
        result &= host.endsWith(".k.sohu.com")
                || host.equals("k.sohu.com")
                || host.endsWith(".w.sohu.com")
                || host.equals("w.sohu.com")
                || host.equals(WebAppManager.WEB_APP_URI.getHost())
                ;

        return result;
    }


}
