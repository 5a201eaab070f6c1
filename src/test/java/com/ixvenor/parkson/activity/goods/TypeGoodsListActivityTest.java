/*
 * Robolectric tests of the category goods list opened from the home page's 女装 entry: sorting by
 * price, filtering by sub-category and price, the empty view, and loading the next page on scroll.
 * dresses is public so other list tests can seed more goods in category 1.
 */
package com.ixvenor.parkson.activity.goods;

import static com.ixvenor.parkson.fragment.TypeFragmentTest.goods;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class TypeGoodsListActivityTest {

	/** The home page's 女装 entry: category 1 and its sub-categories. */
	private static void openWomen() {
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(0).performClick();
		App.settle();
	}

	@Test
	public void sortAndFilterNarrowTheList() {
		App.start();
		openWomen();
		assertEquals("真丝印花连衣裙,收腰针织连衣裙,双面羊绒大衣", goods());
		// The first price tap sorts from cheapest to dearest, the second from dearest to cheapest.
		App.tap(R.id.price_layout);
		assertEquals("收腰针织连衣裙,真丝印花连衣裙,双面羊绒大衣", goods());
		App.tap(R.id.price_layout);
		assertEquals("双面羊绒大衣,真丝印花连衣裙,收腰针织连衣裙", goods());

		App.tap(R.id.filtrate_layout);
		tap("连衣裙");
		App.tap(R.id.sure_tv);
		assertEquals("真丝印花连衣裙,收腰针织连衣裙", goods());

		App.tap(R.id.filtrate_layout);
		App.tap(R.id.filtrate_price_tv);
		tap("0-299");
		App.tap(R.id.sure_tv);
		// No dress costs 0-299: the list is empty and goods_empty is shown.
		assertEquals("", goods());
		assertTrue(App.find(R.id.goods_empty).isShown());
	}

	/** Adds count more dresses "连衣裙1".. to the seed's category 1 (copies of its first goods). */
	public static Consumer<JsonObject> dresses(int count) {
		return seed -> {
			JsonArray all = seed.getAsJsonArray("goods");
			for (int i = 1; i <= count; i++) {
				// Each new dress copies the first goods, so it has the same category, price and
				// products.
				JsonObject dress = all.get(0).getAsJsonObject().deepCopy();
				// Ids 101, 102, ... differ from each other and from the copied goods.
				dress.addProperty("id", 100 + i);
				dress.addProperty("name", "连衣裙" + i);
				for (JsonElement product : dress.getAsJsonArray("products")) {
					// Gives each copied product its own id, keeping the old id's last digit: for i
					// = 3 and an old id ending in 2, this gives 10000 + 30 + 2 = 10032.
					product.getAsJsonObject().addProperty("id", 10000 + i * 10 + product.getAsJsonObject().get("id").getAsInt() % 10);
				}
				all.add(dress);
			}
		};
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// twelve more dresses: fifteen goods in category 1, ten a page
		App.start(null, dresses(12));
		openWomen();
		// Ten goods a page: the first page holds 10 of the 15.
		assertEquals(10, goods().split(",").length);
		App.drag(R.id.goods_list_gridview, -600);
		// One pull loads the other 5 goods; the copies come last, ending with 连衣裙11 and 连衣裙12.
		assertEquals(15, goods().split(",").length);
		assertTrue(goods().endsWith("连衣裙11,连衣裙12"));
	}
}
