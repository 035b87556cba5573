// Stand-in for the beacon vendor's BLE SDK: the beacon characteristics an order goes to.
package global.moko.support.entity;

public enum OrderType {
    /** Read-only; its presence tells the beacon is one the app can talk to. */
    deviceType,
    /** Read: one byte, 00 when locked. */
    lockState,
    /** Read gives the 16-byte unlock challenge; write takes the answer. */
    unLock,
    /** Config orders (0xEA frames) are written here. */
    writeConfig,
    /** Notifies the replies to config orders (0xEB frames). */
    notifyConfig,
    /** Notifies the saved temperature and humidity records. */
    htSavedData
}
