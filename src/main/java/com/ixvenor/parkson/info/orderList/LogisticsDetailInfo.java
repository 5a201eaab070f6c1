/*
 * Pairs a delivery status string with a list of ItemLogisticsdetailInfo entries; both are stored
 * as given, with no parsing, ordering or null checks.
 */
package com.ixvenor.parkson.info.orderList;

import java.util.List;

public class LogisticsDetailInfo {
    private String deliveryStatus;// 物流状态
    private List<ItemLogisticsdetailInfo> list;

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public List<ItemLogisticsdetailInfo> getList() {
        return list;
    }

    public void setList(List<ItemLogisticsdetailInfo> list) {
        this.list = list;
    }
}
