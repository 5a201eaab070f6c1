/*
 * Wraps a list of ExpressItemInfo entries under data, which stays null until setData is called.
 */
package com.ixvenor.parkson.info.orderDetail;

import java.util.List;

/**
 * 快递信息对象
 */

public class ExpressInfo {
    private List<ExpressItemInfo> data; // 数据

    public List<ExpressItemInfo> getData() {
        return data;
    }

    public void setData(List<ExpressItemInfo> data) {
        this.data = data;
    }
}
