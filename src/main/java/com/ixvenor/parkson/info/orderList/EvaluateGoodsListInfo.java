/*
 * Wraps one OrderListGoodsInfo list; the setter keeps the caller's reference, so outside changes
 * to that list show here.
 */
package com.ixvenor.parkson.info.orderList;

import java.util.List;

public class EvaluateGoodsListInfo {
    private List<OrderListGoodsInfo> productList;

    public List<OrderListGoodsInfo> getProductList() {
        return productList;
    }

    public void setProductList(List<OrderListGoodsInfo> productList) {
        this.productList = productList;
    }
}
