/*
 * Saves and finds the user's avatar as a single PNG file, head_portrait.png, in the app's private
 * files directory. Both public methods build the same path through headPortraitFile, so
 * getHeadPortrait finds what saveHeadPortait wrote.
 */
package com.pelberio.zhidaitong.util;

import android.graphics.Bitmap;

import com.pelberio.zhidaitong.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtil {

    private static File headPortraitFile() {
        return new File(App.getApp().getFilesDir(), "head_portrait.png");
    }

    /**
     * The saved avatar's path, or null when none is saved.
     */
    public static String getHeadPortrait() {
        File file = headPortraitFile();
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Overwrites any earlier avatar. A write failure is only logged.
     */
    public static void saveHeadPortait(Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(headPortraitFile());
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
