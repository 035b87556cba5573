// Stand-in for the Android-Bluetooth-Library's BluetoothService: keeps the configuration and the configured service; no device link is made.
package com.github.douglasjunior.bluetoothclassiclibrary;

public abstract class BluetoothService {

    private static BluetoothService defaultInstance;
    private final BluetoothConfiguration configuration;

    protected BluetoothService(BluetoothConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Creates the configured bluetoothServiceClass through its (BluetoothConfiguration) constructor. */
    public static void init(BluetoothConfiguration configuration) {
        try {
            defaultInstance = configuration.bluetoothServiceClass
                    .getConstructor(BluetoothConfiguration.class).newInstance(configuration);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The service made by init, or null before it. */
    public static BluetoothService getDefaultInstance() {
        return defaultInstance;
    }

    public BluetoothConfiguration getConfiguration() {
        return configuration;
    }
}
