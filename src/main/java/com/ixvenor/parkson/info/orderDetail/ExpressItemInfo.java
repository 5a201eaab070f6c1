/*
 * Describes one shipping option: carrier name, icon, method id and freight amounts, which are
 * strings rather than numbers. It is Serializable, and the selection flag is the only field with a
 * setter; it defaults to false.
 */
package com.ixvenor.parkson.info.orderDetail;

import java.io.Serializable;

/**
 * 配送方式
 */
public class ExpressItemInfo implements Serializable {

	private String deliveryCorpName; // 物流公司名称
	private String exFreight; // 额外运费
	private String freight; // 运费
	private String icon; // 图标路径
	private int shippingMethodId; // 配送方式编号
	private boolean isDefault; // 是否选中

	public String getDeliveryCorpName() {
		return deliveryCorpName;
	}

	public String getExFreight() {
		return exFreight;
	}

	public String getFreight() {
		return freight;
	}

	public String getIcon() {
		return icon;
	}

	public int getShippingMethodId() {
		return shippingMethodId;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
