/*
 * Outer layer of a chain: getValue() gives a BestPayInfo, whose getParams() gives the
 * BestPayParamsInfo fields.
 */
package com.ixvenor.parkson.info.orderDetail;

import com.ixvenor.parkson.constant.CommonResource;

/**
 * 获取翼支付参数响应对象
 */

public class BestPay extends CommonResource {
    private BestPayInfo value;

    public BestPayInfo getValue() {
        return value;
    }

    public void setValue(BestPayInfo value) {
        this.value = value;
    }
}
