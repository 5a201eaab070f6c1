/*
 * Pairs a SKU's skuName with its list of SkuValuelInfo options; both are plain references, null
 * until set.
 */
package com.ixvenor.parkson.info.goodsDetail;

import java.util.List;

public class SkuDetailInfo {
    private String skuName;
    private List<SkuValuelInfo> value;

    public List<SkuValuelInfo> getValue() {
        return value;
    }

    public void setValue(List<SkuValuelInfo> value) {
        this.value = value;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }
}
