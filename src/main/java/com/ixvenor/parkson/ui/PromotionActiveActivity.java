/*
 * Hosts the promotion list fragment in a single container and adds the fragment only on first
 * creation.
 */
package com.ixvenor.parkson.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.BaseActivity;
import com.ixvenor.parkson.fragment.ActivityFragment;

/**
 * 优惠活动：承载 ActivityFragment（活动列表及其标题栏，返回键由它关闭本页）
 */
public class PromotionActiveActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_active);
		// 重建时 FragmentManager 会自己恢复 ActivityFragment
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// The fragment is placed with replace rather than add, so the container ends up
			// holding only this fragment.
			ft.replace(R.id.promotion_content, new ActivityFragment());
			ft.commit();
		}
	}
}
