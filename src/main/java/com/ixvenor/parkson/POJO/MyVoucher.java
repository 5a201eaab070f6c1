package com.ixvenor.parkson.POJO;

/**
 * 我的优惠券（代金券、折扣券）：与 Coupon 是同一个优惠券 JSON，沿用它的字段
 */
public class MyVoucher extends Coupon {
}
