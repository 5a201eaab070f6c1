/*
 * Tests the points-exchange goods list in the personal centre. It checks paging by pull-up and the
 * filter panel's category and points-range rows, which apply only when the panel is confirmed. It
 * also checks that a page that failed to load while offline is fetched again on the next pull. The
 * open helper is public so that other tests can start from the same list. The private helpers read
 * and tap the panel's rows through the filtrate_listview children.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.fragment.TypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JiFenExchangeActivityTest {

	/** From the start, opens the points exchange in the personal centre. */
	public static void open(String mobile) {
		// The member's mobile number is passed to App.start; the exchange entry is reached from
		// the personal tab.
		App.start(mobile);
		App.tap(R.id.personal_rb);
		App.tap(R.id.jifen_exchange_rl);
	}

	/** Taps the filter panel's row at position. */
	private static void choose(int position) {
		((ListView) App.find(R.id.filtrate_listview)).getChildAt(position).performClick();
		// Lets the click's work finish before the next assertion reads the list.
		App.settle();
	}

	@Test
	public void goodsArePagedAndFilteredOnConfirm() {
		open("13800000001");
		String first = TypeFragmentTest.goods();
		// The first page holds 10 goods, and the first one is the lipstick.
		assertEquals(10, first.split(",").length);
		assertEquals("丝绒哑光口红", first.split(",")[0]);
		App.drag(R.id.scroll_view, -600);
		// The second page adds exactly one item after the first ten.
		assertEquals(first + ",双面羊绒大衣", TypeFragmentTest.goods());

		App.tap(R.id.filtrate_layout);
		// The category rows in order. Position 5 is 家居, which choose(5) then taps.
		assertEquals("全部|女装|男装|美妆|鞋包|家居", rows());
		choose(5);
		App.tap(R.id.filtrate_price_tv);
		assertEquals("全部|2000积分以下|2000-4999积分|5000积分以上", rows());
		// Row 1 of the price list is the under-2000-points range.
		choose(1);
		// Choosing rows has not queried anything yet. The two requests are the first page and the
		// page loaded by the drag.
		assertEquals(2, App.requests("app/member/point_goods/findGoodsList.jhtml"));
		App.tap(R.id.sure_tv);
		assertEquals("不粘煎锅", TypeFragmentTest.goods());

		App.tap(R.id.filtrate_layout);
		// Reset clears both choices; after confirming, the list must match the original first page
		// again.
		App.tap(R.id.reset_tv);
		App.tap(R.id.sure_tv);
		assertEquals(first, TypeFragmentTest.goods());
	}

	@Test
	public void aPagePulledOfflineLoadsOnTheNextPull() {
		open("13800000001");
		ConnectivityManager manager = (ConnectivityManager) App.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, the pull fails with the no-network toast instead of loading page
		// two.
		shadowOf(manager).setActiveNetworkInfo(null);
		App.drag(R.id.scroll_view, -600);
		assertEquals(App.top().getString(R.string.http_no_net), App.toast());
		shadowOf(manager).setActiveNetworkInfo(online);
		// Restoring the saved network info and pulling again loads the missing page, so the failed
		// page was not skipped.
		App.drag(R.id.scroll_view, -600);
		assertTrue(TypeFragmentTest.goods().endsWith(",双面羊绒大衣"));
	}

	/**
	 * Joins the type_value text of each filter row that is laid out, in order, with "|" between
	 * them.
	 */
	private static String rows() {
		StringBuilder sb = new StringBuilder();
		ListView list = (ListView) App.find(R.id.filtrate_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(i > 0 ? "|" : "").append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.type_value)).getText());
		}
		return sb.toString();
	}
}
