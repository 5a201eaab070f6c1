/*
 * Keeps one shared progress dialog with a custom layout and fixed loading text. showProgressDialog
 * creates it on demand through getInstance and shows it. Dismissing it by any route clears the
 * static reference, so the next show builds a fresh dialog for the new context.
 */
package com.ixvenor.parkson.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvenor.parkson.R;

/**
 * 进度条工具类
 */
public class ProgressDialogUtil extends ProgressDialog {

	private static TextView load_tv;
	private static ProgressDialogUtil mCkcProgressDialog = null;

	public ProgressDialogUtil(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		load_tv = (TextView) findViewById(R.id.load_tv);
		load_tv.setText("努力加载中......");
	}

	/** 获取ProgressDialog */
	public static ProgressDialogUtil getInstance(Context context) {
		// An existing instance is returned unchanged, even when the given context differs from the
		// one it was built with.
		if (mCkcProgressDialog == null) {
			mCkcProgressDialog = new ProgressDialogUtil(context);
			mCkcProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// Clearing the reference here covers dismissals that bypass
							// dismissProgressDialog, such as the back key.
							if (mCkcProgressDialog != null) {
								mCkcProgressDialog.dismiss();
								mCkcProgressDialog = null;
							}
						}
					});
		}

		return mCkcProgressDialog;
	}

	/** 设置提示信息并显示 */
	public static void showProgressDialog(Context context) {
		if (context != null) {
			mCkcProgressDialog = getInstance(context);
			mCkcProgressDialog.setMessage("正在载入...");
			mCkcProgressDialog.setCanceledOnTouchOutside(false);
			mCkcProgressDialog.show();
		}
	}

	/** 隐藏提示信息 */
	public static void dismissProgressDialog() {
		if (mCkcProgressDialog != null) {
			mCkcProgressDialog.dismiss();
			mCkcProgressDialog = null;
		}
	}
}
