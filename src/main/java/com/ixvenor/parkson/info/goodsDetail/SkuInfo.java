/*
 * Bundles the skuList of SkuDetailInfo groups with the pathList of PathDetailInfo entries; the
 * getters return the stored lists themselves, and both start null.
 */
package com.ixvenor.parkson.info.goodsDetail;

import java.util.List;

public class SkuInfo {
    private List<SkuDetailInfo> skuList;
    private List<PathDetailInfo> pathList;

    public List<SkuDetailInfo> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<SkuDetailInfo> skuList) {
        this.skuList = skuList;
    }

    public List<PathDetailInfo> getPathList() {
        return pathList;
    }

    public void setPathList(List<PathDetailInfo> pathList) {
        this.pathList = pathList;
    }
}
