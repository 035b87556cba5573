/*
 * Robolectric tests for TrackerHistoryActivity, the list of beacons stored during scans. The first
 * test scans three beacons through MainActivity, opens history from the main screen's history
 * icon, and checks the stored rows and the map intent for a tapped row. The second checks which
 * text getAssetName picks. Link records, scanning and row text come from MainActivityScanTest
 * helpers, and its teardown is reused here.
 */
package com.evbebex.proximitor.activity;

import static com.evbebex.proximitor.TestHost.advertise;
import static com.evbebex.proximitor.TestHost.beaconX;
import static com.evbebex.proximitor.TestHost.idleFor;
import static com.evbebex.proximitor.activity.MainActivityScanTest.TH;
import static com.evbebex.proximitor.activity.MainActivityScanTest.link;
import static com.evbebex.proximitor.activity.MainActivityScanTest.rows;
import static com.evbebex.proximitor.activity.MainActivityScanTest.scanning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.bean.BeaconInfoRealm;
import com.evbebex.proximitor.realm.RealmHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerHistoryActivityTest {

    @After
    public void tearDown() {
        new MainActivityScanTest().tearDown();
    }

    @Test
    public void historyListsStoredBeaconsAndOpensTheirMap() {
        link("t4-link-h", "T4-H1", "Crane", 0);
        idleFor(0);
        // Screens of earlier tests still listen to "linked" and stored their beacons just now.
        new RealmHelper().deleteSavedBeaconData();
        MainActivity main = scanning();
        advertise("AA:BB:CC:00:04:21", "T4-H1", -61, beaconX(TH));
        advertise("AA:BB:CC:00:04:22", "T4-H2", -62, beaconX(TH));
        // A beacon with an empty name is not stored, and the named ones still are.
        advertise("AA:BB:CC:00:04:23", "", -20, beaconX(TH));
        idleFor(4000);
        main.findViewById(R.id.imgHistory).performClick();
        TrackerHistoryActivity history = Robolectric.buildActivity(TrackerHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The expected text lists T4-H1 with its linked asset Crane, then T4-H2 with an empty
        // asset. Each row carries the RSSI it advertised and a time matched only by its shape.
        String time = "\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d\\|\n";
        String rows = rows(history.listTrackers);
        // rows is passed as the message so a failure prints the actual list.
        assertTrue(rows, rows.matches("T4-H1\\|Crane\\|RSSI: -61 dBm\\|" + time + "T4-H2\\|\\|RSSI: -62 dBm\\|" + time));

        // Tapping the first row must send that beacon's name and asset to MapActivity.
        history.listTrackers.getChildAt(0).performClick();
        Intent map = shadowOf(history).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("T4-H1", map.getStringExtra("deviceName"));
        assertEquals("Crane", map.getStringExtra("linkedWith"));
        history.findViewById(R.id.imgClose).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void assetIsItsNameElseItsIdCutToEight() {
        BeaconInfoRealm beacon = new BeaconInfoRealm();
        assertEquals("", TrackerHistoryActivity.getAssetName(beacon));
        beacon.setAssetId("0123456789ab");
        // With only an asset id set, the id is cut to its first 8 characters. A name set
        // afterwards wins over the id.
        assertEquals("01234567", TrackerHistoryActivity.getAssetName(beacon));
        beacon.setAssetName("Pump");
        assertEquals("Pump", TrackerHistoryActivity.getAssetName(beacon));
    }
}
