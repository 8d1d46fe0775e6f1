/*
 * Stand-in for umeng social's Log (not served by any registry here): hands on to Android's log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
