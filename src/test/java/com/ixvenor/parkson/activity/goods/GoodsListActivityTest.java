/*
 * Robolectric tests of the goods list reached from a home floor's "more". They check that brand
 * and price filters narrow the list step by step, and that the pages loaded by scrolling are kept,
 * without repeats or losses, after another screen opens and closes over the list.
 */
package com.ixvenor.parkson.activity.goods;

import static com.ixvenor.parkson.fragment.TypeFragmentTest.goods;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

	@Test
	public void brandAndPriceFiltersNarrowTheFloorsGoods() {
		App.start();
		// the 女装精选 floor's "more": category 1's goods
		App.tap(R.id.more_rl);
		assertEquals("女装", App.text(R.id.title));
		assertEquals("真丝印花连衣裙,收腰针织连衣裙,双面羊绒大衣", goods());

		App.tap(R.id.filtrate_layout);
		App.tap(R.id.filtrate_brand_tv);
		tap("Aveline");
		App.tap(R.id.sure_tv);
		// The Aveline brand keeps two of the three goods.
		assertEquals("真丝印花连衣裙,双面羊绒大衣", goods());

		App.tap(R.id.filtrate_layout);
		App.tap(R.id.filtrate_price_tv);
		tap("1000以上");
		App.tap(R.id.sure_tv);
		// Both filters hold together: Aveline and over 1000 leave only the coat.
		assertEquals("双面羊绒大衣", goods());
	}

	@Test
	public void everyPageLoadsOnceAlsoAfterAReturn() {
		// 203 goods in category 1, a hundred a page
		App.start(null, TypeGoodsListActivityTest.dresses(200));
		App.tap(R.id.more_rl);
		// With 100 goods a page, two pulls load pages 2 and 3: 100 + 100 + 3 = 203.
		App.drag(R.id.goods_list_gridview, -600);
		App.drag(R.id.goods_list_gridview, -600);
		assertEquals(203, goods().split(",").length);
		// to the login screen by the cart and back
		App.tap(R.id.shopping_cart_iv);
		App.top().finish();
		App.settle();
		// Still 203 after the return: no page was loaded twice and none was dropped.
		assertEquals(203, goods().split(",").length);
	}
}
