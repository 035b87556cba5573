/*
 * Turns one BLE scan result into a BeaconInfo, or returns null when the advertisement does not
 * match. An accepted packet must carry manufacturer data whose hex begins with 0215, and its first
 * service-data UUID must begin with 0000ff00, 0000ff01 or 0000feab. Packets under 0000feab are
 * read as typed frames and merged into a per-MAC BeaconInfo that is kept in a map across calls.
 * The other two UUIDs are decoded from fixed byte offsets into a new BeaconInfo on each call. The
 * caller's DeviceInfo supplies the scan result, MAC, name, RSSI and the raw scan record as hex.
 */
package com.evbebex.proximitor.Utils;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.entity.BeaconXTH;

import global.moko.support.entity.DeviceInfo;
import global.moko.support.service.DeviceInfoParseable;
import global.moko.support.utils.MokoUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BeaconInfoParseableImpl implements DeviceInfoParseable<BeaconInfo> {
    /**
     * Caches frame-branch results by MAC, so successive frames from one beacon build up in one
     * object; entries are never removed in this class.
     */
    private HashMap<String, BeaconInfo> beaconXInfoHashMap;

    public BeaconInfoParseableImpl() {
        beaconXInfoHashMap = new HashMap<>();
    }

    @Override
    public BeaconInfo parseDeviceInfo(DeviceInfo deviceInfo) {
        final ScanResult result = deviceInfo.scanResult;
        ScanRecord scanRecord = result.getScanRecord();
        final SparseArray<byte[]> manufacturer = result.getScanRecord().getManufacturerSpecificData();
        // Only the first manufacturer ID in the record is read below, and a record with none is
        // rejected.
        if (manufacturer == null || manufacturer.size() == 0)
            return null;
        byte[] manufacturerByte = result.getScanRecord().getManufacturerSpecificData(manufacturer.keyAt(0));
        String manufacturerData = MokoUtils.bytesToHexString(manufacturerByte);
        // Both branches require this prefix, but only the fixed-layout branch reads the rest of
        // the manufacturer data.
        if (TextUtils.isEmpty(manufacturerData) || !manufacturerData.startsWith("0215"))
            return null;
        Map<ParcelUuid, byte[]> advertisingMap = result.getScanRecord().getServiceData();
        if (advertisingMap == null || advertisingMap.isEmpty())
            return null;
        boolean isCurrentBeaconXAdv = false;
        ParcelUuid beaconXUuid = null;
        String advUuid = null;
        String serviceData = null;
        int batteryPower = -1;
        byte[] serviceDataBytes = null;
        int advDataType = -1;
        Iterator<ParcelUuid> parcelUuidIterator = advertisingMap.keySet().iterator();
        // only the first advertised service UUID is considered
        if (parcelUuidIterator.hasNext()) {
            ParcelUuid parcelUuid = parcelUuidIterator.next();
            advUuid = parcelUuid.getUuid().toString();
            if (advUuid.startsWith("0000ff00") || advUuid.startsWith("0000ff01") || advUuid.startsWith("0000feab")) {
                isCurrentBeaconXAdv = true;
                beaconXUuid = parcelUuid;
            }
        }
        if (!isCurrentBeaconXAdv)
            return null;
        serviceData = MokoUtils.bytesToHexString(result.getScanRecord().getServiceData(beaconXUuid));
        if (TextUtils.isEmpty(serviceData))
            return null;
        if (advUuid.startsWith("0000feab")) {
            // Eddystone
            byte[] frameBytes = advertisingMap.get(beaconXUuid);
            if (frameBytes != null && frameBytes.length > 0) {
                // Masking turns the signed byte into 0..255 before matching; any other frame type
                // leaves advDataType at -1.
                int frameType = frameBytes[0] & 0xFF;
                switch (frameType) {
                    case 0x03:
                        advDataType = 0x03;
                        break;
                    case 0x04:
                        advDataType = 0x04;
                        if (frameBytes.length >= 5) {
                            // Battery is read from the bytes at index 3 and 4 only when the frame
                            // holds at least five bytes; otherwise batteryPower stays -1.
                            batteryPower = MokoUtils.toInt(Arrays.copyOfRange(frameBytes, 3, 5));
                        }
                        break;
                    case 0x60:
                        advDataType = 0x60;
                        break;
                    case 0x70:
                        // T&H
                        advDataType = 0x70;
                        break;
                }
            }
            serviceDataBytes = frameBytes;
            BeaconInfo beaconXInfo;
            // An existing entry keeps its name and stored frames. Only RSSI, the scan record and,
            // when this frame carried one, the battery are refreshed, so a frame without a battery
            // value does not erase the last known one.
            if (beaconXInfoHashMap.containsKey(deviceInfo.mac)) {
                beaconXInfo = beaconXInfoHashMap.get(deviceInfo.mac);
                beaconXInfo.rssi = deviceInfo.rssi;
                if (batteryPower >= 0) {
                    beaconXInfo.batteryPower = batteryPower;
                }
                beaconXInfo.scanRecord = deviceInfo.scanRecord;
            } else {
                beaconXInfo = new BeaconInfo();
                beaconXInfo.name = deviceInfo.name;
                beaconXInfo.mac = deviceInfo.mac;
                beaconXInfo.rssi = deviceInfo.rssi;
                if (batteryPower < 0) {
                    beaconXInfo.batteryPower = -1;
                } else {
                    beaconXInfo.batteryPower = batteryPower;
                }
                beaconXInfo.scanRecord = deviceInfo.scanRecord;
                beaconXInfo.validDataHashMap = new HashMap<>();
                beaconXInfoHashMap.put(deviceInfo.mac, beaconXInfo);
            }
            String data = MokoUtils.bytesToHexString(serviceDataBytes);
            // Frames are keyed by their full hex, so an exact repeat returns early without adding
            // anything.
            if (beaconXInfo.validDataHashMap.containsKey(data)) {
                return beaconXInfo;
            }
            BeaconInfo.ValidData validData = new BeaconInfo.ValidData();
            validData.data = data;
            validData.type = advDataType;
            validData.txPower = scanRecord.getTxPowerLevel();
            if (advDataType == 2) {
                beaconXInfo.validDataHashMap.put("" + advDataType, validData);
                return beaconXInfo;
            }
            // Temperature/humidity frames and 0x60 frames are keyed by the decimal type string
            // ("112" for 0x70, "96" for 0x60), so a newer frame of that type replaces the older
            // one instead of piling up.
            if (advDataType == 0x70) {
                beaconXInfo.validDataHashMap.put("" + advDataType, validData);
                // The sensor values are decoded from this frame's hex and copied onto the beacon
                // object itself.
                BeaconXTH th = BeaconXParser.getTH(validData.data);
                beaconXInfo.temp = th.temperature;
                beaconXInfo.humidity = th.humidity;
                return beaconXInfo;
            }
            if (advDataType == 0x60) {
                beaconXInfo.validDataHashMap.put("" + advDataType, validData);
                return beaconXInfo;
            }
            // The remaining types, including unrecognised ones with type -1, are stored under
            // their own hex, so each distinct payload adds an entry.
            beaconXInfo.validDataHashMap.put(data, validData);
            return beaconXInfo;
        }
        // In the fixed-layout branch, manufacturer data needs 22 bytes (the 2-byte 0215 header, a
        // 16-byte UUID, a 2-byte major and a 2-byte minor), and service data needs at least 7
        // bytes (14 hex chars).
        if (manufacturerByte == null || manufacturerByte.length < 22 || manufacturerData.length() < 36
                || serviceData.length() < 14)
            return null;
        // Hex chars 4 to 35 are the 16 UUID bytes after the header, split 8-4-4-4-12 into the
        // usual dashed form.
        String uuidHex = manufacturerData.substring(4, 36);
        String uuid = uuidHex
                .substring(0, 8) + "-" +
                uuidHex.substring(8, 12) + "-" +
                uuidHex.substring(12, 16) + "-" +
                uuidHex.substring(16, 20) + "-" +
                uuidHex.substring(20, 32);
        uuid = uuid.toUpperCase();
        byte[] manufacturerBytes = result.getScanRecord().getManufacturerSpecificData(manufacturer.keyAt(0));
        if (manufacturerBytes == null || manufacturerBytes.length < 22)
            return null;
        // These are big-endian unsigned 16-bit values; for example, bytes 0x01 0x2C give 1*256+44
        // = 300.
        int majorInt = (manufacturerBytes[18] & 0xFF) * 0x100 + (manufacturerBytes[19] & 0xFF);
        int minorInt = (manufacturerBytes[20] & 0xFF) * 0x100 + (manufacturerBytes[21] & 0xFF);
        // Service-data byte 0 is the battery value; for example, hex 64 gives 100.
        int advBattery = Integer.parseInt(serviceData.substring(0, 2), 16);
        String flag = MokoUtils.hexString2binaryString(serviceData.substring(12, 14));
        // The first bit of service-data byte 6 is the connectable flag and the rest is the
        // version. If the binary string is 10000011, isConnect is true, the leading 1 is replaced
        // by 0 to give 00000011, and the version becomes 3.
        boolean isConnect = Integer.parseInt(flag.substring(0, 1)) == 1;
        String frameVersion = isConnect ? "0" + flag.substring(1, flag.length()) : flag;
        frameVersion = MokoUtils.binaryString2hexString(frameVersion) ;
        int versionDecInt = Integer.parseInt(frameVersion, 16);

        // Byte 5, parsed unsigned (0..255), is the reference power fed to the distance estimate;
        // it differs from the signed txPower stored later.
        int txPower = Integer.parseInt(serviceData.substring(10, 12), 16);
        String mac = deviceInfo.mac;
        double distance = MokoUtils.getDistance(deviceInfo.rssi, txPower);
        String distanceDescription = "Unknown";
        // Up to 0.1 is Immediate, above 0.1 up to 1 is Near, and above 1 is Far. Unknown survives
        // only when distance is NaN, since every comparison then fails.
        if (distance <= 0.1)
            distanceDescription = "Immediate";
        else if (distance > 0.1 && distance <= 1)
            distanceDescription = "Near";
        else if (distance > 1)
            distanceDescription = "Far";
        byte[] scanRecordBytes = MokoUtils.hex2bytes(deviceInfo.scanRecord);
        // Byte 32 of the raw record is read next, so at least 33 bytes are required.
        if (scanRecordBytes == null || scanRecordBytes.length <= 32)
            return null;
        String scanRecordData = MokoUtils.bytesToHexString(scanRecordBytes);
        // Java bytes are signed, so a raw 0xC5 yields -59.
        int scanTxPower = scanRecordBytes[32];
        String threeAxis = null;
        // Only 0000ff01 packets carry the six three-axis bytes at offsets 44 to 49, hence the
        // 50-byte minimum; otherwise threeAxis stays null.
        if (advUuid != null && advUuid.startsWith("0000ff01") && scanRecordBytes.length >= 50) {
            byte[] threeAxisBytes = new byte[6];
            System.arraycopy(scanRecordBytes, 44, threeAxisBytes, 0, 6);
            threeAxis = MokoUtils.bytesToHexString(threeAxisBytes).toUpperCase();
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        // Always gives two decimals; for example, 0.5 becomes "0.50".
        String distanceValue = df.format(distance);
        // Unlike the frame branch, this result is built fresh on each call and not stored in the
        // MAC cache.
        BeaconInfo beaconXInfo = new BeaconInfo();
        beaconXInfo.name = deviceInfo.name;
        beaconXInfo.rssi = deviceInfo.rssi;
        beaconXInfo.distance = distanceValue;
        beaconXInfo.distanceDesc = distanceDescription;
        beaconXInfo.major = majorInt;
        beaconXInfo.minor = minorInt;
        beaconXInfo.txPower = (byte) scanTxPower;
        beaconXInfo.uuid = uuid;
        beaconXInfo.batteryPower = advBattery;
        beaconXInfo.version = versionDecInt;
        beaconXInfo.scanRecord = scanRecordData;
        beaconXInfo.isConnected = isConnect;
        beaconXInfo.mac = mac;
        beaconXInfo.threeAxis = threeAxis;
        return beaconXInfo;
    }
}
