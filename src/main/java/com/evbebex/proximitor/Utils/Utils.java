package com.evbebex.proximitor.Utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class Utils {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isNull(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

    public static String getCurrentDate(String pattern) {
        return CommonUtils.calendar2strDate(Calendar.getInstance(), pattern);
    }

    /**
     * Returns null when the two dates are within a minute of each other. Otherwise the difference
     * as text, for example "2 d 3 h 15 min".
     */
    public static String compareTwoDates(Date first, Date second) {
        long minutes = Math.abs(second.getTime() - first.getTime()) / (60 * 1000);
        if (minutes < 1) {
            return null;
        }
        return (minutes / (24 * 60)) + " d " + (minutes / 60 % 24) + " h " + (minutes % 60) + " min";
    }
}
