package com.obmevo.framework.util;

/**
 * Device helpers; apps extend it with their own.
 */
public class DeviceUtil {
}
