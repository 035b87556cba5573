// Stand-in for the beacon vendor's BLE SDK: how the link to a beacon reports its state.
package global.moko.support.callback;

public interface MokoConnStateCallback {
    /** The link is up and the beacon's characteristics are known. */
    void onConnectSuccess();

    void onDisConnected();
}
