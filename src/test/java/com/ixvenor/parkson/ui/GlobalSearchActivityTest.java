/*
 * Drives goods search from the search icon: typing a keyword, tapping search, sorting by price and
 * narrowing with the category and brand filter panel. Results are read back through
 * TypeFragmentTest.goods() as a comma-joined list of goods names. The tests cover several cases.
 * An empty keyword is refused with a toast. Brand names match as well as goods names. Paging
 * reuses the last keyword that was actually searched. A search from the category tab with no match
 * shows the empty view.
 */
package com.ixvenor.parkson.ui;

import static com.ixvenor.parkson.fragment.TypeFragmentTest.goods;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

	/**
	 * Puts the keyword into the search box and then taps the search button; typing alone starts no
	 * search.
	 */
	private static void search(String keyword) {
		((EditText) App.find(R.id.search_edit)).setText(keyword);
		App.tap(R.id.search_tv);
	}

	@Test
	public void keywordListsMatchingGoodsOnly() {
		App.start();
		App.tap(R.id.search_iv);
		// An empty keyword gets the "enter a goods name" toast instead of a result list.
		search("");
		assertEquals(App.top().getString(R.string.tx_search_goods_name), App.toast());
		search("连衣裙");
		assertEquals("真丝印花连衣裙,收腰针织连衣裙", goods());
		// brand names match too
		search("meris");
		assertEquals("保湿修护精华,丝绒哑光口红", goods());
		// Tapping price sorts the same two results in the other order.
		App.tap(R.id.price_layout);
		assertEquals("丝绒哑光口红,保湿修护精华", goods());
	}

	@Test
	public void filterPanelNarrowsTheSearchByCategoryAndBrand() {
		App.start();
		App.tap(R.id.search_iv);
		// Solene's and Meris's goods
		search("s");
		assertEquals("收腰针织连衣裙,保湿修护精华,丝绒哑光口红,全棉四件套,百盛V卡 500元,百盛V卡 面值任选", goods());
		App.tap(R.id.filtrate_layout);
		tap("家居");
		App.tap(R.id.sure_tv);
		assertEquals("全棉四件套,百盛V卡 500元,百盛V卡 面值任选", goods());
		App.tap(R.id.filtrate_layout);
		tap("全部");
		App.tap(R.id.filtrate_brand_tv);
		tap("Meris");
		App.tap(R.id.sure_tv);
		assertEquals("保湿修护精华,丝绒哑光口红", goods());
	}

	@Test
	public void nextPageKeepsTheSearchedKeyword() {
		// No member is logged in here; the callback adds 12 extra dresses, so "连衣裙" matches more
		// goods than one page holds.
		App.start(null, TypeGoodsListActivityTest.dresses(12));
		App.tap(R.id.search_iv);
		search("连衣裙");
		// The first page holds 10 results.
		assertEquals(10, goods().split(",").length);
		// typed but not searched
		((EditText) App.find(R.id.search_edit)).setText("meris");
		// The box now reads "meris", but the next page must still use "连衣裙". Loading reaches 14
		// dresses, which is the 12 added plus the seed's two, and no meris goods are added.
		App.drag(R.id.goods_list_gridview, -600);
		assertEquals(14, goods().split(",").length);
	}

	@Test
	public void categoryTabSearchWithNoMatchShowsEmptyState() {
		App.start();
		App.tap(R.id.type_rb);
		App.tap(R.id.search_iv);
		// This keyword matches nothing, so the goods list is empty and the empty view is visible.
		search("潜水艇");
		assertEquals("", goods());
		assertTrue(App.find(R.id.goods_empty).isShown());
	}
}
