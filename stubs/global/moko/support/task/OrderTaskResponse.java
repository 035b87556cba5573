// Stand-in for the beacon vendor's BLE SDK: the beacon's reply to an order.
package global.moko.support.task;

import global.moko.support.entity.OrderType;

import java.io.Serializable;

public class OrderTaskResponse implements Serializable {
    public OrderType orderType;
    /** 0 for the reply to a read, 1 for the reply to a write. */
    public int responseType;
    public byte[] responseValue;

    public OrderTaskResponse(OrderType orderType, int responseType, byte[] responseValue) {
        this.orderType = orderType;
        this.responseType = responseType;
        this.responseValue = responseValue;
    }
}
