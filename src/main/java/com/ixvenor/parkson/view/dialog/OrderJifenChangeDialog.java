/*
 * Shows the CheckPermissionDialog two-button prompt in the dialog_order_jifen_change layout, which
 * needs the same four view ids.
 */
package com.ixvenor.parkson.view.dialog;

import android.content.Context;

import com.ixvenor.parkson.R;

/**
 * 使用优惠券后可用积分变化的提示：确定按新的最大积分重新计算，取消保持原样
 */
public class OrderJifenChangeDialog extends CheckPermissionDialog {

	public OrderJifenChangeDialog(Context context, String content) {
		super(context, content, R.layout.dialog_order_jifen_change);
	}
}
