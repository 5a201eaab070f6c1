/*
 * Serves as a menu for the virtual card features: each of four rows starts its own screen, and the
 * back row closes this one. Each intent is plain and carries no extras. Nothing is loaded here and
 * no result is read back, so returning simply shows the same menu again.
 */
package com.ixvenor.parkson.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.ui.VCardActiveActivity;
import com.ixvenor.parkson.ui.VCardBalanceActivity;
import com.ixvenor.parkson.ui.VCardOrderListActivity;
import com.ixvenor.parkson.ui.VCardUpdatePasswordActivity;

/**
 * 我的V卡：激活V卡、余额查询、修改V卡密码、V卡订单的入口
 */
public class MyVcardActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mBackRl, mActiveRl, mBalanceRl, mPasswordRl, mOrderRl;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vcard);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mActiveRl = (RelativeLayout) findViewById(R.id.vcard_active_rl);
		mBalanceRl = (RelativeLayout) findViewById(R.id.vcard_balance_rl);
		mPasswordRl = (RelativeLayout) findViewById(R.id.vcard_password_rl);
		mOrderRl = (RelativeLayout) findViewById(R.id.vcard_order_rl);
		// The title gets the shared application typeface, as on the other personal screens.
		mTitleTv = (TextView) findViewById(R.id.title);

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mBackRl.setOnClickListener(this);
		mActiveRl.setOnClickListener(this);
		mBalanceRl.setOnClickListener(this);
		mPasswordRl.setOnClickListener(this);
		mOrderRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built per case; a click on an id not listed here does nothing.
		Intent intent;
		switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			// 激活V卡
			case R.id.vcard_active_rl:
				intent = new Intent(this, VCardActiveActivity.class);
				startActivity(intent);
				break;
			// V卡余额查询
			case R.id.vcard_balance_rl:
				intent = new Intent(this, VCardBalanceActivity.class);
				startActivity(intent);
				break;
			// 修改V卡密码
			case R.id.vcard_password_rl:
				intent = new Intent(this, VCardUpdatePasswordActivity.class);
				startActivity(intent);
				break;
			// V卡订单
			case R.id.vcard_order_rl:
				intent = new Intent(this, VCardOrderListActivity.class);
				startActivity(intent);
				break;
		}
	}
}
