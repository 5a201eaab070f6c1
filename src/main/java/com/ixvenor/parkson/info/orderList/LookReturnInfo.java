/*
 * Wraps one ItemLookReturnInfo list under result, stored by reference and returned unchanged, null
 * until set.
 */
package com.ixvenor.parkson.info.orderList;

import java.util.List;

public class LookReturnInfo {
    private List<ItemLookReturnInfo> result;

    public List<ItemLookReturnInfo> getResult() {
        return result;
    }

    public void setResult(List<ItemLookReturnInfo> result) {
        this.result = result;
    }
}
