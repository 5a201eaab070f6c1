/*
 * Robolectric tests of the cart screen for the seeded member 13800000001. The first test ticks
 * rows and checks the running total, raises a quantity, deletes a row in edit mode, settles to the
 * order screen, and checks that coming back reloads the cart the server changed. The second adds a
 * low-stock line to the seed and checks each refusal to settle.
 */
package com.ixvenor.parkson.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

	/** Taps the view with this id in the goods row at row of the cart group at group. */
	public static void tapGoods(int group, int row, int id) {
		// getChildAt counts laid-out rows, so group is the index of the group among the rows on
		// screen. The goods row is then found inside that group's own inner list.
		View groupView = ((ListView) App.find(R.id.cart_listview)).getChildAt(group);
		((ListView) groupView.findViewById(R.id.cart_item_listview)).getChildAt(row).findViewById(id).performClick();
		App.settle();
	}

	/** Opens the cart from the home page. */
	public static void open() {
		App.tap(R.id.shopping_cart_iv);
	}

	@Test
	public void tickedGoodsAreTotalledChangedDeletedAndSettled() {
		App.start("13800000001");
		open();
		String screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*type_name \\[TextView\\] \"女装\".*真丝印花连衣裙.*\"藏青  S\".*\"¥599.00\".*num_tv \\[TextView\\] \"2\""
				+ ".*type_name \\[TextView\\] \"美妆\".*丝绒哑光口红.*\"抢购价:¥199.00\".*"));
		assertEquals("¥0.00", App.text(R.id.shop_allprice_view));

		tapGoods(0, 0, R.id.item_select);
		// Ticking the dress row totals 599 × 2 = 1198.
		assertEquals("¥1198.00", App.text(R.id.shop_allprice_view));
		tapGoods(0, 0, R.id.cart_plus_iv);
		// Plus raises the quantity to 3, so the total becomes 599 × 3 = 1797.
		assertEquals("¥1797.00", App.text(R.id.shop_allprice_view));
		tapGoods(1, 0, R.id.item_select);
		// Ticking the lipstick adds 199, giving 1996.
		assertEquals("¥1996.00", App.text(R.id.shop_allprice_view));

		// 编辑美妆组，删除口红
		((ListView) App.find(R.id.cart_listview)).getChildAt(1).findViewById(R.id.edit_cart_tv).performClick();
		App.settle();
		tapGoods(1, 0, R.id.delete_tv);
		assertEquals(App.top().getString(R.string.cart_delete_success), App.toast());
		assertEquals(1, ((ListView) App.find(R.id.cart_listview)).getAdapter().getCount());
		// Deleting the lipstick drops its group and 199, bringing the total back to 1797.
		assertEquals("¥1797.00", App.text(R.id.shop_allprice_view));

		App.tap(R.id.next_btn);
		assertTrue(App.top() instanceof OrderDetailActivity);
		screen = App.screen();
		assertTrue(screen, screen.contains("\"真丝印花连衣裙\"") && screen.contains("\"x 3\"") && !screen.contains("丝绒哑光口红"));
		// 回到购物车：重新载入的是服务器上改过的购物车
		App.top().finish();
		App.settle();
		screen = App.screen();
		// Finishing the order screen returns to the cart, which shows the quantity 3 and no
		// lipstick as loaded again.
		assertTrue(screen, screen.contains("num_tv [TextView] \"3\"") && !screen.contains("丝绒哑光口红"));
	}

	@Test
	public void settlingNeedsTickedGoodsInStock() {
		// 藏青 M 仅剩1件
		App.start("13800000001", seed -> {
			JsonObject line = new JsonObject();
			line.addProperty("productId", 102);
			line.addProperty("quantity", 1);
			seed.getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("cart").add(line);
		});
		open();
		App.tap(R.id.next_btn);
		// Nothing is ticked yet, so settling is refused.
		assertEquals("请选择购买商品", App.toast());

		// Raising the quantity past the single piece in stock is refused.
		tapGoods(0, 1, R.id.cart_plus_iv);
		assertEquals("库存不足", App.toast());
		tapGoods(0, 1, R.id.item_select);
		App.tap(R.id.next_btn);
		assertEquals("库存不足，该规格仅剩1件", App.toast());
		// The refusals keep the cart open; no order screen was started.
		assertTrue(App.top() instanceof CartActivity);
	}
}
