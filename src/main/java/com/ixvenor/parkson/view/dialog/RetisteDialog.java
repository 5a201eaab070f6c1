/*
 * Dialog offering four choices: apply for a membership card, bind a card, go shopping, or close.
 * Every choice, including close, sends a broadcast with action "back_login" through the stored
 * context. It then posts a code to the Handler and hides the dialog: 3 for apply, 2 for bind, 1
 * for buy, 0 for close. Only the first constructor sets the handler that these clicks use.
 */
package com.ixvenor.parkson.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;

/**
 * Description:就是一个普通的dialog而已
 */
public class RetisteDialog extends AlertDialog {
	private Context context;

	private Handler handler;

	/**
	 * This is the only constructor that sets handler. The other two leave it null, and any click
	 * would then fail when posting its message.
	 */
	public RetisteDialog(Context context,Handler handler) {
		super(context);
		this.context = context;
		this.handler=handler;
	}

	public RetisteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public RetisteDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_registe);
		ImageView mCloseImageView=(ImageView)findViewById(R.id.close_iv);
		//标题\申请会员卡\绑定会员卡\购买商品
		TextView mTitleTextView=(TextView)findViewById(R.id.title_tv);
		TextView mApplyTextView=(TextView)findViewById(R.id.membership_card_apply);
		TextView mBoundTextView=(TextView)findViewById(R.id.membership_card_bound);
		TextView mBuyTextView=(TextView)findViewById(R.id.go_buy);

		mTitleTextView.setTypeface(ParksonApplication.typeface);
		mApplyTextView.setTypeface(ParksonApplication.typeface);
		mBoundTextView.setTypeface(ParksonApplication.typeface);
		mBuyTextView.setTypeface(ParksonApplication.typeface);

		//会员卡申请
		mApplyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent names only an action, so any receiver registered for "back_login"
				// gets it. sendBroadcast returns before receivers run, so it does not block the
				// message posted next.
				Intent intent = new Intent("back_login");
				context.sendBroadcast(intent);

				handler.obtainMessage(3).sendToTarget();
				hide();
			}
		});
		//绑定会员卡
		mBoundTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("back_login");
				context.sendBroadcast(intent);

				handler.obtainMessage(2).sendToTarget();
				hide();
			}
		});
		//购买商品
		mBuyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("back_login");
				context.sendBroadcast(intent);

				handler.obtainMessage(1).sendToTarget();
				hide();
			}
		});
		//关闭
		mCloseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                Intent intent = new Intent("back_login");
                context.sendBroadcast(intent);

				// Closing still sends the same broadcast and posts code 0, so the handler can tell
				// a plain close apart from the three other choices.
				handler.obtainMessage(0).sendToTarget();
				hide();
			}
		});


	}
}
