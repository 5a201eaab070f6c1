/*
 * Holds a return request as it is read back: the review note, the goods being returned, the
 * customer's note, the reason and the status. Every field is read-only through getters.
 */
package com.ixvenor.parkson.info.orderList;

import java.io.Serializable;
import java.util.List;

/**
 * 退货申请
 */
public class ItemLookReturnInfo implements Serializable {

	private String applyApproveMemo; // 审核备注
	/**
	 * Returned goods reuse the order-list goods type.
	 */
	private List<OrderListGoodsInfo> list; // 退货商品
	private String memo; // 备注
	private String reason; // 退货原因
	private String status; // 状态

	public String getApplyApproveMemo() {
		return applyApproveMemo;
	}

	public List<OrderListGoodsInfo> getList() {
		return list;
	}

	public String getMemo() {
		return memo;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}
}
