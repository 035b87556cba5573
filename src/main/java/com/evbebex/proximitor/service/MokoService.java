package com.evbebex.proximitor.service;

import android.app.Service;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import global.moko.support.MokoSupport;
import global.moko.support.callback.MokoConnStateCallback;
import global.moko.support.callback.MokoOrderTaskCallback;
import global.moko.support.entity.ConfigKeyEnum;
import global.moko.support.entity.OrderType;
import global.moko.support.task.OrderTask;
import global.moko.support.task.OrderTaskResponse;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the orders for the connected beacon and turns the SDK's callbacks into the
 * com.moko.beaconxpro.ACTION_* broadcasts the screens listen to.
 */
public class MokoService extends Service implements MokoConnStateCallback, MokoOrderTaskCallback {

    /** Runs on the main thread; the screens post their delayed orders here. */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MokoService getService() {
            return MokoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void connectBluetoothDevice(String mac) {
        MokoSupport.getInstance().connDevice(this, mac, this);
    }

    @Override
    public void onConnectSuccess() {
        sendBroadcast(new Intent("com.moko.beaconxpro.ACTION_DISCOVER_SUCCESS"));
    }

    @Override
    public void onDisConnected() {
        sendBroadcast(new Intent("com.moko.beaconxpro.ACTION_CONN_STATUS_DISCONNECTED"));
    }

    @Override
    public void onOrderResult(OrderTaskResponse response) {
        Intent intent = new Intent("com.moko.beaconxpro.ACTION_ORDER_RESULT");
        intent.putExtra("EXTRA_KEY_RESPONSE_ORDER_TASK", response);
        sendBroadcast(intent);
    }

    @Override
    public void onOrderTimeout(OrderTaskResponse response) {
        Intent intent = new Intent("com.moko.beaconxpro.ACTION_ORDER_TIMEOUT");
        intent.putExtra("EXTRA_KEY_RESPONSE_ORDER_TASK", response);
        sendBroadcast(intent);
    }

    @Override
    public void onOrderFinish() {
        sendBroadcast(new Intent("com.moko.beaconxpro.ACTION_ORDER_FINISH"));
    }

    @Override
    public void onCurrentDataChanged(OrderType type, byte[] value) {
        Intent intent = new Intent("com.moko.beaconxpro.ACTION_CURRENT_DATA");
        intent.putExtra("EXTRA_KEY_CURRENT_DATA_TYPE", type);
        intent.putExtra("EXTRA_KEY_RESPONSE_VALUE", value);
        sendBroadcast(intent);
    }

    public OrderTask getLockState() {
        return new OrderTask(OrderType.lockState, this, null);
    }

    /** Reads the 16-byte challenge that setUnLock answers. */
    public OrderTask getUnLock() {
        return new OrderTask(OrderType.unLock, this, null);
    }

    /**
     * Answers the challenge: it is AES-encrypted (ECB, no padding) with the password's bytes,
     * zero-padded to 16, as the key.
     */
    public OrderTask setUnLock(String password, byte[] challenge) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(password.getBytes(), 16), "AES"));
            return new OrderTask(OrderType.unLock, this, cipher.doFinal(challenge));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns on the notifications that carry the replies to config orders. */
    public OrderTask setConfigNotify() {
        return new OrderTask(OrderType.notifyConfig, this, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public OrderTask setSavedTHNotifyOpen() {
        return new OrderTask(OrderType.htSavedData, this, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public OrderTask setSavedTHNotifyClose() {
        return new OrderTask(OrderType.htSavedData, this, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public OrderTask getConnectable() {
        return configOrder(ConfigKeyEnum.GET_CONNECTABLE);
    }

    public OrderTask getDeviceTime() {
        return configOrder(ConfigKeyEnum.GET_DEVICE_TIME);
    }

    public OrderTask getTHPeriod() {
        return configOrder(ConfigKeyEnum.GET_TH_PERIOD);
    }

    /** The year counts from 2000 and the month from 1. */
    public OrderTask setDeviceTime(int yearMinus2000, int month, int day, int hour, int minute, int second) {
        return configOrder(ConfigKeyEnum.SET_DEVICE_TIME, yearMinus2000, month, day, hour, minute, second);
    }

    /** Deletes the saved T&H records on the beacon. */
    public OrderTask setTHEmpty() {
        return configOrder(ConfigKeyEnum.SET_TH_EMPTY);
    }

    /**
     * A config order: header 0xEA, the key, 0, the data length, then the data, one byte each.
     */
    private OrderTask configOrder(ConfigKeyEnum key, int... data) {
        byte[] bytes = new byte[4 + data.length];
        bytes[0] = (byte) 0xEA;
        bytes[1] = (byte) key.configKey;
        bytes[3] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            bytes[4 + i] = (byte) data[i];
        }
        return new OrderTask(OrderType.writeConfig, this, bytes);
    }
}
