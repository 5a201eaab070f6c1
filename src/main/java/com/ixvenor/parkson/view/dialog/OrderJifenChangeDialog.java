package com.ixvenor.parkson.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;

/**
 * 使用优惠券后可用积分变化的提示：确定按新的最大积分重新计算，取消保持原样
 */
public class OrderJifenChangeDialog extends AlertDialog implements View.OnClickListener {

	private String content;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		void doConfirm();

		void doCancel();
	}

	public OrderJifenChangeDialog(Context context, String content) {
		super(context);
		this.content = content;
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
		setContentView(R.layout.dialog_order_jifen_change);

		TextView mTitleTv = (TextView) findViewById(R.id.title_tv);
		TextView mContentTv = (TextView) findViewById(R.id.content_tv);
		TextView mCancelTv = (TextView) findViewById(R.id.cancer_tv);
		TextView mSureTv = (TextView) findViewById(R.id.sure_tv);

		mContentTv.setText(content);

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
