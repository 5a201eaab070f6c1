/*
 * Covers the order made when goods are exchanged for points. The member must pick a delivery
 * method, a delivery company and a payment method. The total reads points plus the freight of the
 * chosen company. On saving, the order goes to the order list as an unpaid Alipay exchange. The
 * exchange helper opens the points list and taps the named goods. It then checks its 1800-point
 * price and presses exchange, and two tests check that no order is saved while a choice is
 * missing.
 */
package com.ixvenor.parkson.ui;

import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.lastOrder;
import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.row;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsOrderDetailActivityTest {

	/** From the start, exchanges the points goods of this name. */
	private static void exchange(String mobile, String name) {
		JiFenExchangeActivityTest.open(mobile);
		tap(name);
		// Every test here uses goods priced at 1800 points.
		assertEquals("1800积分", App.text(R.id.tv_jifen));
		App.tap(R.id.jifen_exchange);
	}

	@Test
	public void exchangeIsSavedAndSpendsThePoints() {
		exchange("13800000001", "不粘煎锅");
		assertTrue(App.top() instanceof PointsOrderDetailActivity);
		assertEquals("1800", App.text(R.id.order_money_tv));

		// Delivery item 0 is 快递; choosing it adds the 10.00 base freight to the total.
		App.tap(R.id.songhuo_method_tv);
		((ListView) App.find(R.id.address_listview)).performItemClick(null, 0, 0);
		App.settle();
		assertEquals("快递", App.text(R.id.songhuo_method_tv));
		assertEquals("1800+¥10.00", App.text(R.id.order_money_tv));
		App.tap(R.id.express_ly);
		// Express company row 1 is 顺丰速运, whose freight makes the total 1800+¥22.00.
		row(R.id.express_listview, 1);
		App.tap(R.id.express_sure_tv);
		assertEquals("顺丰速运", App.text(R.id.express_name_tv));
		assertEquals("1800+¥22.00", App.text(R.id.order_money_tv));
		App.tap(R.id.pay_method_tv);
		row(R.id.pay_method_lv, 0);
		App.tap(R.id.next_btn);

		JsonObject order = lastOrder("13800000001");
		// The saved order stores the points in integral and only the freight in orderAmount, which
		// is 22.0.
		assertEquals("exchange|pendingPayment|1800|22.0|顺丰速运|支付宝", order.get("type").getAsString() + "|" + order.get("status").getAsString()
				+ "|" + order.get("integral").getAsInt() + "|" + order.get("orderAmount").getAsDouble() + "|" + order.get("deliveryCorpName").getAsString()
				+ "|" + order.get("paymentMethodName").getAsString());
		// 支付宝未付款：进入订单列表
		assertEquals(1, App.requests("app/payment/alipay/request.jhtml"));
		assertTrue(App.top() instanceof OrderListActivity);

		// 积分已扣：余下的 200 不够再兑换一件
		App.top().finish();
		App.settle();
		assertTrue(App.top() instanceof GoodsDetailActivity);
		App.tap(R.id.jifen_exchange);
		// The member had 2000 points: 1800 were spent, and the 200 left are too few for a second
		// exchange.
		assertEquals("积分不足，您当前可用积分为200", App.toast());
	}

	@Test
	public void aDeliveryOptionIsNeeded() {
		exchange("13800000001", "不粘煎锅");
		App.tap(R.id.next_btn);
		assertEquals("请选择送货方式", App.toast());
		// The missing delivery method stops the save request from being sent.
		assertEquals(0, App.requests("app/member/order/savePointOrder.jhtml"));
	}

	@Test
	public void withNoDeliveryCompanyTheOrderIsNotSent() {
		// Replaces the exchange delivery companies with an empty array, so there is no company to
		// pick.
		App.start("13800000001", seed -> seed.add("exchangeDeliveryCorps", new JsonArray()));
		App.tap(R.id.personal_rb);
		App.tap(R.id.jifen_exchange_rl);
		tap("不粘煎锅");
		App.tap(R.id.jifen_exchange);
		App.tap(R.id.songhuo_method_tv);
		((ListView) App.find(R.id.address_listview)).performItemClick(null, 0, 0);
		App.settle();
		// 空的快递列表：确定不返回任何快递
		App.tap(R.id.express_ly);
		// Confirming an empty company list returns nothing, so the company page stays open and is
		// finished by hand.
		App.tap(R.id.express_sure_tv);
		assertTrue(App.top() instanceof JiFenExpressActivity);
		App.top().finish();
		App.settle();
		App.tap(R.id.pay_method_tv);
		row(R.id.pay_method_lv, 0);
		App.tap(R.id.next_btn);
		// With delivery and payment set but no company, the order is still refused and nothing is
		// saved.
		assertEquals("请选择快递方式", App.toast());
		assertEquals(0, App.requests("app/member/order/savePointOrder.jhtml"));
	}
}
