/*
 * Robolectric tests of applying to return goods from a received order. They check the listed
 * goods, the refusals for no chosen goods, too high a quantity and no reason, then the success,
 * the order row's new status and the return the shop stored.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.order.OrderListActivityTest.open;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.order;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.rows;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplyReturnActivityTest {

	/** The goods row at position, scrolled into view. */
	private static View goods(int position) {
		ListView list = (ListView) App.find(R.id.goods_list_lv);
		// setSelection scrolls the row into view, since a ListView keeps child views only for rows
		// on screen.
		list.setSelection(position);
		App.settle();
		// Child views are counted from the first visible row: with the list scrolled so that row 1
		// is first, position 1 is child 0.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tapGoods(int position, int id) {
		goods(position).findViewById(id).performClick();
		App.settle();
	}

	@Test
	public void chosenGoodsAndQuantitiesAreAppliedForWithAReason() {
		open("13800000001");
		tapRow(4, R.id.del_order_tv);
		assertTrue(App.top() instanceof ApplyReturnActivity);
		// (?s) lets .* cross line breaks, so the regex checks name, specification, price and
		// quantity in screen order.
		assertTrue(App.screen(), App.screen().matches("(?s).*\"真丝印花连衣裙\".*\"米白  S\".*\"¥599.00\".*num_tv \\[TextView\\] \"1\".*"));
		goods(1);
		assertTrue(App.screen(), App.screen().matches("(?s).*\"丝绒哑光口红\".*\"正红\".*\"¥199.00\".*num_tv \\[TextView\\] \"2\".*"));
		App.tap(R.id.post_apply_tv);
		assertEquals("请选择退货商品", App.toast());
		tapGoods(1, R.id.item_select);
		// The quantity starts at the 2 bought, so plus is refused with that limit.
		tapGoods(1, R.id.cart_plus_iv);
		assertEquals(App.top().getString(R.string.return_goods_num) + "2件", App.toast());
		// Lowers the return to 1, the quantity stored below.
		tapGoods(1, R.id.cart_minus_iv);
		App.tap(R.id.post_apply_tv);
		assertEquals("请退货理由", App.toast());
		((EditText) App.find(R.id.reson_et)).setText("颜色不喜欢");
		App.tap(R.id.post_apply_tv);
		assertEquals("退货申请成功", App.toast());

		assertTrue(App.top() instanceof OrderListActivity);
		assertTrue(rows(), rows().contains("201605010005 已收货(退货申请中) [查看申请] [查看订单] [评价]\n"));
		JsonArray returns = order("13800000001", "201605010005").getAsJsonArray("returns");
		// The stored return: its status, its reason and its goods line as JSON, joined by "|".
		assertEquals("applying|颜色不喜欢|[{\"itemId\":\"201605010005-2\",\"quantity\":1}]", returns.get(0).getAsJsonObject().get("status").getAsString() + "|"
				+ returns.get(0).getAsJsonObject().get("reason").getAsString() + "|" + returns.get(0).getAsJsonObject().get("items"));
	}
}
