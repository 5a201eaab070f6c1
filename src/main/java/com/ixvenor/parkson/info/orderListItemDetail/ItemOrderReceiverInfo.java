package com.ixvenor.parkson.info.orderListItemDetail;

import com.ixvenor.parkson.info.orderDetail.ReceiverInfo;

/**
 * 订单详情中的收货人（字段同收货人）
 */
public class ItemOrderReceiverInfo extends ReceiverInfo {
}
