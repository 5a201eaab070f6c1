package com.ixvenor.parkson.POJO;

/**
 * 选择优惠券界面暂存的优惠券
 */
public class BetweenCoupon {
}
