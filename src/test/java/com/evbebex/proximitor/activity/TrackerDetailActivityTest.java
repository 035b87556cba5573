/*
 * Robolectric tests for TrackerDetailActivity, the per-beacon screen reached by tapping a row in
 * MainActivity's tracker list. open runs that whole path for one MAC: a scan on the main screen, a
 * tap on the first row, and a detail screen built from the started intent whose own scan hears the
 * same advertisement. The tests then check distance, closeness, sensor panel and linked-asset
 * text. They also cover the refresh card and countdown bar, the not-found state, stopping mid-scan
 * and the compass pin.
 */
package com.evbebex.proximitor.activity;

import static com.evbebex.proximitor.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.evbebex.proximitor.Utils.CommonUtils;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackerDetailActivityTest {

    static final String MAC = "AA:BB:CC:DD:E5:01";

    @After
    public void tearDown() {
        stopScan();
    }

    /** Flags, then 0xFF00 service data (power at 1 m 0xC5 = -59 dBm in byte 5), 33 bytes in all. */
    static byte[] ranged() {
        byte[] r = new byte[33];
        // Only the 14 listed bytes are set and the other 19 stay zero. The 3 flag bytes, one
        // length byte and the 29 bytes it announces fill all 33.
        System.arraycopy(new byte[]{2, 1, 6, 29, 0x16, 0, -1, 100, 0, 0, 0, 0, (byte) 0xC5, 5}, 0, r, 0, 14);
        return r;
    }

    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        // Idling after the click runs anything it posted before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main list scans, its row for the beacon is tapped and the detail screen's first scan hears it. */
    static ActivityController<TrackerDetailActivity> open(String name, int rssi, byte[] record) {
        bluetoothOnWithPermissions();
        bindMokoService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        advertise(MAC, name, rssi, record);
        idleFor(4000);
        click(main.get().listTrackers.findViewHolderForAdapterPosition(0).itemView);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        ActivityController<TrackerDetailActivity> detail = Robolectric.buildActivity(TrackerDetailActivity.class, intent).setup();
        // The beacon is advertised again for the detail screen's own scan.
        advertise(MAC, name, rssi, record);
        idleFor(4500);
        return detail;
    }

    @Test
    public void rowTapShowsLinkedBeaconDistanceThenMapAndClose() {
        Map<String, Object> link = new HashMap<>();
        link.put("assetId", "A7");
        link.put("assetName", "Pallet 7");
        link.put("deviceSerialNumber", "TD-1");
        link.put("status", "0");
        // The Firestore link record for serial TD-1 is what must make the screen read Linked with
        // Pallet 7.
        FirebaseFirestore.getInstance().collection("linked").document("link-TD-1").set(link);

        TrackerDetailActivity d = open("TD-1", -59, ranged()).get();

        assertEquals("TD-1", text(d.mTvBleName));
        assertEquals("Linked with Pallet 7", text(d.mTvLinkedAsset));
        // RSSI -59 equals the -59 dBm power at 1 m in ranged(), so the distance comes out at
        // exactly 1.00 m.
        assertEquals("1.00 m", text(d.mTvProximeter));
        assertEquals("90.00%", text(d.mTvCloserDevicePercentage));
        assertTrue(TrackerDetailActivity.cardRefresh.isClickable());
        idleFor(100000);
        // The bar's progress is a private field read by reflection. After a long idle it must
        // stand at 9, with refresh disabled.
        assertEquals(9f, (float) ReflectionHelpers.getField(d.circularProgressBar, "progress"), 0.01);
        assertFalse(TrackerDetailActivity.cardRefresh.isClickable());

        click(d.imgTracker);
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("TD-1", map.getStringExtra("deviceName"));
        assertEquals("Pallet 7", map.getStringExtra("linkedWith"));
        click(d.findViewById(com.evbebex.proximitor.R.id.imgClose));
        assertTrue(d.isFinishing());
    }

    @Test
    public void thBeaconShowsPanelAndRssiClosenessUntilNotFound() {
        TrackerDetailActivity d = open("TD-2", -70, beaconX(0x70, 0, 10, 0x01, 0x6D, 0x01, 0xC8)).get();

        assertEquals(View.VISIBLE, d.additionalInfo.getVisibility());
        // 0x01 0x6D and 0x01 0xC8 read big-endian as 365 and 456, shown in tenths as 36.5℃ and
        // 45.6%.
        assertEquals("36.5℃", text(d.txtTemp));
        assertEquals("45.6%", text(d.txtHumidity));
        assertEquals("RSSI@0m:-70dBm", text(d.txtRssi));
        assertEquals("0.7 m", text(d.mTvProximeter));
        assertEquals("30%", text(d.mTvCloserDevicePercentage));

        click(TrackerDetailActivity.cardRefresh);
        assertFalse(TrackerDetailActivity.cardRefresh.isClickable());
        // Only another MAC is heard on the rescan, so the tracked beacon counts as lost and its
        // readings drop to zero.
        advertise("AA:BB:CC:DD:E5:02", "TD-other", -50, beaconX(0x70, 0, 10, 0, 0, 0, 0));
        idleFor(4500);
        assertEquals("Device not found", text(d.mTvBleName));
        assertEquals("0m", text(d.mTvProximeter));
        assertEquals("0%", text(d.mTvCloserDevicePercentage));
    }

    @Test
    public void scanEndingAfterStopQueuesNoRefresh() {
        ActivityController<TrackerDetailActivity> detail = open("TD-4", -60, beaconX(0x70, 0, 10, 0, 0, 0, 0));
        click(TrackerDetailActivity.cardRefresh);
        // The screen is stopped while its refresh scan is still running. Neither the end of that
        // scan nor a long idle after it may leave scanning on.
        detail.pause().stop();
        idleFor(4000);
        idleFor(100000);
        assertFalse(CommonUtils.isBleScanning);
    }

    @Test
    public void orientationTurnsCompassPin() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(orientation);
        TrackerDetailActivity d = open("TD-3", -60, beaconX(0x70, 0, 10, 0, 0, 0, 0)).get();

        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{89.6f, 0, 0}).build());

        // An azimuth of 89.6 must give an animation target of exactly -90 degrees, that is,
        // rounded to a whole degree and turned the opposite way.
        assertEquals(-90f, (float) ReflectionHelpers.getField(d.ll_compass_pin.getAnimation(), "mToDegrees"), 0);
    }
}
