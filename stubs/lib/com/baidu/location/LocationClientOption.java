/*
 * Stand-in for Baidu's LocationClientOption (a device stand-in; the SDK is not served here): the
 * options are kept; the stand-in always answers with a city.
 */
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
