// Stand-in for the beacon vendor's BLE SDK: how the beacon's replies and notifications arrive.
package global.moko.support.callback;

import global.moko.support.entity.OrderType;
import global.moko.support.task.OrderTaskResponse;

public interface MokoOrderTaskCallback {
    void onOrderResult(OrderTaskResponse response);

    void onOrderTimeout(OrderTaskResponse response);

    /** Every queued order has been answered or has timed out. */
    void onOrderFinish();

    /** A notification from the characteristic of the given type. */
    void onCurrentDataChanged(OrderType type, byte[] value);
}
