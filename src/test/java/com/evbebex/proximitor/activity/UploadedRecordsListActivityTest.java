/*
 * Robolectric tests for UploadedRecordsListActivity, which lists readings saved on a connected
 * beacon and uploads them. setUp clears the static record list, binds MokoService, puts the beacon
 * in the static mSelectedBeaconX, connects and opens the screen through start. Beacon traffic is
 * faked by calling MokoService callbacks directly: reply feeds a writeConfig response and notify
 * feeds a data change, and both idle the main looper. Orders sent to the beacon are read back from
 * the MokoSupport log. For that reason setUp clears the log just before the screen is built, and
 * orders() clears it after each read.
 */
package com.evbebex.proximitor.activity;

import static com.evbebex.proximitor.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbebex.proximitor.R;
import com.evbebex.proximitor.Utils.CommonUtils;
import com.evbebex.proximitor.bean.BeaconInfo;
import com.evbebex.proximitor.service.MokoService;
import com.google.firebase.firestore.FirebaseFirestore;

import global.moko.support.MokoSupport;
import global.moko.support.entity.OrderType;
import global.moko.support.task.OrderTaskResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadedRecordsListActivityTest {
    static final String MAC = "AA:BB:CC:DD:EE:07";
    MokoService beacon;
    UploadedRecordsListActivity act;

    @Before
    public void setUp() {
        // temperatureData is static and would otherwise keep rows from an earlier test.
        UploadedRecordsListActivity.temperatureData.clear();
        bluetoothOnWithPermissions();
        beacon = bindMokoService();
        BeaconInfo b = new BeaconInfo();
        b.name = "BXP-7";
        b.assetName = "Fridge";
        b.mac = MAC;
        UploadedRecordsListActivity.mSelectedBeaconX = b;
        beacon.connectBluetoothDevice(MAC);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        UploadedRecordsListActivity.start(main);
        ShadowLog.clear();
        act = Robolectric.buildActivity(UploadedRecordsListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        // Disconnecting after each test keeps a connection from carrying into the next one.
        MokoSupport.getInstance().disConnectBle();
    }

    static byte[] bytes(int... b) {
        byte[] v = new byte[b.length];
        // The cast keeps the low 8 bits, so 0xEB becomes the byte -21.
        for (int i = 0; i < b.length; i++) v[i] = (byte) b[i];
        return v;
    }

    void reply(int... b) {
        beacon.onOrderResult(new OrderTaskResponse(OrderType.writeConfig, 1, bytes(b)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void notify(OrderType type, int... b) {
        beacon.onCurrentDataChanged(type, bytes(b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> orders() {
        List<String> out = new ArrayList<>();
        // Each log message loses its sendOrder prefix, leaving the order name and its hex payload.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MokoSupport")) out.add(i.msg.replace("sendOrder ", ""));
        ShadowLog.clear();
        return out;
    }

    String row(int position, int id) {
        return ((TextView) act.rvUploadedList.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void savedRecordsAreListedUploadedAndEmptied() {
        assertEquals("BXP-7", act.txtBeaconName.getText().toString());
        assertEquals("Fridge", act.txtAssetName.getText().toString());
        // Opening the screen must send exactly these five orders, in this order.
        assertEquals(List.of("notifyConfig 0100", "writeConfig ea100000", "writeConfig ea110000",
                "writeConfig ea130000", "htSavedData 0100"), orders());

        // The 20 bytes hold two 10-byte records: year 24 for 2024, then month, day, hour, minute
        // and second, then temperature and humidity in tenths. 0xFF 0xF1 is -15 as a signed 16-bit
        // value, hence -1.5℃.
        notify(OrderType.htSavedData, 24, 5, 6, 7, 8, 9, 0x01, 0x6D, 0x01, 0xC8, 24, 5, 6, 7, 8, 10, 0xFF, 0xF1, 0x01, 0xC9);
        assertEquals("2024-05-06 07:08:09", row(0, R.id.txtDate));
        assertEquals("36.5℃", row(0, R.id.txtTemp));
        assertEquals("-1.5℃", row(1, R.id.txtTemp));

        click(R.id.ll_delete);
        Map<String, Object> doc = FirebaseFirestore.getInstance().collection("logData").document("BXP-7")
                .collection("syncData").document("20240506070810").get().getResult().getData();
        // The document id is the record time as yyyyMMddHHmmss, and only the second record is
        // checked.
        assertEquals(Map.of("id", "20240506070810", "timeStamp", "2024-05-06 07:08:10", "temperature", "-1.5", "humidity", "45.7"), doc);
        assertEquals("writeConfig ea140000", orders().get(2));
        // A 0x14 reply with a zero status must show the success toast and empty the list.
        reply(0xEB, 0x14, 0, 0);
        assertEquals("Empty success!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, act.rvUploadedList.getAdapter().getItemCount());

        // Nothing left to upload: no dialog waits for a write.
        click(R.id.ll_delete);
        assertFalse(CommonUtils.progressDialog.isShowing());
    }

    @Test
    public void oneOrTwoRecordsPerNotification() {
        notify(OrderType.htSavedData, new int[10]);
        notify(OrderType.htSavedData, new int[9]);
        // A 9-byte notification is too short for one record and adds nothing.
        assertEquals(1, act.rvUploadedList.getAdapter().getItemCount());
        notify(OrderType.htSavedData, new int[20]);
        // A 20-byte notification adds two records, giving 3.
        assertEquals(3, act.rvUploadedList.getAdapter().getItemCount());
    }

    @Test
    public void deviceTimeIsSetOnlyWhenOffByAMinute() {
        Calendar now = Calendar.getInstance();
        orders();
        // The 0x11 reply carries the device clock, and reporting the current time must send no
        // order.
        reply(0xEB, 0x11, 0, 6, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        assertEquals(List.of(), orders());
        reply(0xEB, 0x11, 0, 6, 20, 1, 1, 0, 0, 0);
        // A clock that is off by years must make the screen write key 0x12 with the current year
        // and month.
        assertTrue(orders().get(0).startsWith(String.format("writeConfig ea120006%02x%02x", now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1)));

        reply(0xEB, 0x12, 0, 0);
        assertEquals("Device time updated", ShadowToast.getTextOfLatestToast());
        reply(0xEB, 0x12, 0, 1);
        assertEquals("Device time update failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeConfigFailuresShortAndUnknownReplies() {
        act.showProgressDialog();
        reply(0xEB);
        assertTrue("too short: ignored", CommonUtils.progressDialog.isShowing());
        reply(0xEB, 0x77, 0, 0);
        assertFalse("unknown key: dialog hidden", CommonUtils.progressDialog.isShowing());
        reply(0xEB, 0x12, 0);
        assertEquals("Device time update failed", ShadowToast.getTextOfLatestToast());
        reply(0xEB, 0x14, 0);
        reply(0xEB, 0x14, 0, 1);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncControlTogglesSavedDataNotifications() {
        orders();
        // The first click stops saved-data notifications and the second turns them back on.
        click(R.id.ll_sync_progress);
        assertEquals("Scan", act.txtSync.getText().toString());
        assertEquals(View.GONE, act.progressSync.getVisibility());
        click(R.id.ll_sync_progress);
        assertEquals("Stop", act.txtSync.getText().toString());
        assertEquals(List.of("htSavedData 0000", "htSavedData 0100"), orders());
    }

    @Test
    public void lockedNotificationDisconnects() {
        // Key 0x63 with these values must report the device as locked and drop the connection.
        notify(OrderType.notifyConfig, 0xEB, 0x63, 0, 1, 0);
        assertEquals("Device Locked!", ShadowToast.getTextOfLatestToast());
        assertFalse(MokoSupport.getInstance().isConnDevice(act, MAC));
    }

    @Test
    public void closeDisconnectsAndExitOpensMain() {
        orders();
        click(R.id.imgClose);
        assertEquals(List.of("htSavedData 0000"), orders());
        assertFalse(MokoSupport.getInstance().isConnDevice(act, MAC));
        // Confirming the alert must open MainActivity and finish this screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
