package com.evbebex.proximitor.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evbebex.proximitor.Utils.CommonUtils;

/**
 * Base of the app's screens: the shared progress dialog, and the "BLUETOOTH" broadcast sent when
 * Bluetooth is turned on or off ("isOn") or connectivity changes ("isInternetOn").
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Whether the phone has a network connection, kept up to date while the screen is started.
     */
    public boolean isInternetIsConnected;

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent state = new Intent("BLUETOOTH");
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Only the end of a change is reported; turning on or off is still in progress.
                if (blueState != BluetoothAdapter.STATE_ON && blueState != BluetoothAdapter.STATE_OFF) {
                    return;
                }
                state.putExtra("isOn", blueState == BluetoothAdapter.STATE_ON);
            } else {
                isInternetIsConnected = CommonUtils.isInternetReachable(context);
                state.putExtra("isInternetOn", isInternetIsConnected);
            }
            sendBroadcast(state);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInternetIsConnected = CommonUtils.isInternetReachable(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(stateReceiver);
    }

    /**
     * Shows the shared "please wait" dialog on this screen, unless one is already showing.
     */
    public void showProgressDialog() {
        if (CommonUtils.progressDialog == null || !CommonUtils.progressDialog.isShowing()) {
            CommonUtils.createProgressDialog(this);
        }
        CommonUtils.showProgressDialog();
    }

    public void hideProgressDialog() {
        CommonUtils.hideProgressDialog();
    }
}
