/*
 * Reports on the device's active network through ConnectivityManager: whether it is online,
 * whether it is Wi-Fi or one of three 3G subtypes, and what its type label is. It can also open
 * the system wireless settings screen. isNetWorking and getNetWorkType both rewrite the shared
 * static NetworkType label, and getNetworkType() returns it without a Context. That label
 * therefore reflects whichever of the two ran last, and it is empty until one of them has run.
 */
package com.wn.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetUtils {

	private Context context;

	/**
	 * Shared label written by isNetWorking and getNetWorkType: "wifi" for Wi-Fi, otherwise the
	 * network's extra info in lower case, or empty.
	 */
	private static String NetworkType = "";
    
    /**
     * @description 判断网络是否可用  并获取网络类型
     * @param context
     * @return 
     */
    public static boolean isNetWorking(Context context) {
        boolean result = false; 
        
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager skips everything, so the method returns false and NetworkType
        // keeps its previous value.
        if (mConnectivityManager != null) {
            
            try {
                NetworkInfo mActiveNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                
                if (mActiveNetworkInfo != null && mActiveNetworkInfo.isAvailable()) {
                    result = true;
                    
                    String mActiveTypeName = mActiveNetworkInfo.getTypeName();
                    String mActiveExtraInfo = mActiveNetworkInfo.getExtraInfo();
                     
                    // The type name must equal "WIFI" exactly. A mobile network with non-empty
                    // extra info is labeled by that info in lower case, and one with no extra info
                    // is labeled "".
                    if (!TextUtils.isEmpty(mActiveTypeName) && mActiveTypeName.equals("WIFI")) {
                        NetworkType = mActiveTypeName.toLowerCase();
                    } else if (!TextUtils.isEmpty(mActiveExtraInfo)) {
                        NetworkType = mActiveExtraInfo.toLowerCase();
                    } else {
                        NetworkType = ""; 
                    }
                    
                } else {
                    result = false;
                    NetworkType = "";   
                }
            } catch (Exception e) {
                // Any exception gives false, but unlike the no-network branch it leaves
                // NetworkType at its earlier value.
                result = false;
            }
        }
        
        return result;
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {

            return "";
        } else {
            NetworkInfo mActiveNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (mActiveNetworkInfo != null && mActiveNetworkInfo.isAvailable()) {
                String mActiveTypeName = mActiveNetworkInfo.getTypeName();
                String mActiveExtraInfo = mActiveNetworkInfo.getExtraInfo();

                if (!TextUtils.isEmpty(mActiveTypeName) && mActiveTypeName.equals("WIFI")) {
                    NetworkType = mActiveTypeName.toLowerCase();
                } else if (!TextUtils.isEmpty(mActiveExtraInfo)) {
                    NetworkType = mActiveExtraInfo.toLowerCase();
                } else if (!TextUtils.isEmpty(mActiveTypeName) && mActiveTypeName.toLowerCase().equals("mobile")) {
                    NetworkType = mActiveTypeName.toLowerCase();
                } else {
                    NetworkType = "";
                }

                return NetworkType;
            } else {
                NetworkType = "";
                return NetworkType;
            }
        }
    }

    /**
     * Returns the label cached by the last isNetWorking or getNetWorkType call, without querying
     * the system; it is "" before either has run.
     */
    public static String getNetworkType() {
        return NetworkType;
    }

    /**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Uses the same availability test as isNetWorking, but NetworkType is never touched here.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断当前是否为3g网络或者 wifi网络
	 * 
	 * @return
	 */
	public static boolean is3GWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			// A mobile network counts only when the telephony subtype is UMTS, EVDO rev 0 or EVDO
			// rev A, so any other mobile subtype returns false. Network types other than mobile or
			// Wi-Fi fall through to false.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int currentNetWorkType = tm.getNetworkType();
				if (currentNetWorkType == TelephonyManager.NETWORK_TYPE_UMTS
						|| currentNetWorkType == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| currentNetWorkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {// 如果当前网络为3g返回true
					return true;
				} else {
					return false;
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是否处于Wi-Fi状态
	 * 
	 * @return
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}

		return false;
	}

	public static void openSetting(Activity activity) {
		// The "/" action is replaced at once by VIEW. The explicit component opens the settings
		// app's WirelessSettings screen, and the result comes back to the activity with request
		// code 0.
		Intent intent = new Intent("/");
		ComponentName cm = new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings");
		intent.setComponent(cm);
		intent.setAction("android.intent.action.VIEW");
		activity.startActivityForResult(intent, 0);
	}
}
