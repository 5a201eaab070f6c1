/*
 * Middle layer between BestPay and BestPayParamsInfo. Its params field is null until set, so
 * callers of getParams() must check for null.
 */
package com.ixvenor.parkson.info.orderDetail;

import com.ixvenor.parkson.constant.CommonResource;

/**
 * 翼支付信息对象
 */

public class BestPayInfo extends CommonResource {
    private BestPayParamsInfo params; // 翼支付所需参数

    public BestPayParamsInfo getParams() {
        return params;
    }

    public void setParams(BestPayParamsInfo params) {
        this.params = params;
    }
}
