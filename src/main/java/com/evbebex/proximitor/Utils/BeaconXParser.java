package com.evbebex.proximitor.Utils;

import com.evbebex.proximitor.entity.BeaconXTH;

import java.util.Arrays;

/**
 * Reads BeaconX frames from their hex service data.
 */
public class BeaconXParser {

    /**
     * A T&H frame is byte 0 type 0x70, byte 1 ranging data, byte 2 advertising interval, bytes 3-4
     * temperature (signed, tenths of ℃) and bytes 5-6 humidity (tenths of %). A shorter frame
     * leaves both values null.
     */
    public static BeaconXTH getTH(String hex) {
        BeaconXTH th = new BeaconXTH();
        byte[] bytes = MokoUtils.hex2bytes(hex);
        if (bytes == null || bytes.length < 7) {
            return th;
        }
        th.temperature = MokoUtils.getDecimalFormat("0.0").format(MokoUtils.byte2short(Arrays.copyOfRange(bytes, 3, 5)) * 0.1f);
        th.humidity = MokoUtils.getDecimalFormat("0.0").format(MokoUtils.toInt(Arrays.copyOfRange(bytes, 5, 7)) * 0.1f);
        return th;
    }
}
