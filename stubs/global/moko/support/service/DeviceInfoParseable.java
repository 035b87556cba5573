// Stand-in for the beacon vendor's BLE SDK: turns a scanned device into the app's own type.
package global.moko.support.service;

import global.moko.support.entity.DeviceInfo;

public interface DeviceInfoParseable<T> {
    T parseDeviceInfo(DeviceInfo deviceInfo);
}
