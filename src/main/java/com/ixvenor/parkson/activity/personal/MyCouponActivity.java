/*
 * Switches between two coupon lists with two tabs, both shown in one container. onCreate adds both
 * list fragments once, under the tags "voucher" and "zhekou". On each tab click, onClick recolours
 * both labels and then calls showFragment.
 */
package com.ixvenor.parkson.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.fragment.VoucherFragment;
import com.ixvenor.parkson.fragment.ZheKouFragment;

/**
 * 我的优惠券：优惠券 / 折扣券 两个标签，各由一个 Fragment 显示。
 * 两个 Fragment 在创建时一起添加，切换时只显示/隐藏，保留各自已加载的分页数据。
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mBackRl;
	private TextView mTitleTv, mVoucherTabTv, mZheKouTabTv;

	private VoucherFragment mVoucherFragment;
	private ZheKouFragment mZheKouFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		mBackRl = (RelativeLayout) findViewById(R.id.back_rl);
		mTitleTv = (TextView) findViewById(R.id.title);
		mVoucherTabTv = (TextView) findViewById(R.id.voucher_tab_tv);
		mZheKouTabTv = (TextView) findViewById(R.id.zhekou_tab_tv);

		mTitleTv.setTypeface(ParksonApplication.typeface);
		mBackRl.setOnClickListener(this);
		mVoucherTabTv.setOnClickListener(this);
		mZheKouTabTv.setOnClickListener(this);

		// 默认显示优惠券，折扣券先隐藏
		if (savedInstanceState != null) {
			// After recreation the fragment manager has already re-added the fragments, so they
			// are looked up by the tags given at the add below. Creating new ones here would stack
			// a second pair in the container.
			mVoucherFragment = (VoucherFragment) getSupportFragmentManager().findFragmentByTag("voucher");
			mZheKouFragment = (ZheKouFragment) getSupportFragmentManager().findFragmentByTag("zhekou");
		}
		// On a first start both fields are still null, so both fragments are created and added in
		// one transaction.
		if (mVoucherFragment == null || mZheKouFragment == null) {
			mVoucherFragment = new VoucherFragment();
			mZheKouFragment = new ZheKouFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.coupon_container, mVoucherFragment, "voucher")
					.add(R.id.coupon_container, mZheKouFragment, "zhekou")
					.hide(mZheKouFragment)
					.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rl:
				finish();
				break;
			// 优惠券
			case R.id.voucher_tab_tv:
				// The chosen tab gets the theme colour and the other gets the plain content
				// colour. Both are set on every click, so tapping the active tab again changes
				// nothing visible.
				mVoucherTabTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
				mZheKouTabTv.setTextColor(getResources().getColor(R.color.activity_content_color));
				showFragment(mVoucherFragment, mZheKouFragment);
				break;
			// 折扣券
			case R.id.zhekou_tab_tv:
				mVoucherTabTv.setTextColor(getResources().getColor(R.color.activity_content_color));
				mZheKouTabTv.setTextColor(getResources().getColor(R.color.theme_b6995b));
				showFragment(mZheKouFragment, mVoucherFragment);
				break;
		}
	}

	// 显示一个标签的 Fragment，隐藏另一个
	private void showFragment(Fragment show, Fragment hide) {
		// Only show and hide are used, so both fragments stay attached and keep their views
		// between switches.
		getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
	}
}
