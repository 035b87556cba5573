/*
 * Exercises MainActivity's scan list and its status banner with advertisements injected through
 * TestHost. It checks which devices are listed and in what order, when the Scan card is greyed
 * out, and the automatic rescan. It also checks asset names joined from the Firestore "linked"
 * collection and how stop, resume and destroy affect scanning and link updates. The banner is
 * driven by Bluetooth and connectivity broadcasts. Rows are read by laying out the RecyclerView at
 * a fixed size; link documents are written to the default Firestore instance.
 */
package com.evbebex.proximitor.activity;

import static com.evbebex.proximitor.TestHost.advertise;
import static com.evbebex.proximitor.TestHost.beaconX;
import static com.evbebex.proximitor.TestHost.bindMokoService;
import static com.evbebex.proximitor.TestHost.bluetoothOnWithPermissions;
import static com.evbebex.proximitor.TestHost.idleFor;
import static com.evbebex.proximitor.TestHost.plainDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.TestHost;
import com.evbebex.proximitor.Utils.AppConstants;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.Utils.MokoUtils;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityScanTest {

    /**
     * The one BeaconX service-data payload used for every Moko beacon here; the rows read back
     * show only name, asset, RSSI and time, so its content does not change what is listed.
     */
    static final int[] TH = {0x70, 0, 10, 0x01, 0x6D, 0x01, 0xC8};

    @After
    public void tearDown() {
        TestHost.stopScan();
    }

    /**
     * Bluetooth and the bound service must be ready before the activity is built, because its
     * setup starts a scan at once, which is why the card is grey right after.
     */
    static MainActivity scanning() {
        bluetoothOnWithPermissions();
        bindMokoService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The visible texts of each row, "|"-separated, one row a line. */
    static String rows(RecyclerView list) {
        // The list is measured and laid out at exactly 1000 × 3000 px so the RecyclerView creates
        // its row views; without layout getChildCount is 0, and only rows that fit in 3000 px are
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.txtName, R.id.txtAsset, R.id.txtRssi, R.id.txtTime}) {
                TextView t = list.getChildAt(i).findViewById(id);
                // Only visible fields are appended, so a hidden asset or time leaves no empty
                // cell; e.g. a row with no asset reads "T4-NEAR|RSSI: -9 dBm|".
                if (t.getVisibility() == View.VISIBLE) s.append(t.getText()).append('|');
            }
            s.append('\n');
        }
        return s.toString();
    }

    static void link(String id, String serial, String asset, int status) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("assetId", id + "-asset");
        doc.put("assetName", asset);
        doc.put("deviceSerialNumber", serial);
        doc.put("status", status);
        // The write's result is not awaited here; each caller idles the looper or builds the
        // screen afterwards.
        FirebaseFirestore.getInstance().collection("linked").document(id).set(doc);
    }

    static boolean grey(MainActivity main) {
        // Grey means a scan is running: the card is not clickable and has the grey background, and
        // both must hold.
        return !main.cardScan.isClickable() && main.cardScan.getCardBackgroundColor().getDefaultColor() == ContextCompat.getColor(main, R.color.grey);
    }

    @Test
    public void scanListsNamedMokoBeaconsStrongestFirstAndRescans() {
        MainActivity main = scanning();
        assertTrue(grey(main));
        advertise("AA:BB:CC:00:04:01", "T4-FAR", -100, beaconX(TH));
        advertise("AA:BB:CC:00:04:02", "T4-NEAR", -9, beaconX(TH));
        advertise("AA:BB:CC:00:04:03", "T4-MID", -59, beaconX(TH));
        // A Moko frame from an unnamed device, which must not be listed.
        advertise("AA:BB:CC:00:04:04", null, -20, beaconX(TH));
        advertise("AA:BB:CC:00:04:05", "T4-PHONE", -30, plainDevice());
        // An Eddystone frame whose length runs past the record is not taken for a Moko beacon.
        advertise("AA:BB:CC:00:04:06", "T4-CUT", -40, MokoUtils.hex2bytes("0201060303AAFE1516AAFE00C5"));
        idleFor(4000);
        // Only named BeaconX devices are listed, by RSSI from strongest: -9, -59, -100. The
        // unnamed beacon, the flags-only device and the cut Eddystone frame are all left out.
        assertEquals("T4-NEAR|RSSI: -9 dBm|\nT4-MID|RSSI: -59 dBm|\nT4-FAR|RSSI: -100 dBm|\n", rows(main.listTrackers));
        assertFalse(grey(main));

        // "Show other devices" on: the Scan card scans again and lists the phone too.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean(AppConstants.isOtherDeviceEnable, true).commit();
        main.findViewById(R.id.cardScan).performClick();
        assertTrue(grey(main));
        advertise("AA:BB:CC:00:04:05", "T4-PHONE", -30, plainDevice());
        advertise("AA:BB:CC:00:04:04", null, -20, plainDevice());
        idleFor(4000);
        // The new scan replaces the list: the earlier beacons were not heard again and are gone,
        // the named plain device is listed, and the unnamed one is still left out.
        assertEquals("T4-PHONE|RSSI: -30 dBm|\n", rows(main.listTrackers));

        // The next scan starts by itself 100 s after the result.
        idleFor(MainActivity.AUTO_SCAN_PERIOD - 100);
        assertFalse(grey(main));
        idleFor(100);
        assertTrue(grey(main));
    }

    @Test
    public void linkedSerialsBelowStatusTwoShowTheirAsset() {
        link("t4-link-1", "T4-L1", "Pump", 1);
        link("t4-link-2", "T4-L2", "Fan", 2);
        MainActivity main = scanning();
        advertise("AA:BB:CC:00:04:11", "T4-L1", -50, beaconX(TH));
        advertise("AA:BB:CC:00:04:12", "T4-L2", -60, beaconX(TH));
        idleFor(4000);
        // Status 1 shows the asset name Pump, while status 2 leaves T4-L2 without one.
        assertEquals("T4-L1|Pump|RSSI: -50 dBm|\nT4-L2|RSSI: -60 dBm|\n", rows(main.listTrackers));

        // A link that changes while the list is shown is applied at once.
        link("t4-link-2", "T4-L2", "Fan", 0);
        // Lets the update from the changed document reach the screen; with status 0 the row now
        // shows Fan.
        idleFor(0);
        assertEquals("T4-L1|Pump|RSSI: -50 dBm|\nT4-L2|Fan|RSSI: -60 dBm|\n", rows(main.listTrackers));
    }

    @Test
    public void stoppedScreenRescansOnlyAfterResumeAndDestroyedOneStopsFollowingLinks() {
        bluetoothOnWithPermissions();
        bindMokoService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        // The scan ends after onStop.
        idleFor(4000);
        // Neither the end of the running scan nor a full rescan period starts a new scan while the
        // screen is stopped.
        idleFor(MainActivity.AUTO_SCAN_PERIOD);
        assertFalse(CommonUtils.isBleScanning);
        main.restart().resume();
        // Resuming starts a scan at once, with no looper idle needed.
        assertTrue(CommonUtils.isBleScanning);

        advertise("AA:BB:CC:00:04:31", "T4-D", -50, beaconX(TH));
        idleFor(4000);
        // The adapter is static, so the listed BeaconInfo can be kept after the screen is
        // destroyed.
        BeaconInfo found = MainActivity.beaconListAdapter.getItems().get(0);
        main.pause().stop().destroy();
        link("t4-link-d", "T4-D", "Door", 0);
        idleFor(0);
        // Once the screen is destroyed, a new link no longer sets an asset name on the item it
        // listed.
        assertNull(found.getAssetName());
    }

    @Test
    public void bannerShowsWhatIsOffUntilClosed() {
        // Bluetooth off before the screen is built, with no permissions granted and no service
        // bound, so the banner shows from the start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.llBleMessage.getVisibility());
        assertEquals(View.VISIBLE, main.cardBleMessage.getVisibility());

        bluetooth(true);
        assertEquals(View.GONE, main.llBleMessage.getVisibility());
        bluetooth(false);
        assertEquals(View.VISIBLE, main.llBleMessage.getVisibility());
        assertEquals(View.VISIBLE, main.cardBleMessage.getVisibility());
        // The internet card stays hidden while a network is active, so only the Bluetooth part of
        // the banner shows.
        assertEquals(View.GONE, main.cardInternetMessage.getVisibility());

        // Internet lost: Bluetooth coming back does not hide the banner.
        Application app = RuntimeEnvironment.getApplication();
        // Removing the active network and sending CONNECTIVITY_ACTION is how the screen learns the
        // internet is gone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        bluetooth(true);
        assertEquals(View.VISIBLE, main.llBleMessage.getVisibility());
        assertEquals(View.GONE, main.cardBleMessage.getVisibility());
        assertEquals(View.VISIBLE, main.cardInternetMessage.getVisibility());

        // The close button hides the whole banner even while the internet is still lost.
        main.findViewById(R.id.img_close_ble).performClick();
        assertEquals(View.GONE, main.llBleMessage.getVisibility());
    }

    /** The phone's Bluetooth turned on or off, with the broadcast the phone sends. */
    static void bluetooth(boolean on) {
        // The adapter is switched first, so a receiver that reads the adapter's state sees the
        // same value as the broadcast's extra; idleFor(0) then runs the receiver on the main
        // looper.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idleFor(0);
    }
}
