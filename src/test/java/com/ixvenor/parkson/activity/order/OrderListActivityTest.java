/*
 * Robolectric tests cover the order list of member 13800000001: status tabs, paging on scroll, and
 * cancel, receive and delete from a row. The file also holds helpers the other order tests share.
 * rows renders the list as text, one line per order, and inRow and tapRow reach a button in a
 * given row. order returns the server's live record for an order number, and online flips the
 * phone's connection through Robolectric's shadow.
 */
package com.ixvenor.parkson.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Members;
import shopserver.Orders;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

	/** From the start, with the member logged in, opens 我的订单 in the personal centre. */
	public static void open(String mobile) {
		App.start(mobile);
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_order_rl);
		assertTrue(App.top() instanceof OrderListActivity);
	}

	/** The rows of the order list: each order's number, status and buttons shown, one a line. */
	public static String rows() {
		ListView list = (ListView) App.find(R.id.lv_order);
		StringBuilder sb = new StringBuilder();
		// Rows come from adapter.getView, not visible children, so rows scrolled out of view still
		// count. With no adapter the result is "".
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(text(row, R.id.sn_tv)).append(' ').append(text(row, R.id.order_status_tv));
			for (int id : new int[] {R.id.del_order_tv, R.id.logistics_tv, R.id.go_buy_status_tv}) {
				// Hidden buttons are left out. Shown ones follow in the fixed order del,
				// logistics, go_buy, e.g. " [取消订单] [查看订单] [去支付]".
				sb.append(row.findViewById(id).getVisibility() == View.VISIBLE ? " [" + text(row, id) + "]" : "");
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The view with this id in the order row at position, scrolled into view. */
	public static View inRow(int position, int id) {
		ListView list = (ListView) App.find(R.id.lv_order);
		list.setSelection(position);
		App.settle();
		// setSelection scrolls the row into view, and the child index is offset by the first
		// visible position: position 7 with first visible 5 is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	/** Taps the view with this id in the order row at position. */
	public static void tapRow(int position, int id) {
		inRow(position, id).performClick();
		App.settle();
	}

	/** The member's order of this number at the stand-in. */
	public static JsonObject order(String mobile, String sn) {
		// The returned JsonObject is the server's own record, so tests that change it change what
		// the server answers. An unknown number gives null.
		for (JsonObject order : Orders.of(Members.byLogin(mobile))) {
			if (order.get("sn").getAsString().equals(sn)) {
				return order;
			}
		}
		return null;
	}

	@Test
	public void tabsListTheOrdersByStatusAndPagesLoadOnScrolling() {
		open("13800000001");
		// All eight orders show newest first under the default tab.
		assertEquals("201605130003 待付款 [取消订单] [查看订单] [去支付]\n201605120002 待付款 [取消订单] [查看订单] [去支付]\n"
				+ "201605110009 待发货 [查看订单]\n201605100001 已发货 [申请退货] [查看订单] [确认收货]\n"
				+ "201605010005 已收货 [申请退货] [查看订单] [评价]\n201604200006 已完成 [查看订单]\n201604150007 已取消 [查看订单]\n"
				+ "201604100008 已收货(审核通过) [填写退货单] [查看订单]\n", rows());
		App.tap(R.id.order_status_no_pay_rl);
		// " \[.*" strips each line from the first button to its end, because . does not match a
		// newline, leaving only number and status.
		assertEquals("201605130003 待付款,201605120002 待付款", rows().replaceAll(" \\[.*", "").trim().replace('\n', ','));
		App.tap(R.id.order_status_ready_send_rl);
		assertEquals("201605110009 待发货", rows().replaceAll(" \\[.*", "").trim());
		App.tap(R.id.order_status_wait_forgoods_rl);
		assertEquals("201605100001 已发货", rows().replaceAll(" \\[.*", "").trim());
		App.tap(R.id.order_status_wait_evaluate_rl);
		assertEquals("201605010005 已收货,201604100008 已收货(审核通过)", rows().replaceAll(" \\[.*", "").trim().replace('\n', ','));

		// 李四：5 笔订单再加 20 笔已取消的，共 25 笔，每页 20 笔
		App.start("13800000002", seed -> {
			JsonArray orders = seed.getAsJsonObject("orders").getAsJsonArray("2");
			for (int i = 1; i <= 20; i++) {
				// Each copy clones order 4 of member "2" with sn 201603010001 to …20 and
				// createDate minutes 01 to 20, giving 25 orders.
				JsonObject order = orders.get(4).getAsJsonObject().deepCopy();
				order.addProperty("sn", String.format("2016030100%02d", i));
				order.addProperty("createDate", String.format("2016-03-01 10:%02d:00", i));
				orders.add(order);
			}
		});
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_order_rl);
		// The first page holds 20 of the 25 orders.
		assertEquals(20, rows().split("\n").length);
		online(false);
		// While offline, scrolling shows only the no-network toast and loads nothing.
		App.drag(R.id.lv_order, -600);
		assertEquals(App.top().getString(R.string.http_no_net), App.toast());
		online(true);
		App.drag(R.id.lv_order, -600);
		assertEquals(25, rows().split("\n").length);
		// The last row is the copy with the earliest createDate, 201603010001.
		assertTrue(rows().endsWith("201603010001 已取消 [查看订单]\n"));
		App.drag(R.id.lv_order, -600);
		assertEquals(App.top().getString(R.string.refresh_all), App.toast());
		// The third drag only reports that everything is loaded, so there are two list requests in
		// all.
		assertEquals(2, App.requests("app/member/order/list.jhtml"));
	}

	@Test
	public void cancelReceiveAndDeleteChangeTheRows() {
		open("13800000001");
		// Row 0's del_order_tv cancels 201605130003.
		tapRow(0, R.id.del_order_tv);
		assertEquals("取消订单成功", App.toast());
		// Row 3's go_buy_status_tv is 确认收货 for the shipped order 201605100001.
		tapRow(3, R.id.go_buy_status_tv);
		assertEquals("确认收货成功", App.toast());
		assertTrue(rows(), rows().startsWith("201605130003 已取消 [查看订单]\n201605120002 待付款"));
		assertTrue(rows(), rows().contains("201605100001 已收货 [申请退货] [查看订单] [评价]\n"));
		assertEquals("canceled|received", order("13800000001", "201605130003").get("status").getAsString() + "|"
				+ order("13800000001", "201605100001").get("status").getAsString());

		// 已取消、已完成的订单：这一版的列表把删除按钮藏起来了，按钮本身仍删除订单
		View delete = inRow(0, R.id.del_order_tv);
		assertEquals("删除订单", ((TextView) delete).getText().toString());
		assertEquals(View.GONE, delete.getVisibility());
		// The hidden delete button still works when clicked directly, removing the order from the
		// list and the server.
		delete.performClick();
		App.settle();
		assertEquals("删除订单成功", App.toast());
		assertTrue(rows(), rows().startsWith("201605120002 待付款"));
		assertEquals(null, order("13800000001", "201605130003"));

		// 在另一台手机上已取消的订单，这里不能再取消
		order("13800000001", "201605120002").addProperty("status", "canceled");
		tapRow(0, R.id.del_order_tv);
		assertEquals("只有待付款的订单可以取消", App.toast());
		// The server refuses the cancel and the row stays as it was.
		assertTrue(rows(), rows().startsWith("201605120002 待付款"));

		// 无网络时换标签：旧的行还在，点它什么也不做
		online(false);
		App.tap(R.id.order_status_no_pay_rl);
		tapRow(0, R.id.del_order_tv);
		// With the network off, a tap on an old row only shows the no-network toast.
		assertEquals(App.top().getString(R.string.http_no_net), App.toast());
	}

	/** Takes the phone off the network, or back on. */
	private static void online(boolean on) {
		NetworkInfo network = ((ConnectivityManager) App.top().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// setConnectionStatus marks the active network connected or disconnected; the app sees
		// this as the phone being on or off the network.
		shadowOf(network).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
