/*
 * Robolectric tests drive the order detail screen for member 13800000001 and check what it shows
 * and that actions taken there reach the shop server's order records. They reach the screen by
 * opening the order list and tapping a row button, using OrderListActivityTest's helpers. The same
 * helpers read the list back and look up an order by its number, and TypeFragmentTest.item picks
 * an entry from a list.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.order.OrderListActivityTest.open;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.order;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.rows;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.tapRow;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemOrderDetailActivityTest {

	@Test
	public void showsTheOrderChangesItsReceiverAndPaysAgain() {
		open("13800000001");
		// Row 1 of the full list is order 201605120002, awaiting payment; its logistics_tv button
		// is the one labelled 查看订单.
		tapRow(1, R.id.logistics_tv);
		assertTrue(App.top() instanceof ItemOrderDetailActivity);
		String screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*title_tv \\[TextView\\] \"等待付款\".*\"收腰针织连衣裙\".*\"黑色  S\".*\"¥359.00\".*\"x 1\".*"));
		assertEquals("张三|收货地址: 北京市北京市朝阳区建国路88号院3号楼502|联系方式: 13800000001", App.text(R.id.address_name_value_tv) + "|"
				+ App.text(R.id.address_detail_tv) + "|" + App.text(R.id.address_tel_tv));
		assertEquals("支付宝|¥359.00|请尽快发货", App.text(R.id.pay_method_tv) + "|" + App.text(R.id.order_money_tv) + "|" + App.text(R.id.note_et));

		App.tap(R.id.address_detail_rl);
		item(R.id.address_listview, 1);
		assertEquals("张小明", App.text(R.id.address_name_value_tv));
		// The receiver is checked in the server record as well as on screen, so the change must be
		// saved as soon as it is picked, without submitting anything.
		assertEquals("张小明", order("13800000001", "201605120002").getAsJsonObject("receiver").get("consignee").getAsString());

		// 再次支付：支付宝从不收款，商城答复未支付
		App.tap(R.id.next_btn);
		assertEquals(1, App.requests("app/payment/alipay/request.jhtml"));
		assertEquals("订单201605120002未支付", App.toast());
		// Finishing the detail screen returns to the order list; settle runs before the next row
		// is tapped.
		App.top().finish();
		App.settle();
		// 翼支付：网关下单后支付组件答复已取消
		tapRow(0, R.id.go_buy_status_tv);
		App.tap(R.id.next_btn);
		assertEquals(1, App.requests("order.action"));
		// showedToast matches any toast shown so far, not only the latest one.
		assertTrue(ShadowToast.showedToast("支付已取消"));
		// A cancelled payment must leave the order pending payment.
		assertEquals("pendingPayment", order("13800000001", "201605130003").get("status").getAsString());
	}

	@Test
	public void cancelAndReceiveInTheDetailMoveTheOrderInTheList() {
		open("13800000001");
		tapRow(0, R.id.logistics_tv);
		// For an order awaiting payment, del_order_tv on the detail screen cancels it, and the app
		// returns to the list.
		App.tap(R.id.del_order_tv);
		assertEquals("取消订单成功", App.toast());
		assertTrue(App.top() instanceof OrderListActivity);
		assertTrue(rows(), rows().startsWith("201605130003 已取消 [查看订单]\n"));

		// Row 3 is 201605100001, already shipped, so the detail's next button reads 确认收货.
		tapRow(3, R.id.logistics_tv);
		assertEquals("卖家已发货|确认收货", App.text(R.id.title_tv) + "|" + App.text(R.id.next_btn));
		App.tap(R.id.next_btn);
		assertEquals("确认收货成功", App.toast());
		assertTrue(rows(), rows().contains("201605100001 已收货 [申请退货] [查看订单] [评价]\n"));
		App.tap(R.id.order_status_wait_forgoods_rl);
		// Once received, the order no longer appears under the awaiting-goods tab, which is then
		// empty.
		assertEquals("", rows());
	}
}
