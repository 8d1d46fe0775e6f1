/*
 * Stand-in for umeng social's UMShareAPI (not served by any registry here): the share sheet
 * returns no result, so there is nothing to finish here.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI API = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return API;
    }

    /**
     * Empty here; umeng's own passes the result back to the share platform.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
