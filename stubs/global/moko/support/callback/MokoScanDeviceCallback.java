// Stand-in for the beacon vendor's BLE SDK: what a scan reports to its caller.
package global.moko.support.callback;

import global.moko.support.entity.DeviceInfo;

public interface MokoScanDeviceCallback {
    void onStartScan();

    /** Called on the main thread for each advertisement seen. */
    void onScanDevice(DeviceInfo device);

    void onStopScan();
}
