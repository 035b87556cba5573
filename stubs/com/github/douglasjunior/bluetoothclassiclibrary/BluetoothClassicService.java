// Stand-in for the Android-Bluetooth-Library's BluetoothClassicService: the classic (RFCOMM) service kind.
package com.github.douglasjunior.bluetoothclassiclibrary;

public class BluetoothClassicService extends BluetoothService {

    public BluetoothClassicService(BluetoothConfiguration configuration) {
        super(configuration);
    }
}
