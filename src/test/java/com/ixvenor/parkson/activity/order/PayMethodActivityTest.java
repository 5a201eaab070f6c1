/*
 * A Robolectric test pays a lipstick checkout with 翼支付 and then with 百度钱包. Each time it checks the
 * expected request paths are each hit once and the service's refusal toast is shown. It also
 * checks that the app lands on the order list and that the saved order stays pending payment at
 * 209.0.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.confirm;
import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.lastOrder;
import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayMethodActivityTest {

	@Test
	public void eachPayServiceLeavesTheOrderPendingPayment() {
		// 翼支付：网关下单后支付组件答复已取消；百度钱包：钱包答复支付取消
		String[][] methods = {{"翼支付", "支付已取消", "app/payment/bestpay/request.jhtml", "order.action"},
				{"百度钱包", "支付取消", "app/payment/baifubao/request.jhtml"}};
		for (int i = 0; i < methods.length; i++) {
			confirm("13800000001", 1);
			App.tap(R.id.pay_method_tv);
			String screen = App.screen();
			assertTrue(screen, screen.matches("(?s).*\"支付宝\".*\"微信支付\".*\"翼支付\".*\"百度钱包\".*"));
			// Position 2 + i follows the list order 支付宝, 微信支付, 翼支付, 百度钱包.
			row(R.id.pay_method_lv, 2 + i);
			assertEquals(methods[i][0], App.text(R.id.pay_method_tv));

			App.tap(R.id.next_btn);
			for (int n = 2; n < methods[i].length; n++) {
				assertEquals(methods[i][n], 1, App.requests(methods[i][n]));
			}
			// 订单列表随后也有提示，所以查看显示过的提示
			assertTrue(methods[i][1], ShadowToast.showedToast(methods[i][1]));
			assertTrue(App.top() instanceof OrderListActivity);
			// Both fields come from the newest order, which each confirm round creates anew.
			assertEquals("pendingPayment|209.0", lastOrder("13800000001").get("status").getAsString() + "|"
					+ lastOrder("13800000001").get("orderAmount").getAsDouble());
		}
	}
}
