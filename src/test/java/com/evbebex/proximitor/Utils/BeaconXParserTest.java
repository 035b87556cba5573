/*
 * Checks that BeaconXParser.getTH reads a negative temperature and a humidity from a full TH
 * frame. The same frame one byte shorter must give no temperature.
 */
package com.evbebex.proximitor.Utils;

import static org.junit.Assert.*;

import com.evbebex.proximitor.entity.BeaconXTH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconXParserTest {

    @Test
    public void thFrameTemperatureIsSignedAndShortFrameGivesNothing() {
        BeaconXTH th = BeaconXParser.getTH("70000aff3802ee");
        assertEquals("-20.0", th.temperature);
        assertEquals("75.0", th.humidity);
        assertNull(BeaconXParser.getTH("70000aff3802").temperature);
    }
}
