/*
 * Stand-in for umeng social's WeChat callback activity (not served by any registry here): WeChat
 * is not rebuilt, so there is never a callback to handle and the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once; umeng's activity handles WeChat's response first.
        finish();
    }
}
