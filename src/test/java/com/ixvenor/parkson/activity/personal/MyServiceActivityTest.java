/*
 * Checks that the customer service page shows the same phone, hours and text when opened from the
 * personal centre while logged in and from a goods detail page without logging in. It also checks
 * that tapping the phone starts a dial intent for that number.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.fragment.TypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyServiceActivityTest {

	private static void assertServiceShown() {
		assertTrue(App.top() instanceof MyServiceActivity);
		assertEquals("400-820-1688", App.text(R.id.service_phone_tv));
		assertEquals("每天 9:00-21:00", App.text(R.id.service_time_tv));
		assertEquals("购物咨询、订单查询、退换货申请，请拨打客服电话或到门店服务台办理。", App.text(R.id.service_content_tv));
	}

	@Test
	public void personalCentreShowsServiceInformationAndDialsThePhone() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_service_rl);
		assertServiceShown();
		App.tap(R.id.service_phone_rl);
		// The intent is taken from the application's queue of started activities. ACTION_DIAL
		// opens the dialer with the number filled in and does not place the call.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-820-1688", dial.getDataString());
	}

	@Test
	public void goodsDetailOpensCustomerServiceWithoutLogin() {
		App.start();
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(0).performClick();
		App.settle();
		TypeFragmentTest.tap("真丝印花连衣裙");
		assertTrue(App.top() instanceof GoodsDetailActivity);
		App.tap(R.id.goods_service_iv);
		assertServiceShown();
	}
}
