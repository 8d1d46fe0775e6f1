/*
 * Stand-in for AndroidPicker's LogUtils (not served by any registry here): a throwable's stack
 * trace as text.
 */
package cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {

    public static String toStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
