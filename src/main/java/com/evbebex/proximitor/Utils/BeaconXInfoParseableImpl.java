/*
 * Turns each scanned Bluetooth LE advertisement into a BeaconXInfo by trying three parsers in
 * turn. parseDeviceInfo reads fixed byte offsets of the raw scan record to recognise Eddystone,
 * iBeacon, AltBeacon or flags-led frames. Anything it cannot place goes to
 * parseServiceDataDeviceInfo, which reads the first service-data entry; records with no service
 * data go on to parseRegularDeviceInfo. Results from the first parser and from the feab
 * service-data branch are cached per MAC in beaconXInfoHashMap, so repeated scans of one device
 * update the same object and add each distinct frame once. The other branches build a new object
 * on every call.
 */
package com.evbebex.proximitor.Utils;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.entity.BeaconXInfo;
import com.evbebex.proximitor.entity.BeaconXTH;

import global.moko.support.entity.DeviceInfo;
import global.moko.support.service.DeviceInfoParseable;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BeaconXInfoParseableImpl implements DeviceInfoParseable<BeaconXInfo> {
    /**
     * Cache keyed by MAC. It is shared by parseDeviceInfo and the feab branch of
     * parseServiceDataDeviceInfo, so both add frames to one object per device. Nothing in this
     * class removes entries.
     */
    private HashMap<String, BeaconXInfo> beaconXInfoHashMap;
    public BeaconXInfoParseableImpl() {
        beaconXInfoHashMap = new HashMap<>();
    }
    @Override
    public BeaconXInfo parseDeviceInfo(DeviceInfo deviceInfo) {


        // If it is an EddyStone, AltBeacon or iBeacon...
        byte[] scanRecord = MokoUtils.hex2bytes(deviceInfo.scanRecord);
        Log.d("all Data",deviceInfo.name + " this is the name of the device");
        // Offsets 5 to 7 are read below, so a record shorter than 8 bytes cannot be classified
        // here and goes to the service-data parser instead.
        if (scanRecord == null || scanRecord.length < 8) {
            return parseServiceDataDeviceInfo(deviceInfo);
        }
        Log.d("====scanRecord[5]", String.valueOf(scanRecord[5]));
        Log.d("====scanRecord[6]", String.valueOf(scanRecord[6]));

        boolean isEddyStone = false;
        int len = 0;
        // Bytes 5 and 6 form the signature. For Eddystone the frame length comes from byte 7 and
        // the payload starts at byte 11.
        if ((scanRecord[5] & 0xff) == 0xaa && (scanRecord[6] & 0xff) == 0xfe) {
            // Eddy Stone
            isEddyStone = true;
            len = scanRecord[7];
        }

        boolean isiBeacon = false;
        // iBeacon and AltBeacon take their length from byte 3 and their payload from byte 7. The
        // three checks need different byte-5 values, so at most one of them can match.
        if ((scanRecord[5] & 0xff) == 0x20 && (scanRecord[6] & 0xff) == 0xff) {
            // iBeacon
            isiBeacon = true;
            len = scanRecord[3];
        }

        boolean isAltBeacon = false;
        if ((scanRecord[5] & 0xff) == 0x10 && (scanRecord[6] & 0xff) == 0xff) {
            // AltBeacon
            isAltBeacon = true;
            len = scanRecord[3];
        }

        boolean isNordicBLE = false;
        // This is tried only when no other signature matched. It uses the Eddystone layout: length
        // at byte 7, payload from byte 11.
        if (isEddyStone == false && isiBeacon == false && isAltBeacon == false &&
                ( (scanRecord[5] & 0xff) == 0x01 && (scanRecord[6] & 0xff) == 0x06) ) {
            // Nordic beacons, advertised with a flags structure
            isNordicBLE = true;
            len = scanRecord[7];
        }


        if (isEddyStone == false && isiBeacon == false && isAltBeacon == false && isNordicBLE == false) {
            return parseServiceDataDeviceInfo(deviceInfo);
        }

        // The payload is the half-open range from dataStart to dataEnd. For example, an Eddystone
        // record with byte 7 = 21 gives 11 to 29, which is 18 bytes. len is a signed byte, so a
        // value of 0x80 or above is negative and makes dataEnd <= dataStart. That case, and a
        // length that runs past the record, fall back to the service-data parser instead of
        // copying a reversed or zero-padded range.
        int dataStart = (isiBeacon || isAltBeacon) ? 7 : 11;
        int dataEnd = (isiBeacon || isAltBeacon) ? 4 + len : 8 + len;
        if (dataEnd <= dataStart || dataEnd > scanRecord.length) {
            return parseServiceDataDeviceInfo(deviceInfo);
        }

        BeaconXInfo beaconXInfo;
        // A known MAC keeps its first name and only refreshes rssi and the raw record. A new MAC
        // gets a fresh entry with an empty frame map.
        if (beaconXInfoHashMap.containsKey(deviceInfo.mac)) {
            beaconXInfo = beaconXInfoHashMap.get(deviceInfo.mac);
            beaconXInfo.rssi = deviceInfo.rssi;
            beaconXInfo.scanRecord = deviceInfo.scanRecord;
        } else {
            beaconXInfo = new BeaconXInfo();
            beaconXInfo.name = deviceInfo.name;
            beaconXInfo.mac = deviceInfo.mac;
            beaconXInfo.rssi = deviceInfo.rssi;
            beaconXInfo.scanRecord = deviceInfo.scanRecord;
            beaconXInfo.validDataHashMap = new HashMap<>();
            beaconXInfoHashMap.put(deviceInfo.mac, beaconXInfo);
        }

        String hexData = null;
        // These copies use the same offsets as dataStart and dataEnd, which were checked above.
        if (isiBeacon == true || isAltBeacon == true) {
            byte[] data = Arrays.copyOfRange(scanRecord, 7, 4 + len);
            hexData = MokoUtils.bytesToHexString(data);
        }

        if (isEddyStone == true) {
            byte[] data = Arrays.copyOfRange(scanRecord, 11, 8 + len);
            hexData = MokoUtils.bytesToHexString(data);
        }

        if (isNordicBLE == true) {
            byte[] data = Arrays.copyOfRange(scanRecord, 11, 8 + len);
            hexData = MokoUtils.bytesToHexString(data);
            beaconXInfo.isNordicBLE = true;
        }

        // Frames are keyed by their payload hex, so a payload seen before returns the cached
        // object without adding anything.
        if (beaconXInfo.validDataHashMap.containsKey(hexData))
            return beaconXInfo;
        BeaconInfo.ValidData validData = new BeaconInfo.ValidData();
        validData.data = hexData;
        if (isiBeacon == true) {
            validData.type = 3;
        }
        if (isAltBeacon == true) {
            validData.type = 4;
            // For AltBeacon, the hex from character 22 (payload byte 11) to the end is decoded as
            // the device name, which replaces the cached one.
            if (hexData.length() >= 22) {
                String name = hexData.substring(22, hexData.length());
                beaconXInfo.name = MokoUtils.hex2String(name);
            }
        }
        if (isEddyStone == true) {
            // The first payload byte is the Eddystone frame type. Types other than the three below
            // keep validData's default type and are stored by payload like other frames.
            String frameType = hexData.substring(0, 2);
            // Eddy Beacons
            if ("00".equals(frameType)) {
                // UID
                validData.type = 0;
            } else if ("10".equals(frameType)) {
                // URL
                validData.type = 1;
            } else if ("20".equals(frameType)) {
                // TLM
                validData.type = 2;
                // 数据太多，每个设备保存一个就OK
                beaconXInfo.validDataHashMap.put(frameType, validData);
                // TLM is stored under its frame type as key instead of its payload. Each new TLM
                // payload replaces the last one, so each device keeps one TLM frame.
                return beaconXInfo;
            }
        }
        // Every other frame, including the flags-led ones, is stored under its payload, and the
        // device is marked as a MokoBLE one.
        beaconXInfo.validDataHashMap.put(hexData, validData);
        beaconXInfo.isMokoBLE = true;
        return beaconXInfo;
    }


    /**
     * BeaconX新数据
     */
    public BeaconXInfo parseServiceDataDeviceInfo(DeviceInfo deviceInfo) {
        // This parser works from the parsed ScanResult, not the hex string. Without that result,
        // or without its ScanRecord, it returns null.
        final ScanResult result = deviceInfo.scanResult;
        if (result == null)
            return null;
        final ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null)
            return null;
        Map<ParcelUuid, byte[]> map = scanRecord.getServiceData();

        // no service data
        if (map == null || map.isEmpty()) {
            return parseRegularDeviceInfo(deviceInfo);
        }

        int batteryPower = -1;
        int type = -1;
        boolean isBeaconX = false;
        byte[] serviceData = null;
        String data = null, serviceUuid = null;

        Iterator<ParcelUuid> iterator = map.keySet().iterator();
        // Only the first entry the iterator yields is examined. If that entry has an unaccepted
        // UUID prefix or empty data, the parse ends with null even when later entries exist.
        if (iterator.hasNext()) {
            ParcelUuid parcelUuid = iterator.next();
            UUID serviceUUID = parcelUuid.getUuid();
            serviceUuid = serviceUUID.toString();
            Log.d("service data", serviceUuid + " this is the service data uuid");
            if (!serviceUuid.startsWith("0000ff00") && !serviceUuid.startsWith("0000ff01") && !serviceUuid.startsWith("0000feab")) {
                return null;
            }
            data = MokoUtils.bytesToHexString(result.getScanRecord().getServiceData(parcelUuid));
            if (TextUtils.isEmpty(data))
                return null;
            // feab entries are BeaconX frames typed by their first byte. The four listed values
            // are kept as the type, and any other value leaves type at -1. For type 4, bytes 3 and
            // 4 are passed to MokoUtils.toInt as battery power, but only when at least 5 bytes are
            // present.
            if (serviceUuid.startsWith("0000feab")) {
                isBeaconX = true;
                serviceData = map.get(parcelUuid);
                if (serviceData != null && serviceData.length > 0) {
                    int frameType = serviceData[0] & 0xFF;
                    if (frameType == 3) {
                        type = 3;
                    } else if (frameType == 4) {
                        type = 4;
                        if (serviceData.length >= 5)
                            batteryPower = MokoUtils.toInt(Arrays.copyOfRange(serviceData, 3, 5));
                    } else if (frameType == 96) {
                        type = 96;
                    } else if (frameType == 112) {
                        type = 112;
                    }
                }
            }
        }

        if (isBeaconX) {
            Log.d("IsBeaconX", deviceInfo.name + " is BeaconX ========");
            BeaconXInfo beaconXInfo;
            // This uses the same per-MAC cache as parseDeviceInfo. A battery reading replaces the
            // cached value only when this frame carried one, so frames without it keep the last
            // known value.
            if (beaconXInfoHashMap.containsKey(deviceInfo.mac)) {
                beaconXInfo = beaconXInfoHashMap.get(deviceInfo.mac);
                beaconXInfo.rssi = deviceInfo.rssi;
                if (batteryPower >= 0)
                    beaconXInfo.batteryPower = batteryPower;
                beaconXInfo.scanRecord = deviceInfo.scanRecord;
                beaconXInfo.isMokoBLE = true;
            } else {
                beaconXInfo = new BeaconXInfo();
                beaconXInfo.isMokoBLE = true;
                beaconXInfo.name = deviceInfo.name;
                beaconXInfo.mac = deviceInfo.mac;
                beaconXInfo.rssi = deviceInfo.rssi;
                if (batteryPower < 0)
                    beaconXInfo.batteryPower = -1;
                else
                    beaconXInfo.batteryPower = batteryPower;
                beaconXInfo.scanRecord = deviceInfo.scanRecord;
                beaconXInfo.validDataHashMap = new HashMap<>();
                beaconXInfoHashMap.put(deviceInfo.mac, beaconXInfo);
            }

            String hexStr = MokoUtils.bytesToHexString(serviceData);
            // Frames here are deduplicated by the full service-data hex.
            if (beaconXInfo.validDataHashMap.containsKey(hexStr))
                return beaconXInfo;
            BeaconInfo.ValidData validData = new BeaconInfo.ValidData();
            validData.data = hexStr;
            validData.type = type;
            // txPower comes from the record's Tx Power field through the scanner library, not from
            // the service data.
            validData.txPower = scanRecord.getTxPowerLevel();
            if (type == 2) {
                // 数据太多，只保存一个
                beaconXInfo.validDataHashMap.put(type + "", validData);
                return beaconXInfo;
            }
            // Types 112 and 96 are stored with their type number as key, so each new frame of that
            // type replaces the last. A 112 frame also refreshes temperature and humidity through
            // BeaconXParser.getTH.
            if (type == 112) {
                // 数据太多，只保存一个
                beaconXInfo.validDataHashMap.put(type + "", validData);
                BeaconXTH beaconXTH = BeaconXParser.getTH(validData.data);
                beaconXInfo.temp = beaconXTH.temperature;
                beaconXInfo.humidity = beaconXTH.humidity;
                return beaconXInfo;
            }

            if (type == 96) {
                // 数据太多，只保存一个
                beaconXInfo.validDataHashMap.put(type + "", validData);
                return beaconXInfo;
            }
            beaconXInfo.validDataHashMap.put(hexStr, validData);
            beaconXInfo.isMokoBLE = true;
            return beaconXInfo;
        }
        // This is the ff00/ff01 path. The service data needs at least 7 bytes (14 hex characters)
        // because characters 0 to 13 are read. The raw record must be longer than 32 bytes because
        // byte 32 is read.
        if (data == null || data.length() < 14)
            return null;
        byte[] recordBytes = MokoUtils.hex2bytes(deviceInfo.scanRecord);
        if (recordBytes == null || recordBytes.length <= 32)
            return null;
        // ff01 records also carry six bytes at offsets 44 to 49, hence the 50-byte minimum.
        if (serviceUuid != null && serviceUuid.startsWith("0000ff01") && recordBytes.length < 50)
            return null;
        // Byte 0 of the service data is read unsigned as battery power.
        int power = Integer.parseInt(data.substring(0, 2), 16);
        String flag = MokoUtils.hexString2binaryString(data.substring(12, 14));
        // The first character of the binary form of byte 6 is the connected bit. When it is 1 it
        // is replaced by 0, so the version is the remaining bits. For example, if the conversion
        // gives 10000011, the device is connected and the version is 3.
        int connectBit = Integer.parseInt(flag.substring(0, 1));
        boolean isConnected = connectBit == 1;
        String versionBinary = isConnected ? "0" + flag.substring(1, flag.length()) : flag;
        String versionHex = MokoUtils.binaryString2hexString(versionBinary);
        int version = Integer.parseInt(versionHex, 16);
        // Byte 5 is the RSSI at one metre, read unsigned (0 to 255). It is passed with the live
        // rssi to MokoUtils.getDistance.
        int rssi1m = Integer.parseInt(data.substring(10, 12), 16);
        String mac = deviceInfo.mac;
        double distanceMeters = MokoUtils.getDistance(deviceInfo.rssi, rssi1m);
        String distanceText;
        // Up to 0.1 m is Immediate, up to 1 m is Near, and above that is Far. Only a NaN distance
        // fails all three comparisons and reaches Unknown.
        if (distanceMeters <= 0.1) {
            distanceText = "Immediate";
        } else if (distanceMeters > 0.1 && distanceMeters <= 1) {
            distanceText = "Near";
        } else if (distanceMeters > 1) {
            distanceText = "Far";
        } else {
            distanceText = "Unknown";
        }
        String scanRecordHex = MokoUtils.bytesToHexString(recordBytes);
        // Byte 32 is read as a signed Java byte, so the range is -128 to 127.
        int txPower = recordBytes[32];
        String threeAxis = null;
        if (serviceUuid != null && serviceUuid.startsWith("0000ff01")) {
            byte[] threeAxisBytes = new byte[6];
            System.arraycopy(recordBytes, 44, threeAxisBytes, 0, 6);
            threeAxis = MokoUtils.bytesToHexString(threeAxisBytes).toUpperCase();
        }
        // Formats to two decimals, so 1.234 becomes 1.23. A DecimalFormat built from a pattern
        // uses the default locale's symbols, so the separator may be a comma.
        DecimalFormat df = new DecimalFormat("#0.00");
        String distance = df.format(distanceMeters);

        // This result is built fresh and not stored in beaconXInfoHashMap, and its
        // validDataHashMap is not set here.
        BeaconXInfo beaconXInfo = new BeaconXInfo();
        beaconXInfo.name = deviceInfo.name;
        beaconXInfo.rssi = deviceInfo.rssi;
        beaconXInfo.distance = distance;
        beaconXInfo.distanceDesc = distanceText;
        beaconXInfo.txPower = txPower;
        beaconXInfo.batteryPower = power;
        beaconXInfo.version = version;
        beaconXInfo.scanRecord = scanRecordHex;
        beaconXInfo.isConnected = isConnected;
        beaconXInfo.mac = mac;
        beaconXInfo.threeAxis = threeAxis;
        beaconXInfo.isMokoBLE = true;
        return beaconXInfo;
    }


    /**
     * Fallback for advertisements with no service data. It returns a new, uncached object with
     * only name, rssi and MAC from the scan, battery -1, and both flags false.
     */
    public BeaconXInfo parseRegularDeviceInfo(DeviceInfo deviceInfo){
        BeaconXInfo beaconXInfo = new BeaconXInfo();
        beaconXInfo.name = deviceInfo.name;
        beaconXInfo.rssi = deviceInfo.rssi;
        beaconXInfo.distance = null;
        beaconXInfo.distanceDesc = null;
        beaconXInfo.temp = null;
        beaconXInfo.humidity = null;
        beaconXInfo.batteryPower = -1;
        beaconXInfo.isMokoBLE = false;
        beaconXInfo.isConnected = false;
        beaconXInfo.mac = deviceInfo.mac;
        return beaconXInfo;
    }
}
