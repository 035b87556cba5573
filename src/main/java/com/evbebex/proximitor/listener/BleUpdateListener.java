package com.evbebex.proximitor.listener;

import com.evbebex.proximitor.bean.BeaconInfo;

import java.util.ArrayList;

/**
 * Receives the beacons found by a scan once the scan stops.
 */
public interface BleUpdateListener {

    void updateBle(ArrayList<BeaconInfo> lst);
}
