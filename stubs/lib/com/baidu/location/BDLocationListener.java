/*
 * Stand-in for Baidu's BDLocationListener (a device stand-in; the SDK is not served here).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
