/*
 * Checks BeaconInfoParseableImpl on one advertisement sent through the MokoSupport scan. The
 * manufacturer data and the ff00 service data are each cut to a chosen number of bytes. A full
 * record must give the UUID, major, minor and distance, and a cut in either part must give null.
 */
package com.evbebex.proximitor.Utils;

import static com.evbebex.proximitor.TestHost.advertise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evbebex.proximitor.TestHost;
import com.evbebex.proximitor.bean.BeaconInfo;

import global.moko.support.MokoSupport;
import global.moko.support.callback.MokoScanDeviceCallback;
import global.moko.support.entity.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconInfoParseableImplTest {

    /** iBeacon manufacturer data (0x0215, UUID, major 300, minor 7, tx) and ff00 service data (battery, ..., tx -59, flag 0x83). */
    static final String IBEACON = "0215E2C56DB5DFFB48D2B060D0F5A71096E0012C0007C5", SERVICE = "6400000000C583";

    @After
    public void tearDown() {
        // parse leaves a scan running on the shared MokoSupport instance; stopping it keeps it
        // from reaching the next test.
        TestHost.stopScan();
    }

    /** What the parser makes of one advertisement with the first bytes of each part, heard at -79 dBm. */
    static BeaconInfo parse(int manufacturerBytes, int serviceBytes) {
        TestHost.bluetoothOnWithPermissions();
        BeaconInfoParseableImpl parser = new BeaconInfoParseableImpl();
        List<BeaconInfo> parsed = new ArrayList<>();
        // Every parse result is collected, null included, so a rejected advertisement shows up as
        // a null entry rather than an empty list.
        MokoSupport.getInstance().startScanDevice(new MokoScanDeviceCallback() {
            public void onStartScan() {
            }

            public void onScanDevice(DeviceInfo device) {
                parsed.add(parser.parseDeviceInfo(device));
            }

            public void onStopScan() {
            }
        });
        // Each length byte counts the type byte and the two-byte prefix as well as the data:
        // manufacturerBytes 23 gives 26 (0x1A), serviceBytes 7 gives 10 (0x0A); substring takes
        // two hex digits per byte, so 23 and 7 use both strings whole.
        advertise("AA:BB:CC:00:04:31", "T4-IB", -79, MokoUtils.hex2bytes(String.format("020106%02XFF4C00%s%02X1600FF%s",
                manufacturerBytes + 3, IBEACON.substring(0, 2 * manufacturerBytes), serviceBytes + 3, SERVICE.substring(0, 2 * serviceBytes))));
        // advertise idles the main looper, so the callback has already run; get(0) throws if no
        // result was delivered.
        return parsed.get(0);
    }

    @Test
    public void iBeaconWithServiceDataGivesUuidMajorMinorAndDistance() {
        BeaconInfo info = parse(23, 7);
        assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", info.uuid);
        assertEquals(300, info.major);
        assertEquals(7, info.minor);
        assertEquals("10.00", info.distance);
        assertEquals("Far", info.distanceDesc);
    }

    @Test
    public void tooShortManufacturerOrServiceDataGivesNothing() {
        // 21 drops the last two bytes of the manufacturer string, and 6 drops the last byte of the
        // service data.
        assertNull(parse(21, 7));
        assertNull(parse(23, 6));
    }
}
