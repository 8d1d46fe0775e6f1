/*
 * Finds a device identifier. It uses the telephony device id when that is non-empty, and otherwise
 * the first line of the wlan0 address file, which may be null.
 */
package com.wn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceUtils {

	private Context context;

	public DeviceUtils(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns the device id, falling back to the wlan0 MAC address when none is available.
	 */
	@SuppressLint("NewApi")
	public String GetDeviceId() {
		String deviceId = null;
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = mTelephonyMgr.getDeviceId();
		// An empty id counts as missing, the same as null.
		if (deviceId == null || deviceId.isEmpty()) {
			deviceId = getMac();
		}
		return deviceId;
	}

	private String getMac() {
		try {
			String command = "cat /sys/class/net/wlan0/address ";
			// Runs cat as a separate process, so its standard output is the address file's
			// contents.
			Process process = Runtime.getRuntime().exec(command);
			LineNumberReader input = new LineNumberReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			String deviceId = null;
			// Take the first line of the command's output.
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					deviceId = line.trim();
					break;
				}
			}
			input.close();
			process.destroy();
			// Stays null if the command printed no lines.
			return deviceId;
		} catch (IOException e) {
		}
		// Reached when exec or reading throws an IOException.
		return null;
	}
}
