// Stand-in for the beacon vendor's BLE SDK: one advertisement as the scan reports it.
package global.moko.support.entity;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class DeviceInfo {
    public String name;
    public String mac;
    public int rssi;
    /** The raw advertisement bytes as lowercase hex. */
    public String scanRecord;
    public ScanResult scanResult;
}
