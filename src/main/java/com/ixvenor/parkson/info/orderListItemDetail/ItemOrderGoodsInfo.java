package com.ixvenor.parkson.info.orderListItemDetail;

import com.ixvenor.parkson.info.cart.SkuInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 订单详情中的商品
 */
public class ItemOrderGoodsInfo implements Serializable {

	private int exchangePoint; // 兑换积分
	private String name; // 名称
	private int number; // 数量
	private String path; // 图片路径
	private double price; // 价格
	private List<SkuInfo> skuList; // 规格

	public int getExchangePoint() {
		return exchangePoint;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public String getPath() {
		return path;
	}

	public double getPrice() {
		return price;
	}

	public List<SkuInfo> getSkuList() {
		return skuList;
	}
}
