package com.evbebex.proximitor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.os.Looper;

import com.evbebex.proximitor.service.MokoService;

import global.moko.support.MokoSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The host's and the air's part in tests: Bluetooth, permissions, the bound MokoService, and BLE
 * advertisements handed to the phone's scanner.
 */
public final class TestHost {

    private TestHost() {
    }

    /** The phone's Bluetooth on and the permissions the app asks for granted. */
    public static void bluetoothOnWithPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /** Creates MokoService as the host does and answers bindService with it. */
    public static MokoService bindMokoService() {
        Application app = RuntimeEnvironment.getApplication();
        MokoService service = Robolectric.buildService(MokoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MokoService.class), service.onBind(null));
        return service;
    }

    /** One advertisement heard by every running scan; a null name leaves the device unnamed. */
    public static void advertise(String mac, String name, int rssi, byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, System.nanoTime());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A record with the flags and the BeaconX (0xFEAB) service data given. */
    public static byte[] beaconX(int... serviceData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6}, 0, 3);
        out.write(serviceData.length + 3);
        out.write(new byte[]{0x16, (byte) 0xAB, (byte) 0xFE}, 0, 3);
        for (int b : serviceData) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /** A record with only the flags, as a device that is not a Moko beacon sends. */
    public static byte[] plainDevice() {
        return new byte[]{2, 1, 6};
    }

    /** Lets the main looper run for that long, e.g. the 4 s of a scan. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Nordic's scanner and MokoSupport are static singletons: stop the scan between tests. Then the
     * main looper runs, so ButterKnife's click guard is reset before the next test clicks.
     */
    public static void stopScan() {
        MokoSupport.getInstance().stopScanDevice();
        idleFor(0);
    }
}
