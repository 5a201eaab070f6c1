/*
 * Checks the V-card order list. The first test buys two 200 V-cards with Alipay, finds the unpaid
 * order in the list and its detail screen, and cancels it. The second test confirms receipt of a
 * shipped order and reopens the list to see it kept. rowOf finds an order's row by its number, and
 * text reads a field of that row, giving "" for a hidden view.
 */
package com.ixvenor.parkson.ui;

import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.lastOrder;
import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.row;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VCardOrderListActivityTest {

	/** The V-card order list's row of the order of this number. */
	private static View rowOf(String sn) {
		// Only rows that exist as children of the list are searched, so an order whose row is not
		// laid out is not found.
		ViewGroup list = (ViewGroup) App.find(R.id.lv_order);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView number = list.getChildAt(i).findViewById(R.id.tv_order_number);
			if (number != null && number.getText().toString().equals(sn)) {
				return list.getChildAt(i);
			}
		}
		// Fails with the whole screen dump, so a missing row can be traced.
		throw new AssertionError("no order " + sn + "\n" + App.screen());
	}

	private static String text(View row, int id) {
		TextView view = row.findViewById(id);
		// Hidden views count as "", so the joined assertions also check which buttons show.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	@Test
	public void aBoughtVcardIsListedUnpaidAndCancelled() {
		App.start("13800000001");
		App.tap(R.id.search_iv);
		((EditText) App.find(R.id.search_edit)).setText("V卡");
		App.tap(R.id.search_tv);
		tap("百盛V卡 面值任选");
		tap("200.00");
		((ListView) App.find(R.id.color_check_hlv)).getChildAt(1).findViewById(R.id.plus_iv).performClick();
		App.tap(R.id.go_buy_tv);
		// two 200 cards, the cards' 1% handling fee, free delivery
		assertEquals("4.00|404.00", App.text(R.id.shouxu_tv) + "|" + App.text(R.id.order_money_tv));
		App.tap(R.id.pay_method_tv);
		// Row 0 of the pay methods is Alipay, as the detail screen's "支付宝" confirms below.
		row(R.id.pay_method_lv, 0);
		App.tap(R.id.next_btn);

		// 支付宝未付款：进入V卡订单
		assertTrue(App.top() instanceof VCardOrderListActivity);
		// The number of the saved order is used to find its row, and isVcardOrder must be true for
		// the order to belong in this list.
		JsonObject order = lastOrder("13800000001");
		String sn = order.get("sn").getAsString();
		assertTrue(order.get("isVcardOrder").getAsBoolean());
		View row = rowOf(sn);
		assertEquals("待付款|合计：¥404.00|取消订单", text(row, R.id.tv_order_status) + "|" + text(row, R.id.tv_order_price) + "|" + text(row, R.id.tv_cancel_order));

		row.findViewById(R.id.tv_view_detail).performClick();
		App.settle();
		assertTrue(App.top() instanceof VCardOrderDetailActivity);
		String screen = App.screen();
		// "(?s)" lets "." match across lines of the screen dump, and the fields must appear in
		// this order.
		assertTrue(screen, screen.matches("(?s).*\"订单状态：待付款\".*\"" + sn + "\".*\"百盛V卡 面值任选\".*\"200元\".*\"¥200.00\".*\"x 2\".*\"支付宝\".*"));
		App.tap(R.id.tv_cancel_order);
		assertEquals("取消订单成功", App.toast());
		assertTrue(App.top() instanceof VCardOrderListActivity);
		row = rowOf(sn);
		// Once the order is cancelled, the cancel button is hidden and only the view-detail button
		// stays.
		assertEquals("已取消||查看详情", text(row, R.id.tv_order_status) + "|" + text(row, R.id.tv_cancel_order) + "|" + text(row, R.id.tv_view_detail));
	}

	@Test
	public void aShippedOrderIsReceived() {
		VCardActiveActivityTest.open("13800000001", R.id.vcard_order_rl);
		View row = rowOf("201605200001");
		// On a shipped order, tv_pay_order is the confirm-receipt button.
		assertEquals("已发货|确认收货", text(row, R.id.tv_order_status) + "|" + text(row, R.id.tv_pay_order));
		row.findViewById(R.id.tv_pay_order).performClick();
		App.settle();
		assertEquals("确认收货成功", App.toast());
		assertEquals("已收货", text(rowOf("201605200001"), R.id.tv_order_status));

		// 再打开仍是已收货
		App.top().finish();
		App.settle();
		App.tap(R.id.vcard_order_rl);
		assertEquals("已收货", text(rowOf("201605200001"), R.id.tv_order_status));
	}
}
