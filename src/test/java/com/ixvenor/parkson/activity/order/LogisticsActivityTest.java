/*
 * Robolectric tests cover the waybill screen, reached from an order row through the detail
 * screen's 查看物流 button. openLogistics walks that path, and tapWaybill clicks a waybill row to show
 * or hide its tracking steps. One test trims a seeded waybill to a single step in the server
 * record and checks that repeated taps toggle the steps. The other has the shop server ship an
 * order over HTTP, then checks the new waybill and its first step.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.order.OrderListActivityTest.open;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.order;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.rows;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LogisticsActivityTest {

	/** From the order list, the waybills of the order in the row at position. */
	private static void openLogistics(int position) {
		tapRow(position, R.id.logistics_tv);
		// On the detail screen, del_order_tv reads 查看物流 only for a shipped order. Asserting the
		// label first makes a wrong row fail here instead of opening some other screen.
		assertEquals("查看物流", App.text(R.id.del_order_tv));
		App.tap(R.id.del_order_tv);
		assertTrue(App.top() instanceof LogisticsActivity);
	}

	private static void tapWaybill(int position) {
		((ListView) App.find(R.id.logistics_list_lv)).getChildAt(position).performClick();
		App.settle();
	}

	@Test
	public void eachWaybillOpensToItsTrackingSteps() {
		open("13800000001");
		openLogistics(3);
		String screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*\"运单号  SF1000200030\".*\"顺丰速运\".*\"运单号  YT8800012345\".*\"圆通速递\".*"));
		// Step text such as 快件 is absent until a waybill is tapped, so steps start collapsed.
		assertTrue(screen, !screen.contains("快件"));

		tapWaybill(0);
		screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*SF1000200030.*\"快件正在派送中，派送员：王师傅 13600001111\".*\"2016-05-12 14:05:00\""
				+ ".*\"快件已到达北京转运中心\".*\"商家已发货，快件已由揽收员揽收\".*\"2016-05-11 18:20:00\".*YT8800012345.*"));
		// 圆通的运单只有一步
		JsonArray steps = order("13800000001", "201605100001").getAsJsonArray("deliveries").get(1).getAsJsonObject().getAsJsonArray("steps");
		// Index 2 is removed before index 1 because removing 1 first would move the old step 2
		// into index 1. The second waybill keeps only step 0.
		steps.remove(2);
		steps.remove(1);
		tapWaybill(1);
		assertTrue(App.screen().matches("(?s).*YT8800012345.*\"2016-05-13 14:05:00\".*"));
		// A second tap on a waybill hides its steps again, so its step times vanish from the
		// screen.
		tapWaybill(0);
		assertTrue(App.screen().matches("(?s)((?!2016-05-12 14:05:00).)*"));
		tapWaybill(1);
		assertTrue(App.screen().matches("(?s)((?!2016-05-13 14:05:00).)*"));
		// Four waybill taps make only two requests to the logistics path.
		assertEquals(2, App.requests("app/member/order/getLogistics.jhtml"));
	}

	@Test
	public void anOrderTheShopShipsGetsItsWaybill() throws Exception {
		App.start("13800000001");
		// 商城后台发货：替身自己的路径
		try (InputStream in = new URL("http://" + System.getProperty("shop.address", "127.0.0.1")
				+ "/stand-in/order/ship?sn=201605110009&deliveryCorpId=3&trackingNo=ZT0000123456").openStream()) {
			// The ship call must answer with "status":0 before the app is checked.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"status\":0"));
		}
		// The order list is opened only after the ship call, so it loads the shipped state.
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_order_rl);
		assertTrue(rows(), rows().contains("201605110009 已发货 [申请退货] [查看订单] [确认收货]\n"));
		// Row 2 is 201605110009, which the ship call just turned into a shipped order.
		openLogistics(2);
		tapWaybill(0);
		String screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*\"运单号  ZT0000123456\".*\"中通快递\".*\"商家已发货，快件已由中通快递揽收\".*"));
	}
}
