/*
 * Checks paying with WeChat from the order confirmation. With WeChat installed, the order is saved
 * and a pay request is sent. The result reaches OrderDetailActivity.RECEIVER with errCode as a
 * string, and the order stays pendingPayment. Without WeChat, a toast is shown and no order is
 * saved. payWithWechat uses the confirm and row helpers of OrderDetailActivityTest.
 */
package com.ixvenor.parkson.wxapi;

import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.confirm;
import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.lastOrder;
import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/** Confirms the cart's lipstick and pays with WeChat. */
	private static void payWithWechat() {
		// Confirms the first cart item for member 13800000001.
		confirm("13800000001", 1);
		App.tap(R.id.pay_method_tv);
		// Row 1 of the pay methods is WeChat pay, checked by the label below.
		row(R.id.pay_method_lv, 1);
		assertEquals("微信支付", App.text(R.id.pay_method_tv));
	}

	@Test
	public void weChatsUnpaidResultComesBackAsAString() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Without this fake package the app reports WeChat as not installed, as the second test
		// shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		payWithWechat();
		// 与 ItemOrderDetailActivity 等界面一样以字符串读取 errCode
		final String[] errCode = new String[1];
		App.top().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads errCode with getString, the way the app's screens read it. A value put as
				// a number would give null here and fail the check below.
				errCode[0] = intent.getExtras().getString("errCode");
			}
		}, new IntentFilter(OrderDetailActivity.RECEIVER));

		// The receiver must be registered before this tap, or the broadcast it sends would be
		// missed.
		App.tap(R.id.next_btn);
		assertEquals(1, App.requests("app/payment/wxpay/request.jhtml"));
		assertEquals("-2", errCode[0]);
		assertTrue(App.top() instanceof OrderListActivity);
		// The order is saved, but it is still waiting for payment.
		assertEquals("pendingPayment", lastOrder("13800000001").get("status").getAsString());
	}

	@Test
	public void withoutWechatNoOrderIsSaved() {
		payWithWechat();
		App.tap(R.id.next_btn);
		assertEquals("暂未安装微信", App.toast());
		// The missing WeChat stops the flow before the order is saved.
		assertEquals(0, App.requests("app/member/order/saveOrder.jhtml"));
	}
}
