/*
 * Wraps MyVoucher items with a total count; read-only, filled by reflection.
 */
package com.ixvenor.parkson.POJO;

import java.util.List;

/**
 * 我的优惠券列表
 */
public class MyVoucherBean {
	private int count; // 总条数
	private List<MyVoucher> data;

	public int getCount() {
		return count;
	}

	public List<MyVoucher> getData() {
		return data;
	}
}
