/*
 * Drives MainActivity's Records button against a bound MokoService that the test plays as the
 * beacon. It calls the service's connect and order-result hooks itself, then reads the last
 * MokoSupport log line to see which order the app sent next. setUp lists one named BeaconX beacon
 * and lets its 4 s scan end. The tests walk the lock-state read, the unlock challenge and its
 * reply, and when a connection is made, kept or dropped. tearDown stops the scan and disconnects,
 * because MokoSupport keeps its state between tests.
 */
package com.evbebex.proximitor.activity;

import static com.evbebex.proximitor.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.service.MokoService;

import global.moko.support.MokoSupport;
import global.moko.support.entity.OrderType;
import global.moko.support.handler.MokoCharacteristicHandler;
import global.moko.support.task.OrderTaskResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ConnectUnlockTest {
    static final String MAC = "AA:BB:CC:DD:EE:06";
    MokoService beacon;
    MainActivity main;

    @Before
    public void setUp() {
        bluetoothOnWithPermissions();
        beacon = bindMokoService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advertise(MAC, "BXP-6", -60, beaconX(0x70, 0, 10, 0x01, 0x6D, 0x01, 0xC8));
        idleFor(4000);
    }

    @After
    public void tearDown() {
        stopScan();
        // Without this the next test would start already connected and connected() checks would be
        // misleading.
        MokoSupport.getInstance().disConnectBle();
    }

    void records() {
        // Clearing the log first makes lastOrder report only what this click caused.
        ShadowLog.clear();
        main.listTrackers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRecords).performClick();
    }

    boolean connected() {
        return MokoSupport.getInstance().isConnDevice(main, MAC);
    }

    /** The link comes up; the beacon offers deviceType or not. */
    void discover(boolean deviceType) {
        // The map entry stands for the beacon exposing that characteristic; as connectRules shows,
        // without it the app drops the link and sends no order.
        if (deviceType) MokoCharacteristicHandler.getInstance().mokoCharacteristicMap.put(OrderType.deviceType, UUID.randomUUID());
        beacon.onConnectSuccess();
        // A full second of looper time lets any delayed work after discovery run before the test
        // reads the sent order.
        idleFor(1000);
    }

    void reply(OrderType type, int responseType, int... b) {
        byte[] v = new byte[b.length];
        // Each int is narrowed to a byte, so values above 127 wrap, e.g. 200 becomes -56.
        for (int i = 0; i < b.length; i++) v[i] = (byte) b[i];
        beacon.onOrderResult(new OrderTaskResponse(type, responseType, v));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String lastOrder() {
        // Throws if nothing was logged under the MokoSupport tag since the last clear.
        return ShadowLog.getLogsForTag("MokoSupport").get(ShadowLog.getLogsForTag("MokoSupport").size() - 1).msg;
    }

    /** Locked beacon: reconnected 2 s later (Timer thread), challenge answered with the stored password. */
    void lockedThenChallenged() throws InterruptedException {
        records();
        discover(true);
        assertEquals("sendOrder lockState read", lastOrder());
        // A lockState value of 0 means locked: the app disconnects at once and toasts, then
        // reconnects on its own.
        reply(OrderType.lockState, 0, 0);
        assertFalse(connected());
        assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
        // The reconnect comes from a Timer thread, not the looper, so this waits real time: at
        // most 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !connected(); i++) Thread.sleep(100);
        // Runs what the Timer thread posted to the main looper before discovery is simulated
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        discover(true);
        assertEquals("sendOrder unLock read", lastOrder());
        reply(OrderType.unLock, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
        // AES-128/ECB of the challenge, key "Moko4321" zero-padded (checked with openssl)
        assertEquals("sendOrder unLock 72d0d29ad25abc25fce21558f6781d5b", lastOrder());
        // Status 1 to the unlock write makes the app read lockState again to confirm.
        reply(OrderType.unLock, 1);
        assertEquals("sendOrder lockState read", lastOrder());
    }

    @Test
    public void lockedBeaconIsUnlockedAndItsRecordsOpen() throws Exception {
        lockedThenChallenged();
        // A lockState of 1 after the challenge counts as unlocked, so the records screen opens and
        // receives the password used and the beacon's name.
        reply(OrderType.lockState, 0, 1);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadedRecordsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Moko4321", next.getStringExtra("EXTRA_KEY_PASSWORD"));
        UploadedRecordsListActivity records = Robolectric.buildActivity(UploadedRecordsListActivity.class, next).setup().get();
        assertEquals("BXP-6", records.txtBeaconName.getText().toString());
    }

    @Test
    public void lockedAgainAfterChallengeIsPasswordError() throws Exception {
        lockedThenChallenged();
        // Still locked after a correct-looking challenge reply: the app reports a password error,
        // drops the link and opens nothing.
        reply(OrderType.lockState, 0, 0);

        assertTrue(ShadowToast.showedToast("Password error"));
        assertFalse(connected());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nextLockedBeaconIsUnlockedAfterALinkDrop() throws Exception {
        lockedThenChallenged();
        // Value 2 also counts as open; the link is then dropped, and the next beacon session
        // starts locked.
        reply(OrderType.lockState, 0, 2);
        MokoSupport.getInstance().disConnectBle();
        records();
        discover(true);
        reply(OrderType.lockState, 0, 0);
        for (int i = 0; i < 50 && !connected(); i++) Thread.sleep(100);
        // A fresh lock in a new session must lead to a reconnect, not to the password error meant
        // for a failed challenge.
        assertFalse(ShadowToast.showedToast("Password error"));
        assertTrue(connected());
    }

    @Test
    public void connectRules() {
        // A click on the Scan card starts a scan, and a Records click during it must not connect.
        main.cardScan.performClick();
        records();
        assertFalse("no connect while scanning", connected());

        idleFor(4000);
        records();
        assertTrue(connected());
        // Connected but never discovered: after 15 s the app gives up with a toast and
        // disconnects.
        idleFor(15000);
        assertTrue(ShadowToast.showedToast("Can't connect to the beacon"));
        assertFalse(connected());

        records();
        discover(false);
        assertFalse(connected());
        // The last log line is still the connect, showing no order was sent before the app dropped
        // the link.
        assertEquals("connDevice " + MAC, lastOrder());

        records();
        discover(true);
        // lockState 2 opens the records screen directly, without a challenge.
        reply(OrderType.lockState, 0, 2);
        assertEquals(UploadedRecordsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
