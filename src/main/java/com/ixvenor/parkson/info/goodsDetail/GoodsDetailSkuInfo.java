/*
 * Holds one SKU's market, package, promotion and plain prices as doubles, together with a
 * quantity, a check flag, the skuValue text and a productId, with no checks or derived values.
 */
package com.ixvenor.parkson.info.goodsDetail;

public class GoodsDetailSkuInfo {
    /**
     * Prices are plain doubles with no rounding, and each reads 0.0 until set.
     */
    private double marketPrice;
    private double packagePrice;
    private double promotionPrice;
    /**
     * Starts at 0, with no lower or upper bound enforced here.
     */
    private int num;
    /**
     * Starts false; the getter is isCheck while the setter is named setIsCheck.
     */
    private boolean isCheck;
    private double price;
    private String skuValue;
    private int productId;

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(double packagePrice) {
        this.packagePrice = packagePrice;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSkuValue() {
        return skuValue;
    }

    public void setSkuValue(String skuValue) {
        this.skuValue = skuValue;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
