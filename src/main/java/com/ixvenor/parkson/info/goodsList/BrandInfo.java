/*
 * Holds one letter group of a brand index: a first character, an order value and the BrandItemInfo
 * entries under it, read and written through plain getters and setters.
 */
package com.ixvenor.parkson.info.goodsList;

import java.util.List;

/**
 * 品牌字母对象
 */

public class BrandInfo {
    /**
     * Kept as a String, so any comparison on it as text puts "10" before "9".
     */
    private String order; // 排序
    private String firstCharacter; // 第一个字母
    private List<BrandItemInfo> brandList; // 品牌列表

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getFirstCharacter() {
        return firstCharacter;
    }

    public void setFirstCharacter(String firstCharacter) {
        this.firstCharacter = firstCharacter;
    }

    public List<BrandItemInfo> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<BrandItemInfo> brandList) {
        this.brandList = brandList;
    }
}
