package com.pelberio.zhidaitong.util;

public class DateUtil {

    /**
     * A remaining time as minutes and seconds, e.g. 90500 ms gives "01:30".
     */
    public static String convertMillis2Minutes(long millis) {
        // Whole seconds only: the leftover 500 ms of 90500 is dropped, not rounded.
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
