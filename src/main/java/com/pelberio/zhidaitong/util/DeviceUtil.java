/*
 * Returns a device identifier from the first source that gives a non-empty value: the telephony
 * device id, then the Wi-Fi MAC address, then a random UUID stored in the file "tianju_uuid" under
 * the SD root. The file keeps that UUID stable across calls, because the first call that reaches
 * it writes a new UUID and later calls read it back. With no SD root, the result is whatever the
 * MAC lookup gave, which may be null or empty.
 */
package com.pelberio.zhidaitong.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil extends com.obmevo.framework.util.DeviceUtil {
    public static String getDeviceId(ContextWrapper contextWrapper) {
        String udid = "";

        TelephonyManager tm = (TelephonyManager) contextWrapper.getSystemService(Context.TELEPHONY_SERVICE);
        // May be null, which the isEmpty check below treats the same as an empty string.
        udid = tm.getDeviceId();

        if (TextUtils.isEmpty(udid)) {
            WifiManager wm = (WifiManager) contextWrapper.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            udid = info.getMacAddress();
        }

        if (TextUtils.isEmpty(udid)) {
            File file = FileUtils.getSDRootDirectory();
            if (file != null) {
                file = new File(file, "tianju_uuid");
            }

            // 没有SD卡目录时无法读写uuid文件
            if (file == null) {
                return udid;
            }

            // An empty file, e.g. left by a failed write, is written anew like a missing one.
            if (file.length() > 0) {
                FileInputStream inputStream = null;
                // If opening or reading fails, the error is only printed and udid keeps the null
                // or empty value from the MAC lookup.
                try {
                    inputStream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    // Reads at most 1024 bytes in one call; the file is not empty, so cnt is at least 1.
                    int cnt = inputStream.read(buffer);
                    // The whole file becomes the id, so a file written by the branch below gives
                    // back the same 36-character UUID string.
                    udid = new String(buffer, 0, cnt);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    // The id is assigned before the write, so if writing fails the call still
                    // returns this UUID, though it may not be stored for later calls.
                    udid = UUID.randomUUID().toString();
                    outputStream.write(udid.getBytes());
                    outputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return udid;
    }
}
