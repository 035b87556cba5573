/*
 * Robolectric test of RealmHelper against Realm's default instance. It saves beacons, looks up
 * linked records by serial number and uses the three delete calls. All steps run in one sequence,
 * so each step sees the rows left by the one before.
 */
package com.evbebex.proximitor.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evbebex.proximitor.bean.BeaconInfoRealm;
import com.evbebex.proximitor.bean.LinkedBeacon;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealmHelperTest {

    static BeaconInfoRealm beacon(String name, int rssi) {
        BeaconInfoRealm beacon = new BeaconInfoRealm();
        beacon.setName(name);
        beacon.setRssi(rssi);
        return beacon;
    }

    static LinkedBeacon link(String id, String serial, int status) {
        LinkedBeacon link = new LinkedBeacon();
        link.setLinkedId(id);
        link.setDeviceSerialNumber(serial);
        link.setAssetName(id + "-asset");
        link.setStatus(status);
        return link;
    }

    @Test
    public void storesFindsAndDeletesRows() {
        RealmHelper helper = new RealmHelper();
        helper.saveBeaconToDatabase(beacon("B1", -70));
        // Saving a second B1 must not add a row, since two names give two rows, and index 0 must
        // then hold the later RSSI of -50.
        helper.saveBeaconToDatabase(beacon("B1", -50));
        helper.saveBeaconToDatabase(beacon("B2", -60));
        assertEquals(2, helper.fetchScannedBeacons().size());
        assertEquals(-50, helper.fetchScannedBeacons().get(0).getRssi());

        Realm.getDefaultInstance().insertOrUpdate(link("L1", "S1", 2));
        Realm.getDefaultInstance().insertOrUpdate(link("L2", "S1", 1));
        // Two links share S1, and the lookup must return L2 with status 1 rather than L1 with
        // status 2.
        LinkedBeacon found = helper.getAssetNameFromSerialNumber("S1");
        assertEquals("L2-asset", found.getAssetName());
        helper.deleteRecordFromLinkedTable(found);
        // L1 still carries S1 but has status 2, yet the lookup gives null, so that record does not
        // count as a match.
        assertNull(helper.getAssetNameFromSerialNumber("S1"));

        helper.deleteSavedBeaconData();
        assertEquals(0, helper.fetchScannedBeacons().size());
        Realm.getDefaultInstance().insertOrUpdate(link("L3", "S3", 0));
        helper.deleteAll();
        assertNull(helper.getAssetNameFromSerialNumber("S3"));
    }
}
