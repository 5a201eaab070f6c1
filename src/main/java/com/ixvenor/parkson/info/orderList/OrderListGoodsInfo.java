/*
 * Holds one ordered item and is shared by order lists, return requests and, through the
 * ItemOrderGoodsInfo subclass, order details. Most fields are read-only. The return count, review
 * text, review tag and selection flag have setters, so these four values can be changed after the
 * object is filled.
 */
package com.ixvenor.parkson.info.orderList;

import com.ixvenor.parkson.info.cart.SkuInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 订单商品
 */
public class OrderListGoodsInfo implements Serializable {

	/**
	 * Kept apart from number, the ordered quantity; nothing here keeps this count within that
	 * quantity.
	 */
	private int checkGoodsNum; // 选择退货的数量
	private String evaluateContent; // 评价内容
	private int exchangePoint; // 兑换积分
	private int id; // 商品编号
	private String itemId; // 订单项编号
	private String name; // 名称
	private int number; // 数量
	private String path; // 图片路径
	private double price; // 价格
	private List<SkuInfo> skuList; // 规格
	private String tagsEvaluate; // 评价类型
	private boolean isCheck; // 是否选中

	public int getCheckGoodsNum() {
		return checkGoodsNum;
	}

	public void setCheckGoodsNum(int checkGoodsNum) {
		this.checkGoodsNum = checkGoodsNum;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public int getExchangePoint() {
		return exchangePoint;
	}

	public int getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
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

	public String getTagsEvaluate() {
		return tagsEvaluate;
	}

	public void setTagsEvaluate(String tagsEvaluate) {
		this.tagsEvaluate = tagsEvaluate;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * The setter is named setIsCheck, while the getter is isCheck().
	 */
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
