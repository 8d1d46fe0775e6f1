/*
 * Stand-in for umeng social's UMImage (not served by any registry here): a thumbnail from a
 * drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
