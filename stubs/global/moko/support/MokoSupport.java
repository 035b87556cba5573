// Stand-in for the beacon vendor's BLE SDK: scanning through Nordic's scanner and the link to one beacon.
package global.moko.support;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import global.moko.support.callback.MokoConnStateCallback;
import global.moko.support.callback.MokoScanDeviceCallback;
import global.moko.support.entity.DeviceInfo;
import global.moko.support.handler.MokoCharacteristicHandler;
import global.moko.support.log.LogModule;
import global.moko.support.task.OrderTask;
import global.moko.support.utils.MokoUtils;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * The beacon itself is not rebuilt: connDevice only remembers which beacon was asked for, and
 * the beacon's side (link up, replies, notifications) reaches the app through the callbacks.
 */
public class MokoSupport {
    private static final MokoSupport INSTANCE = new MokoSupport();

    /** The application context given to init, or null before it. */
    public Context context;
    private BluetoothAdapter mAdapter;
    private ScanCallback mScanCallback;
    private MokoScanDeviceCallback mScanDeviceCallback;
    private String mConnMac;
    private MokoConnStateCallback mConnStateCallback;

    public static MokoSupport getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpen() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void enableBluetooth() {
        mAdapter.enable();
    }

    /** Scans until stopScanDevice, a scan already running is stopped first. */
    public void startScanDevice(MokoScanDeviceCallback callback) {
        stopScanDevice();
        mScanDeviceCallback = callback;
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Nordic's scanner calls this on the main thread.
                DeviceInfo device = new DeviceInfo();
                device.name = result.getDevice().getName();
                byte[] record = null;
                if (result.getScanRecord() != null) {
                    record = result.getScanRecord().getBytes();
                    if (device.name == null) {
                        device.name = result.getScanRecord().getDeviceName();
                    }
                }
                device.mac = result.getDevice().getAddress();
                device.rssi = result.getRssi();
                device.scanRecord = MokoUtils.bytesToHexString(record);
                device.scanResult = result;
                callback.onScanDevice(device);
            }
        };
        callback.onStartScan();
        BluetoothLeScannerCompat.getScanner().startScan(mScanCallback);
    }

    public void stopScanDevice() {
        if (mScanCallback == null) {
            return;
        }
        BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
        mScanCallback = null;
        mScanDeviceCallback.onStopScan();
    }

    /**
     * Remembers the beacon and who hears about its link. Whoever plays the beacon fills
     * MokoCharacteristicHandler's map and calls callback.onConnectSuccess().
     */
    public void connDevice(Context context, String mac, MokoConnStateCallback callback) {
        LogModule.i("connDevice " + mac);
        mConnMac = mac;
        mConnStateCallback = callback;
    }

    /** True when a link to mac was asked for and not disconnected since. */
    public boolean isConnDevice(Context context, String mac) {
        return mac != null && mac.equals(mConnMac);
    }

    /** Forgets the beacon and its characteristics and reports onDisConnected, if one was asked for. */
    public void disConnectBle() {
        MokoConnStateCallback callback = mConnStateCallback;
        mConnMac = null;
        mConnStateCallback = null;
        MokoCharacteristicHandler.getInstance().mokoCharacteristicMap.clear();
        if (callback != null) {
            callback.onDisConnected();
        }
    }

    /** Logs each order, e.g. "sendOrder writeConfig ea11000000" or "sendOrder lockState read". */
    public void sendOrder(OrderTask... tasks) {
        for (OrderTask task : tasks) {
            LogModule.i("sendOrder " + task.orderType + " "
                    + (task.data == null ? "read" : MokoUtils.bytesToHexString(task.data)));
        }
    }
}
