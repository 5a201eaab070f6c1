/*
 * Confirm-or-cancel dialog whose title text comes only from its layout, since onCreate applies the
 * typeface but never sets any text. Confirm posts message 0 to the Handler and then dismisses.
 * Cancel only dismisses, so the handler hears nothing in that case.
 */
package com.ixvenor.parkson.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;

/**
 * Description:就是一个普通的dialog而已
 */
public class SimpleDialog extends AlertDialog {
	private Context context;

	private Handler handler;

	/**
	 * Only this constructor sets handler. An instance built any other way would fail when confirm
	 * is tapped.
	 */
	public SimpleDialog(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

	public SimpleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public SimpleDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_simple);

		//标题
		TextView mTitleTextView=(TextView)findViewById(R.id.title_tv);
		//确定
		TextView mSureTv=(TextView)findViewById(R.id.sure_tv);
		//取消
		TextView mCancerTv=(TextView)findViewById(R.id.cancer_tv);


		mTitleTextView.setTypeface(ParksonApplication.typeface);
		mSureTv.setTypeface(ParksonApplication.typeface);
		mCancerTv.setTypeface(ParksonApplication.typeface);

		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The message is posted before dismissing, so the handler receives it even though
				// the dialog closes right after.
				handler.obtainMessage(0).sendToTarget();
				SimpleDialog.this.dismiss();
			}
		});

		mCancerTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDialog.this.dismiss();
			}
		});


	}
}
