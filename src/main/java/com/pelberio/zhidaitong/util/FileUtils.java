package com.pelberio.zhidaitong.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The SD card's root, or null when no card is mounted.
     */
    public static File getSDRootDirectory() {
        // Any state other than mounted, including read-only, gives null, so callers must check for
        // it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
