/*
 * Holds one brand entry, read and written through plain accessors: a numeric id, a name, a logo
 * string, an order string and a click flag. BrandInfo keeps these entries in its brandList.
 */
package com.ixvenor.parkson.info.goodsList;

/**
 * 品牌对象
 */

public class BrandItemInfo {
    private int brandId; // 品牌编号
    /**
     * Starts false. The getter is isClick() and the setter is setIsClick(), so code that reads or
     * toggles the flag must use those two exact names.
     */
    private boolean isClick; // 是否被点击
    private String order; //排序
    private String brandName; // 品牌名称
    private String logo; //logo

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
