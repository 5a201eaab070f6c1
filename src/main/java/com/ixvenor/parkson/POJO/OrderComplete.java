/*
 * Records an order outcome: the orderSn string and whether the order is a vcard order.
 */
package com.ixvenor.parkson.POJO;

public class OrderComplete {
	 private boolean isVcardOrder;
	 private String  orderSn;
	
	 /**
	  * Defaults to false; it is read through isVcardOrder() and written through setIsVcardOrder,
	  * so introspection sees different names for the two sides.
	  */
	 public boolean isVcardOrder() {
		return isVcardOrder;
	 }
	 
	 public void setIsVcardOrder(boolean isVcardOrder) {
		this.isVcardOrder = isVcardOrder;
	 }
	 
	 public String getOrderSn() {
		return orderSn;
	 }
	 
	 public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	 }
}
