/*
 * Wraps a list of ItemParksonInfo entries under result, which stays null until setResult is
 * called.
 */
package com.ixvenor.parkson.info.nationwideParkson;

import java.util.List;

/**
 * 全国百盛信息对象
 */

public class ParksonInfo {
    private List<ItemParksonInfo> result; // 响应结果

    public List<ItemParksonInfo> getResult() {
        return result;
    }

    public void setResult(List<ItemParksonInfo> result) {
        this.result = result;
    }
}
