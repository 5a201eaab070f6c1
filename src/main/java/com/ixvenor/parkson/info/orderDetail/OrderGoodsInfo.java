/*
 * Holds one product line of an order: quantity, prices, exchange points, specs and promotions. It
 * is Serializable, and its spec list uses the cart package's SkuInfo.
 */
package com.ixvenor.parkson.info.orderDetail;

import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.info.cart.SkuInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 订单商品
 */
public class OrderGoodsInfo implements Serializable {

	private int exchangePoint; // 兑换积分
	private int num; // 数量
	/**
	 * Path and promotion price are the only other fields with setters, so callers can override the
	 * image and the discounted price.
	 */
	private String path; // 图片路径
	private int productId; // 货品编号
	private String productName; // 货品名称
	private double promotionPrice; // 优惠价
	private List<PromotionGift> promotions; // 促销活动
	private double singlePrice; // 单价
	private List<SkuInfo> skuList; // 规格
	/**
	 * Market price and name have setters but no getters, so this class lets them be written but
	 * never read back.
	 */
	private double marketPrice; // 原价
	private String name; // 名称

	public int getExchangePoint() {
		return exchangePoint;
	}

	public int getNum() {
		return num;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(double promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public List<PromotionGift> getPromotions() {
		return promotions;
	}

	public double getSinglePrice() {
		return singlePrice;
	}

	public List<SkuInfo> getSkuList() {
		return skuList;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setName(String name) {
		this.name = name;
	}
}
