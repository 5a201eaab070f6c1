/*
 * Holds one order's detail as plain fields, each with a getter and setter and no logic. The fields
 * cover identifiers and status, three display flags, lists of goods, returned goods and waybills,
 * and the receiver. The rest are payment, delivery, invoice and money fields. Every money and date
 * value is kept as a String, so nothing here parses or adds them, and any format the source
 * supplies passes through unchanged. The class implements Serializable, so it can be written out
 * whole, but that only succeeds if the receiver and the list elements are serializable too.
 */
package com.ixvenor.parkson.POJO;

import com.ixvenor.parkson.info.orderList.ItemLookReturnInfo;
import com.ixvenor.parkson.info.orderList.WayBillNoInfo;
import com.ixvenor.parkson.info.orderListItemDetail.ItemOrderGoodsInfo;
import com.ixvenor.parkson.info.orderListItemDetail.ItemOrderReceiverInfo;

import java.io.Serializable;
import java.util.List;

public class VCardOrderItem implements Serializable{

	private String sn;
	private String orderId;
	/**
	 * Status is an opaque String; nothing here compares or checks it, so any value set is returned
	 * as is.
	 */
	private String status;
	private boolean isCommentted;//是否评论
	private boolean showReturns;//退货信息
	private boolean fillTracking;//物流信息
	/**
	 * Lists are stored by reference: a setter keeps the caller's list and a getter hands back that
	 * same list, so changes made on either side show in this object; null stays null.
	 */
	private List<ItemOrderGoodsInfo> productList;//商品属性
	private String exchangePoint;//是否使用虚拟卡添加积分
	private ItemOrderReceiverInfo receiver;//收货人
	private List<ItemLookReturnInfo> returnsProducts;//退货
	private String paymentMethodName;//支付方式
	private String deliveryCorpName;//配送方式
	private String deliveryCorpCode;//配送方式支持
	private String couponDiscount;//优惠券优惠
	private String invoiceTitle;//发票抬头  
	private String invoiceContent;//发票类型
	private String promotionDiscount;//促销
	/**
	 * This amount, like the discounts, freight and fee, is a String; callers that need sums must
	 * parse it themselves, and a null or non-numeric value is not rejected here.
	 */
	private String orderAmount;
	private String integralDiscount;//积分优惠
	private String freightAmt;//运费
	private String createDate;//创建时间
	private List<WayBillNoInfo> wayBillNo;//物流信息
	private String fee;//合计

	/**
	 * Accessors are not in field order; each one only reads or writes its own field.
	 */
	public String getExchangePoint() {
		return exchangePoint;
	}

	public void setExchangePoint(String exchangePoint) {
		this.exchangePoint = exchangePoint;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ItemOrderReceiverInfo getReceiver() {
		return receiver;
	}

	public void setReceiver(ItemOrderReceiverInfo receiver) {
		this.receiver = receiver;
	}

	public List<ItemOrderGoodsInfo> getProductList() {
		return productList;
	}

	public void setProductList(List<ItemOrderGoodsInfo> productList) {
		this.productList = productList;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

	public String getDeliveryCorpName() {
		return deliveryCorpName;
	}

	public void setDeliveryCorpName(String deliveryCorpName) {
		this.deliveryCorpName = deliveryCorpName;
	}

	public String getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(String couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getPromotionDiscount() {
		return promotionDiscount;
	}

	public void setPromotionDiscount(String promotionDiscount) {
		this.promotionDiscount = promotionDiscount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getIntegralDiscount() {
		return integralDiscount;
	}

	public void setIntegralDiscount(String integralDiscount) {
		this.integralDiscount = integralDiscount;
	}

	public String getFreightAmt() {
		return freightAmt;
	}

	public void setFreightAmt(String freightAmt) {
		this.freightAmt = freightAmt;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDeliveryCorpCode() {
		return deliveryCorpCode;
	}

	public void setDeliveryCorpCode(String deliveryCorpCode) {
		this.deliveryCorpCode = deliveryCorpCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	/**
	 * Boolean flags read false until set, unlike the String and list fields, which read null.
	 */
	public boolean isCommentted() {
		return isCommentted;
	}

	public void setIsCommentted(boolean isCommentted) {
		this.isCommentted = isCommentted;
	}

	public boolean isShowReturns() {
		return showReturns;
	}

	public void setShowReturns(boolean showReturns) {
		this.showReturns = showReturns;
	}

	public boolean isFillTracking() {
		return fillTracking;
	}

	public void setFillTracking(boolean fillTracking) {
		this.fillTracking = fillTracking;
	}

	public List<ItemLookReturnInfo> getReturnsProducts() {
		return returnsProducts;
	}

	public void setReturnsProducts(List<ItemLookReturnInfo> returnsProducts) {
		this.returnsProducts = returnsProducts;
	}

	public List<WayBillNoInfo> getWayBillNo() {
		return wayBillNo;
	}

	public void setWayBillNo(List<WayBillNoInfo> wayBillNo) {
		this.wayBillNo = wayBillNo;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

}
