/*
 * Holds what is known of one scanned beacon: its identity, signal strength, iBeacon and Eddystone
 * fields, sensor readings, and extra decoded frames kept in a map keyed by string. Two instances
 * are equal when their mac strings are equal, and hashCode is built from mac as well, so
 * hash-based collections treat beacons with the same mac as one entry. Fields are public and also
 * exposed through getters, but only name and the asset fields have setters. Both this class and
 * its nested ValidData implement Serializable.
 */
package com.evbebex.proximitor.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BeaconInfo implements Serializable {

    public String mac;
    /**
     * Starts true, while isNordicBLE starts false; nothing in this class changes either flag.
     */
    public boolean isMokoBLE = true;
    public boolean isNordicBLE = false;
    public String name;
    public String assetName;
    public String assetId;
    public int rssi;
    //---------ibeacon和eddstone的属性--
    public String distance;
    public String distanceDesc;
    public int major;
    public int minor;
    public boolean isConnected;
    public int txPower;
    public String uuid;
    // -------------bxp或moko的属性------
    public int batteryPower;
    public int version;
    public String scanRecord;
    public String threeAxis;
    public String temp;
    public String humidity;
    // -----其他协议里面的信息内容-------
    public HashMap<String, ValidData> validDataHashMap;

    /**
     * Frame type codes that can be held in ValidData.type.
     */
    public static final int VALID_DATA_FRAME_TYPE_UID = 0x00;
    public static final int VALID_DATA_FRAME_TYPE_URL = 0x01;
    public static final int VALID_DATA_FRAME_TYPE_TLM = 0x02;
    public static final int VALID_DATA_FRAME_TYPE_IBEACON = 0x03;
    public static final int VALID_DATA_FRAME_TYPE_INFO = 0x04;
    public static final int VALID_DATA_FRAME_TYPE_AXIS = 0x60;
    public static final int VALID_DATA_FRAME_TYPE_TH = 0x70;

    /**
     * One decoded frame: raw bytes, type code, text form and its own txPower; toString prints only
     * the type and the text.
     */
    public static class ValidData implements Serializable {
        public byte[] values;
        public int type;
        public String data;
        public int txPower;

        @Override
        public String toString() {
            return "ValidData{" +
                    "type=" + type +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Any exception yields false rather than escaping: a non-BeaconInfo argument fails the
        // cast, and a null argument or a null mac on this side throws a NullPointerException.
        try {
            BeaconInfo beacon = (BeaconInfo) obj;
            return mac.equals(beacon.getMac());
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // A null mac hashes to 0; otherwise the hash is the mac string's hash, in line with equals
        // comparing only mac.
        return mac == null ? 0 : mac.hashCode();
    }

    @Override
    public String toString() {
        return "BeaconInfo{" +
                "name='" + name + '\'' +
                ", rssi=" + rssi +
                ", distance='" + distance + '\'' +
                ", distanceDesc='" + distanceDesc + '\'' +
                ", major=" + major +
                ", minor=" + minor +
                ", isConnected=" + isConnected +
                ", txPower=" + txPower +
                ", mac='" + mac + '\'' +
                ", uuid='" + uuid + '\'' +
                ", batteryPower=" + batteryPower +
                ", version=" + version +
                ", scanRecord='" + scanRecord + '\'' +
                ", threeAxis='" + threeAxis + '\'' +
                ", temp='" + temp + '\'' +
                ", humidity='" + humidity + '\'' +
                '}';
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }



    public String getDistance() {
        return distance;
    }

    public String getDistanceDesc() {
        return distanceDesc;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public int getTxPower() {
        return txPower;
    }

    public String getUuid() {
        return uuid;
    }

    public int getBatteryPower() {
        return batteryPower;
    }

    public int getVersion() {
        return version;
    }

    public String getScanRecord() {
        return scanRecord;
    }

    public String getThreeAxis() {
        return threeAxis;
    }

    public String getTemp() {
        return temp;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }
}
