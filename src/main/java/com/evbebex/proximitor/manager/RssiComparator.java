/*
 * Compares beacons only by their rssi field; equal readings return 0, so a stable sort keeps their
 * earlier order.
 */
package com.evbebex.proximitor.manager;

import com.evbebex.proximitor.bean.BeaconInfo;

import java.util.Comparator;

// Orders beacons by signal strength, strongest first
public class RssiComparator implements Comparator<BeaconInfo> {
    @Override
    public int compare(BeaconInfo lhs, BeaconInfo rhs) {
        // With rssi -50 against -70 this returns -1, so -50 sorts ahead.
        if (lhs.rssi > rhs.rssi) {
            return -1;
        }
        if (lhs.rssi < rhs.rssi) {
            return 1;
        }
        return 0;
    }
}
