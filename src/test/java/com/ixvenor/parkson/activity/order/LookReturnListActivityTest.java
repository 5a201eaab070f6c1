/*
 * A Robolectric test seeds two return requests on a received order, one refused with a memo and
 * one still applying. It then checks the row's status and buttons, and the return list screen that
 * row's del_order_tv opens.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.order.OrderListActivityTest.rows;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.tapRow;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LookReturnListActivityTest {

	@Test
	public void theOrdersReturnRequestsShowWithTheirState() {
		App.start("13800000001", seed -> {
			// 一件连衣裙的退货被拒，两支口红的退货正在申请
			JsonObject order = seed.getAsJsonObject("orders").getAsJsonArray("1").get(4).getAsJsonObject();
			order.add("returns", JsonParser.parseString("[{\"status\":\"fail\",\"reason\":\"尺码不合适\",\"memo\":\"商品已洗涤，不符合退货条件\","
					+ "\"items\":[{\"itemId\":\"201605010005-1\",\"quantity\":1}]},"
					+ "{\"status\":\"applying\",\"reason\":\"颜色不喜欢\",\"items\":[{\"itemId\":\"201605010005-2\",\"quantity\":2}]}]"));
		});
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_order_rl);
		// One pending request is enough to mark the row 退货申请中 and to turn its first button into
		// 查看申请.
		assertTrue(rows(), rows().contains("201605010005 已收货(退货申请中) [查看申请] [查看订单] [评价]\n"));
		tapRow(4, R.id.del_order_tv);
		assertTrue(App.top() instanceof LookReturnListActivity);
		String screen = App.screen();
		// The applying request is expected before the refused one on screen, although it was added
		// second.
		assertTrue(screen, screen.matches("(?s).*\"退货申请中\".*\"丝绒哑光口红\".*\"x  2\".*\"颜色不喜欢\""
				+ ".*\"退货失败\".*\"真丝印花连衣裙\".*\"x  1\".*\"尺码不合适\".*\"审核说明：\".*\"商品已洗涤，不符合退货条件\".*"));
		// Only the refused request carries a memo, so the 审核说明 label must appear exactly once.
		assertTrue(screen, screen.indexOf("审核说明") == screen.lastIndexOf("审核说明"));
	}
}
