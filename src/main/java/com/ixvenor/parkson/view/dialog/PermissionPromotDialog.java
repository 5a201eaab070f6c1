/*
 * Shows the CheckPermissionDialog two-button prompt in the dialog_permission_promot layout, which
 * needs the same four view ids.
 */
package com.ixvenor.parkson.view.dialog;

import android.content.Context;

import com.ixvenor.parkson.R;

/**
 * 悬浮窗权限说明（系统低于4.4时，只能提示用户到设置中手动开启）
 */
public class PermissionPromotDialog extends CheckPermissionDialog {

	public PermissionPromotDialog(Context context, String content) {
		super(context, content, R.layout.dialog_permission_promot);
	}
}
