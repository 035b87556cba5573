package com.evbebex.proximitor.Utils;

import global.moko.support.MokoSupport;
import global.moko.support.callback.MokoScanDeviceCallback;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's conversions plus the app's own helpers; the shared ones are inherited.
 */
public class MokoUtils extends global.moko.support.utils.MokoUtils {

    public static void startScanDevice(MokoScanDeviceCallback callback) {
        MokoSupport.getInstance().startScanDevice(callback);
    }

    /**
     * Decodes hex bytes as UTF-8 text, so "4258" gives "BX".
     */
    public static String hex2String(String hex) {
        return new String(hex2bytes(hex), StandardCharsets.UTF_8);
    }
}
