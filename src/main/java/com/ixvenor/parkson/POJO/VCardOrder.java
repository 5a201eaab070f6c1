/*
 * Describes one vcard order through six string fields: orderCro, status, hasSub, creation date,
 * orderPay and orderPrice. Every value stays text, including hasSub and the amounts, so
 * comparisons or sums need parsing by the caller. Each field is null until its setter runs.
 */
package com.ixvenor.parkson.POJO;

public class VCardOrder{
	 private String orderCro;
	 private String orderStatus;
	 /**
	  * A string, not a boolean, so callers compare its text rather than test a flag.
	  */
	 private String hasSub;
	 private String createDate;
	 private String orderPay;
	 private String orderPrice;
	 public String getOrderCro() {
		return orderCro;
	}
	public void setOrderCro(String orderCro) {
		this.orderCro = orderCro;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getHasSub() {
		return hasSub;
	}
	public void setHasSub(String hasSub) {
		this.hasSub = hasSub;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getOrderPay() {
		return orderPay;
	}
	public void setOrderPay(String orderPay) {
		this.orderPay = orderPay;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	 

}
