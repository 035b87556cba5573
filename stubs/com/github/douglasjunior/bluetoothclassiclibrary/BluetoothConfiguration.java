// Stand-in for the Android-Bluetooth-Library's BluetoothConfiguration: the settings of a classic Bluetooth serial link.
package com.github.douglasjunior.bluetoothclassiclibrary;

import android.content.Context;

import java.util.UUID;

public class BluetoothConfiguration {
    public Context context;
    public Class<? extends BluetoothService> bluetoothServiceClass;
    public int bufferSize;
    public char characterDelimiter;
    public String deviceName;
    public boolean callListenersInMainThread;
    public UUID uuid;
}
