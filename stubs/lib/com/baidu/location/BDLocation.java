/*
 * Stand-in for Baidu's BDLocation (a device stand-in; the SDK is not served by any registry here).
 */
package com.baidu.location;

public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
