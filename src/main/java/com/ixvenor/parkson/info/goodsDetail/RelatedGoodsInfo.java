/*
 * Describes one related product: goodId, brandName, path and name are kept as given, while price,
 * promotionPrice, marketPrice and order are stored as strings and parsed on each read, with null
 * or empty text read as 0. The class implements Serializable without a serialVersionUID, so the
 * JVM derives one from the class shape.
 */
package com.ixvenor.parkson.info.goodsDetail;

import java.io.Serializable;

/**
 * 相关商品
 */
public class RelatedGoodsInfo implements Serializable {
    /**
     * id
     */
    private int goodId;
    /**
     * 品牌名称
     */
    private String brandName;
    /**
     * 图片路径
     */
    private String path;
    /**
     * 名称
     */
    private String name;
    /**
     * 现价
     */
    private String price;
    /**
     * Stored as text but read as an int through getOrder.
     */
    private String order;
    /**
     * 优惠价
     */
    private String promotionPrice;
    /**
     * 原价
     */
    private String marketPrice;

    /**
     * Null or empty gives 0; "19.9" gives 19.9, and text that is not a number throws
     * NumberFormatException.
     */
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

    public double getMarketPrice() {
        if (marketPrice != null && !marketPrice.isEmpty()) {
            return Double.valueOf(marketPrice);
        } else {
            return 0;
        }
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The current price follows the same parse rule, so a missing price reads as 0 and cannot be
     * told apart from a real 0.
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
     * Integer.valueOf accepts only whole numbers: "7" gives 7 and "" gives 0, while "7.0" throws
     * NumberFormatException.
     */
    public int getOrder() {
        if (order != null && !order.isEmpty()) {
            return Integer.valueOf(order);
        } else {
            return 0;
        }
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
