/*
 * Runs a timed BLE scan through MokoSupport and turns the advertisements into a list of BeaconInfo
 * with one entry per MAC. startScanForBle clears earlier results and starts scanning with this
 * object as the callback. onStartScan and onStopScan bracket the scan and copy its state into
 * CommonUtils.isBleScanning, while onScanDevice parses each device. Results go out from
 * onStopScan, both to the static CommonUtils.bleUpdateListener and to the listener given to the
 * constructor.
 */
package com.evbebex.proximitor.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.Utils.AppConstants;
import com.evbebex.proximitor.Utils.BeaconXInfoParseableImpl;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.Utils.MokoUtils;
import com.evbebex.proximitor.activity.MainActivity;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.listener.BleUpdateListener;

import global.moko.support.MokoSupport;
import global.moko.support.callback.MokoScanDeviceCallback;
import global.moko.support.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BleScanHelper implements MokoScanDeviceCallback {
BeaconXInfoParseableImpl mBeaconInfoParseable = new BeaconXInfoParseableImpl();
    /**
     * Keyed by MAC. The first parsed entry for an address is kept for the rest of the scan, so
     * later advertisements from it do not update its rssi.
     */
    private HashMap<String, BeaconInfo> mBeaconMap = new HashMap<>();
    private ArrayList<BeaconInfo> mBeaconInfosFound = new ArrayList<>();
    private boolean isScanning = false;
    Context mContext;
BleUpdateListener mBleUpdateListener ;
    SharedPreferences preferences;

    public BleScanHelper(Context mContext, BleUpdateListener mBleUpdateListener ) {
        this.mContext = mContext;
        this.mBleUpdateListener = mBleUpdateListener;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void startScanForBle() {
        // isScanning is set only by the onStartScan callback and cleared by onStopScan, so this
        // guard depends on the library reporting those events.
        if (isScanning) {
            return;
        }
        mBeaconMap.clear();
        if (MokoSupport.getInstance().isBluetoothOpen()) {
            // A new list rather than clear(), so a list already handed to listeners by an earlier
            // scan is not emptied by this one.
            mBeaconInfosFound = new ArrayList<>();

            MokoUtils.startScanDevice(this);
            // The scan is stopped after SCAN_STOP_PERIOD (4 seconds). The Handler has no Looper
            // argument, so it must be created on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MokoSupport.getInstance().stopScanDevice();
                }
            }, MainActivity.SCAN_STOP_PERIOD);
        } else {
            Toast.makeText(mContext, R.string.alert_enable_bluetooth, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartScan() {
        isScanning = true;
        CommonUtils.isBleScanning = true;
    }

    @Override
    public void onScanDevice(DeviceInfo device) {
        BeaconInfo bInfo = mBeaconInfoParseable.parseDeviceInfo(device);
        if (bInfo == null) return;
        if (!mBeaconMap.containsKey(bInfo.mac)) {
            if (bInfo.name == null) return;

            // Non-Moko devices are only listed when enabled in the preferences
            if (preferences.getBoolean(AppConstants.isOtherDeviceEnable, false)) {
                mBeaconMap.put(bInfo.mac, bInfo);
                updateDevices();

            } else {
                if (bInfo.isMokoBLE) {
                    mBeaconMap.put(bInfo.mac, bInfo);
                    updateDevices();

                }
            }
        }
    }

    @Override
    public void onStopScan() {
        isScanning = false;
        // The list comes from HashMap values in no set order, so it is sorted here. Both listeners
        // then receive the same list instance.
        CommonUtils.sortDevicesByRssiValue(mBeaconInfosFound);
        CommonUtils.bleUpdateListener.updateBle(mBeaconInfosFound);
        mBleUpdateListener.updateBle(mBeaconInfosFound);
        CommonUtils.isBleScanning = false;

    }


    private void updateDevices() {
        // Rebuilt from the map after every accepted device, so the list matches exactly the
        // entries kept so far.
        mBeaconInfosFound.clear();
        mBeaconInfosFound.addAll(mBeaconMap.values());
    }

}
