package com.obmevo.framework.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String getDateString(Date date, String pattern) {
        // A new format on each call, since SimpleDateFormat is not thread-safe. Uses the default
        // locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The date the value holds in this pattern, or null when it holds none. */
    public static Date getDate(String value, String pattern) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Text after a match is ignored, and out-of-range parts such as month 13 roll over,
            // because the format is lenient by default.
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A calendar at the date, or at now when there is none. */
    public static Calendar getCalendar(Date date) {
        // The default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }
}
