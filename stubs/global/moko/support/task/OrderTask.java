// Stand-in for the beacon vendor's BLE SDK: one order for the connected beacon.
package global.moko.support.task;

import global.moko.support.callback.MokoOrderTaskCallback;
import global.moko.support.entity.OrderType;

public class OrderTask {
    public final OrderType orderType;
    /** Where the beacon's reply to this order goes. */
    public final MokoOrderTaskCallback callback;
    /**
     * The bytes to write, or null for a read. For a notifying characteristic (notifyConfig,
     * htSavedData) they are the notification switch value.
     */
    public final byte[] data;

    public OrderTask(OrderType orderType, MokoOrderTaskCallback callback, byte[] data) {
        this.orderType = orderType;
        this.callback = callback;
        this.data = data;
    }
}
