/*
 * Keeps a path's four prices as strings and parses them into doubles on every read, alongside a
 * productId, a buy quantity and an exchangePoint count.
 */
package com.ixvenor.parkson.info.goodsDetail;

public class PathValueInfo  {
    private String marketPrice;
    private String price;
    private String packagePrice;
    private String promotionPrice;
    private int productId;
    /**
     * An instance made through the constructor starts at a quantity of 1 rather than 0.
     */
    private int buyNum = 1;
    private int exchangePoint;    //积分

    /**
     * A null or empty string reads as 0; otherwise Double.valueOf parses it, so "12.50" gives
     * 12.5.
     */
    public double getMarketPrice() {
        if (marketPrice != null && !marketPrice.isEmpty()) {
            // Text that is not a number, including a string of only spaces, which passes the
            // isEmpty check, throws NumberFormatException here.
            return Double.valueOf(marketPrice);
        } else {
            return 0;
        }

    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    /**
     * Same rule as getMarketPrice: null or empty gives 0, and "8" gives 8.0.
     */
    public double getPrice() {
        if (price != null && !price.isEmpty()) {
            return Double.valueOf(price);
        } else {
            return 0;
        }
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Parsed on each call, so a setter change is seen on the next read.
     */
    public double getPackagePrice() {
        if (packagePrice != null && !packagePrice.isEmpty()) {
            return Double.valueOf(packagePrice);
        } else {
            return 0;
        }
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public double getPromotionPrice() {
        if (promotionPrice != null && !promotionPrice.isEmpty()) {
            return Double.valueOf(promotionPrice);
        } else {
            return 0;
        }
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getExchangePoint() {
        return exchangePoint;
    }

    public void setExchangePoint(int exchangePoint) {
        this.exchangePoint = exchangePoint;
    }
}
