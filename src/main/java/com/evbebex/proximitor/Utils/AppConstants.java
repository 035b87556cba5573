/*
 * Holds shared constant values: an intent extra key, two date format patterns, a preference key
 * string, a default device password, a user type number and a device type label.
 */
package com.evbebex.proximitor.Utils;

public class AppConstants {

    public static final String EXTRA_KEY_PASSWORD = "EXTRA_KEY_PASSWORD";

    public static final String PATTERN_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static String isOtherDeviceEnable = "isOtherDeviceEnable";

    public static String BeaconXProPassword = "Moko4321";
    public static  final int userType = 1;

    public static String dateFormat = "dd-MM-yyyy HH:mm:ss";

    public static String deviceType = "Android";

}
