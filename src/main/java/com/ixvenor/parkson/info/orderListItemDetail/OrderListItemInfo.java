/*
 * Gathers everything held about one order: identifiers, status and type text, money amounts and
 * discounts, the goods and receiver, invoice and delivery details, return and waybill lists, and
 * store pick-up data. Every member is a plain field with a getter and setter and no logic, so
 * values are only as consistent as whoever fills them; nothing links the amounts or checks that
 * pick-up fields are set only for pick-up orders. List setters keep the caller's reference rather
 * than a copy.
 */
package com.ixvenor.parkson.info.orderListItemDetail;

import com.ixvenor.parkson.info.orderList.ItemLookReturnInfo;
import com.ixvenor.parkson.info.orderList.WayBillNoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs the list elements and the receiver to be
 * serializable; with no serialVersionUID declared, the JVM derives one from the class shape, so
 * adding or removing fields changes it.
 */
public class OrderListItemInfo implements Serializable {
    private String sn;
    /**
     * Primitive fields such as orderId, orderAmount and exchangePoint read as 0 when never set, so
     * zero cannot be told apart from a missing value.
     */
    private int orderId;
    private String status;// 订单状态
    /**
     * Money amounts are double, so decimal values such as 0.1 are held only approximately and sums
     * may need rounding before display.
     */
    private double orderAmount;
    private String type;// 订单类型
    private List<ItemOrderGoodsInfo> productList;// 该订单中商品清单
    private ItemOrderReceiverInfo receiver;
    private String paymentMethodName;
    private String deliveryCorpCode;
    private String deliveryCorpName;
    private String invoiceContent;//发票内容
    private String invoiceTitle;//发票抬头
    private double couponDiscount;// 优惠券优惠
    private double integralDiscount;// 积分兑换抵扣
    private double promotionDiscount;// 促销优惠金额
    /**
     * Dates here, like pickUpDate below, are kept as text with no parsing, so their format is
     * whatever the setter received.
     */
    private String createDate;
    private int exchangePoint;
    private double freightAmt;//运费
    /**
     * returnsProducts reuses the ItemLookReturnInfo type that LookReturnInfo lists, and wayBillNo
     * reuses the WayBillNoInfo type of the deliveryList in WayBillNoListInfo.
     */
    private List<ItemLookReturnInfo> returnsProducts;
    private List<WayBillNoInfo> wayBillNo;

   /**
    * Unlike the other amounts, fee is a String, so callers must parse it before any arithmetic and
    * handle null or non-numeric text.
    */
   private String fee;//手续费
    /**
     * These flags default to false when unset; showReturns and fillTracking are only stored here,
     * and nothing in the class derives them from status.
     */
    private boolean showReturns;
    private boolean fillTracking;
    private boolean isPickUpInStore;// 是否是自提订单
    private String pickUpDate;// 自提时间
    private String storeAddress;
    private String storeName;
    private String storePickUpDateTip;
    private String pickUpUserName;
    private String pickUpMobile;
    private String qrCodeUrl;// 自提码二维码url
    private String memo;
    private boolean isCommentted;

    /**
     * Returns the stored list itself, so changes made by the caller alter this order's waybill
     * list; null until set.
     */
    public List<WayBillNoInfo> getWayBillNo() {
        return wayBillNo;
    }

    public void setWayBillNo(List<WayBillNoInfo> wayBillNo) {
        this.wayBillNo = wayBillNo;
    }

    public List<ItemLookReturnInfo> getReturnsProducts() {
        return returnsProducts;
    }

    public void setReturnsProducts(List<ItemLookReturnInfo> returnsProducts) {
        this.returnsProducts = returnsProducts;
    }

    /**
     * The field keeps the is prefix, so this getter maps to bean property commentted while
     * setIsCommentted maps to isCommentted; reflection-based tools may therefore see reading and
     * writing as two different properties.
     */
    public boolean isCommentted() {
        return isCommentted;
    }

    public void setIsCommentted(boolean isCommentted) {
        this.isCommentted = isCommentted;
    }

    public double getFreightAmt() {
        return freightAmt;
    }

    public void setFreightAmt(double freightAmt) {
        this.freightAmt = freightAmt;
    }

    public int getExchangePoint() {
        return exchangePoint;
    }

    public void setExchangePoint(int exchangePoint) {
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

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(double couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public double getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(double promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getIntegralDiscount() {
        return integralDiscount;
    }

    public void setIntegralDiscount(double integralDiscount) {
        this.integralDiscount = integralDiscount;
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

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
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

    /**
     * Same getter and setter name split as isCommentted: reads map to pickUpInStore, writes to
     * isPickUpInStore.
     */
    public boolean isPickUpInStore() {
        return isPickUpInStore;
    }

    public void setIsPickUpInStore(boolean isPickUpInStore) {
        this.isPickUpInStore = isPickUpInStore;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStorePickUpDateTip() {
        return storePickUpDateTip;
    }

    public void setStorePickUpDateTip(String storePickUpDateTip) {
        this.storePickUpDateTip = storePickUpDateTip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPickUpUserName() {
        return pickUpUserName;
    }

    public void setPickUpUserName(String pickUpUserName) {
        this.pickUpUserName = pickUpUserName;
    }

    public String getPickUpMobile() {
        return pickUpMobile;
    }

    public void setPickUpMobile(String pickUpMobile) {
        this.pickUpMobile = pickUpMobile;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
