// Stand-in for the beacon vendor's BLE SDK: the characteristics the connected beacon offers.
package global.moko.support.handler;

import global.moko.support.entity.OrderType;

import java.util.HashMap;
import java.util.UUID;

public class MokoCharacteristicHandler {
    private static final MokoCharacteristicHandler INSTANCE = new MokoCharacteristicHandler();

    /**
     * Filled by whoever brings the link up (before onConnectSuccess) with the characteristic UUID
     * of each order type; emptied by MokoSupport.disConnectBle.
     */
    public final HashMap<OrderType, UUID> mokoCharacteristicMap = new HashMap<>();

    public static MokoCharacteristicHandler getInstance() {
        return INSTANCE;
    }
}
