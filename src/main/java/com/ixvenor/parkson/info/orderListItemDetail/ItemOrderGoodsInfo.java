package com.ixvenor.parkson.info.orderListItemDetail;

import com.ixvenor.parkson.info.orderList.OrderListGoodsInfo;

/**
 * 订单详情中的商品（字段同订单商品）
 */
public class ItemOrderGoodsInfo extends OrderListGoodsInfo {
}
