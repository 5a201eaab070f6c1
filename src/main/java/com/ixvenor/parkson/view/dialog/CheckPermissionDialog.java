package com.ixvenor.parkson.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;

/**
 * 未开启悬浮窗权限时的提示：确定去系统设置开启，取消留在当前页
 */
public class CheckPermissionDialog extends AlertDialog implements View.OnClickListener {

	private String content;
	private int layoutId;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		void doConfirm();

		void doCancel();
	}

	public CheckPermissionDialog(Context context, String content) {
		this(context, content, R.layout.dialog_check_permission);
	}

	/**
	 * The same two-button prompt in another layout (title and button words).
	 */
	protected CheckPermissionDialog(Context context, String content, int layoutId) {
		super(context);
		this.content = content;
		this.layoutId = layoutId;
	}

	/**
	 * The callers set the listener after show(); the buttons read it when clicked.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);

		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		TextView mContentTv = (TextView) findViewById(R.id.content_tv);
		TextView mCancelTv = (TextView) findViewById(R.id.cancer_tv);
		TextView mSureTv = (TextView) findViewById(R.id.sure_tv);

		// An empty content keeps the standard explanation from the layout.
		if (content != null && content.length() > 0) {
			mContentTv.setText(content);
		}

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mContentTv.setTypeface(ParksonApplication.typeface);
		mCancelTv.setTypeface(ParksonApplication.typeface);
		mSureTv.setTypeface(ParksonApplication.typeface);

		mCancelTv.setOnClickListener(this);
		mSureTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closing is left to the listener, as every caller dismisses the dialog itself.
		switch (v.getId()) {
		case R.id.sure_tv:
			clickListenerInterface.doConfirm();
			break;
		case R.id.cancer_tv:
			clickListenerInterface.doCancel();
			break;
		default:
			break;
		}
	}
}
