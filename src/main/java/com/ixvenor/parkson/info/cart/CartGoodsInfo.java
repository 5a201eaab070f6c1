/*
 * Describes one item row in the cart: product identity, image, prices, quantity, stock, specs and
 * promotions, plus two local flags for selection and edit mode. Only the quantity and the two
 * flags have setters, so those are the only fields callers can change once the item exists.
 */
package com.ixvenor.parkson.info.cart;

import com.ixvenor.parkson.POJO.PromotionGift;
import java.util.List;

/**
 * 购物车商品
 */
public class CartGoodsInfo {

	private String name; // 商品名称
	private int num; // 购买数量
	private String path; // 图片路径
	private int productId; // 货品编号
	private String productName; // 货品名称
	private List<PromotionGift> promotionList; // 促销活动
	private double promotionPrice; // 抢购价
	private double singlePrice; // 单价
	private List<SkuInfo> skuList; // 规格
	private int stock; // 库存
	/**
	 * Both flags default to false, so a newly built item is unchecked and not in edit mode.
	 */
	private boolean isCheck; // 是否选中
	private boolean isEdit; // 是否编辑中

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPath() {
		return path;
	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public List<PromotionGift> getPromotionList() {
		return promotionList;
	}

	public double getPromotionPrice() {
		return promotionPrice;
	}

	public double getSinglePrice() {
		return singlePrice;
	}

	public List<SkuInfo> getSkuList() {
		return skuList;
	}

	public int getStock() {
		return stock;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
}
