/*
 * Wraps one WayBillNoInfo list as deliveryList; the setter keeps the given reference and the
 * getter returns it unchanged.
 */
package com.ixvenor.parkson.info.orderList;

import java.util.List;

public class WayBillNoListInfo {
 private List<WayBillNoInfo> deliveryList;

    public List<WayBillNoInfo> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<WayBillNoInfo> deliveryList) {
        this.deliveryList = deliveryList;
    }
}
