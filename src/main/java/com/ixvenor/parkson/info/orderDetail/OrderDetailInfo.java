/*
 * Gathers the data for one order in a single Serializable object: goods, receivers, coupons,
 * promotions, payment methods, pickup stores and current points, plus flags for store pickup, card
 * payment, cart checks and the privacy-policy title. The object only stores and returns values.
 * Its one derived accessor, isAbroad(), turns the int abroad field into a boolean. Serializing an
 * instance also needs CurrentPointInfo and the element types of its lists to be serializable.
 */
package com.ixvenor.parkson.info.orderDetail;

import com.ixvenor.parkson.POJO.Coupon;
import com.ixvenor.parkson.POJO.PickUpStore;
import com.ixvenor.parkson.POJO.PromotionGift;
import com.ixvenor.parkson.info.cart.PaymentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 */

public class OrderDetailInfo implements Serializable {
    private String storePickUpDateTip; // 到门店自提日期选择项
    private String extraAmount; //门店自提需要另付快递费的提示
    private boolean canPickUpInStore; // 是否可以到门店自提
    private boolean canVcardPay; // 是否可以用微贝支付
    /**
     * Only a flag; nothing in this class checks the cart, so the code that reads it decides what
     * happens.
     */
    private boolean checkCart; // 提交订单时是否需要验证购物车里面的商品是否全部发货到门店自提
    /**
     * A boolean with getter isPrivacyPolicy() and setter setIsPrivacyPolicy(). It is separate from
     * the privacyPolicy String, which getPrivacyPolicy() returns.
     */
    private boolean isPrivacyPolicy; // 是否显示隐私政策标题
    /**
     * A double that reads 0.0 until set; like any double, it can't hold every decimal amount
     * exactly.
     */
    private double freeShippingLimit; //免邮限额
    /**
     * Initialized non-null, so getPrivacyPolicy() returns a String rather than null unless
     * setPrivacyPolicy(null) is called.
     */
    private String privacyPolicy = ""; // 隐私政策标题
    /**
     * Null until setStoreList is called, as with every list field here; this class creates no list
     * by default.
     */
    private List<PickUpStore> storeList;
    private List<PromotionGift> promotionList; // 促销活动
    private List<PaymentInfo> paymentMethodCode; // 支付方式
    private List<OrderGoodsInfo> data; // 商品信息列表
    private List<ReceiverInfo> receiverList; // 收货人列表
    private List<Coupon> couponList; // 优惠券列表
    private CurrentPointInfo currentPoint; // 用户当前积分
    /**
     * Kept as an int, and only the value 1 counts as abroad. For example, setAbroad(1) makes
     * isAbroad() true, while 0, 2 or -1 make it false.
     */
    private int abroad = 0;
    /**
     * Reads the same field as getAbroad(), so callers may use either the raw int or this boolean.
     */
    public boolean isAbroad(){
        return abroad==1;
    }

    public int getAbroad() {
        return abroad;
    }

    public void setAbroad(int abroad) {
        this.abroad = abroad;
    }

    public double getFreeShippingLimit() {
        return freeShippingLimit;
    }

    public void setFreeShippingLimit(double freeShippingLimit) {
        this.freeShippingLimit = freeShippingLimit;
    }

    public List<PaymentInfo> getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public void setPaymentMethodCode(List<PaymentInfo> paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
    }

    public boolean isCheckCart() {
        return checkCart;
    }

    public void setCheckCart(boolean checkCart) {
        this.checkCart = checkCart;
    }

    public List<OrderGoodsInfo> getData() {
        return data;
    }

    public void setData(List<OrderGoodsInfo> data) {
        this.data = data;
    }

    public CurrentPointInfo getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(CurrentPointInfo currentPoint) {
        this.currentPoint = currentPoint;
    }

    public List<ReceiverInfo> getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(List<ReceiverInfo> receiverList) {
        this.receiverList = receiverList;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
    }

    public boolean isPrivacyPolicy() {
        return isPrivacyPolicy;
    }

    public void setIsPrivacyPolicy(boolean isPrivacyPolicy) {
        this.isPrivacyPolicy = isPrivacyPolicy;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public List<PromotionGift> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionGift> promotionList) {
        this.promotionList = promotionList;
    }

    public List<PickUpStore> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<PickUpStore> storeList) {
        this.storeList = storeList;
    }

    public String getStorePickUpDateTip() {
        return storePickUpDateTip;
    }

    public void setStorePickUpDateTip(String storePickUpDateTip) {
        this.storePickUpDateTip = storePickUpDateTip;
    }

    /**
     * These boolean getters use the get prefix (getCanPickUpInStore, getCanVcardPay), while
     * isCheckCart and isPrivacyPolicy use is, so callers must use these exact names.
     */
    public boolean getCanPickUpInStore() {
        return canPickUpInStore;
    }

    public void setCanPickUpInStore(boolean canPickUpInStore) {
        this.canPickUpInStore = canPickUpInStore;
    }
    public boolean getCanVcardPay() {
        return canVcardPay;
    }

    public void setCanVcardPay(boolean canVcardPay) {
        this.canVcardPay = canVcardPay;
    }

    public String getExtraAmount() {
        return extraAmount;
    }

    public void setExtraAmount(String extraAmount) {
        this.extraAmount = extraAmount;
    }

}
