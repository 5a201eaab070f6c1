/*
 * A Robolectric test fills in the return waybill for order 201604100008, whose return was
 * approved. It checks the address shown for sending the goods back and the field checks in order:
 * courier, then return address. It then submits, and checks both the row label and the server's
 * return record.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.order.OrderListActivityTest.open;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.order;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.rows;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.fragment.TypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteReturnNoActivityTest {

	@Test
	public void theWaybillOfAnApprovedReturnIsFilledIn() {
		open("13800000001");
		// Row 7 is 201604100008. Its del_order_tv button is 填写退货单 and opens the waybill form.
		tapRow(7, R.id.del_order_tv);
		assertTrue(App.top() instanceof WriteReturnNoActivity);
		String screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*\"审核通过，请将商品寄回：北京市朝阳区建国路87号 商城退货组（400-820-1688）\".*\"铝框拉杆箱\".*\"x  1\".*"));
		App.tap(R.id.post_write_tv);
		// On an empty form the courier is checked first.
		assertEquals("请填写物流公司", App.toast());

		App.tap(R.id.return_logistics_tv);
		assertTrue(App.screen(), App.screen().matches("(?s).*== dialog.*\"物流公司\".*"));
		// Confirming the dialog without a change picks its first courier, 顺丰速运.
		TypeFragmentTest.tap("确定");
		assertEquals("顺丰速运", App.text(R.id.return_logistics_tv));
		((EditText) App.find(R.id.return_no_tv)).setText("SF2000300040");
		App.tap(R.id.post_write_tv);
		// With courier and tracking number filled, the return address is the next field checked.
		assertEquals("请填写退货地址", App.toast());
		((EditText) App.find(R.id.return_address_tv)).setText("北京市朝阳区建国路88号院3号楼502");
		App.tap(R.id.post_write_tv);
		assertEquals("运单提交成功", App.toast());

		// After submission the row reads 退货中 and loses its 填写退货单 button.
		assertTrue(rows(), rows().contains("201604100008 已收货(退货中) [查看订单]\n"));
		// The waybill lands in the order's first return request, which turns returning.
		JsonObject request = order("13800000001", "201604100008").getAsJsonArray("returns").get(0).getAsJsonObject();
		assertEquals("returning|顺丰速运|SF2000300040", request.get("status").getAsString() + "|" + request.get("deliveryCorp").getAsString()
				+ "|" + request.get("trackingNo").getAsString());
	}
}
