/*
 * Robolectric test that MapActivity shows a beacon's last location only after the location service
 * has received a fix. A beacon is scanned through MainActivity, and the map first shows the
 * placeholder. The test then takes the LocationManagerService intent from the application's queue
 * of started services, creates that service, feeds the LocationManager a GPS fix and opens a new
 * map for the same beacon. map always passes the beacon name plus a fixed linkedWith of Crate 9,
 * and text reads a TextView by id.
 */
package com.evbebex.proximitor.activity;

import static com.evbebex.proximitor.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.location.LocationManagerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @After
    public void tearDown() {
        stopScan();
    }

    static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    static MapActivity map(String name) {
        return Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("deviceName", name).putExtra("linkedWith", "Crate 9")).setup().get();
    }

    @Test
    public void fixHeardByStartedServiceIsTheListedBeaconsLastLocation() {
        Application app = RuntimeEnvironment.getApplication();
        bluetoothOnWithPermissions();
        bindMokoService();
        Robolectric.buildActivity(MainActivity.class).setup();
        advertise("AA:BB:CC:DD:E9:01", "LM-9", -60, beaconX(0x70, 0, 10, 0, 0, 0, 0));
        idleFor(4000);
        assertEquals("No location known yet", text(map("LM-9"), R.id.txtLocation));

        Intent started = shadowOf(app).getNextStartedService();
        // Started services come out in start order, so intents for other services are skipped. A
        // null here would throw, so MainActivity must have started the location service.
        while (!LocationManagerService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(LocationManagerService.class, started).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(4.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling runs the delivered fix before the map is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();

        MapActivity map = map("LM-9");
        assertEquals("LM-9", text(map, R.id.txtDeviceName));
        assertEquals("Crate 9", text(map, R.id.txtLinkedWith));
        assertTrue(text(map, R.id.txtLocation).matches("Last seen at 52.5, 4.25 on \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
    }
}
