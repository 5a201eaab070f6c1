/*
 * Checks the home screen built from the seeded shop server: the rendered screen text, pull-ups
 * that load more blocks, a pull-down reload, taps on goods and adverts, and the cart badge.
 * App.start can take a seed editor that alters the data before launch. ShopServer.reset swaps the
 * seed in mid-test so one reload fails. App.requests counts how often the home endpoint was hit.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.TypeGoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	@Test
	public void homeShowsSeedDataAndPullReloads() {
		App.start();
		String screen = App.screen();
		// top adverts, category navigation, goods sections with prices, promotion adverts
		assertTrue(screen, screen.contains("\"春季新品\""));
		assertTrue(screen, screen.contains("type_value_tv [TextView] \"美妆\""));
		assertTrue(screen, screen.contains("\"真丝印花连衣裙\""));
		assertTrue(screen, screen.contains("\"¥599.00\""));
		assertTrue(screen, screen.contains("\"¥ 359.00\""));
		assertFalse(App.find(R.id.cart_num_tv).isShown());

		// pulling up at the end loads the last goods section, then the promotion adverts, each once
		App.drag(R.id.scroll_view, -600);
		assertTrue(App.screen(), App.screen().contains("\"百盛V卡 500元\""));
		// A second pull-up; the promotion advert title must then appear exactly once, so a
		// repeated load of that block would fail the check below.
		App.drag(R.id.scroll_view, -600);
		screen = App.screen();
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of times the quoted title occurs.
		assertEquals(screen, 1, screen.split("\"美妆节 第二件半价\"", -1).length - 1);

		App.drag(R.id.scroll_view, 600);
		// A positive drag pulls down to reload; three home requests are expected across the
		// launch, the two pull-ups and this pull-down.
		assertEquals(3, App.requests("app/findGoodsAndAdsList.jhtml"));
	}

	@Test
	public void goodsCellsAndTopAdvertsOpenWhatTheyShow() {
		App.start();
		TypeFragmentTest.tap("真丝印花连衣裙");
		assertTrue(App.top() instanceof GoodsDetailActivity);
		assertEquals("真丝印花连衣裙", App.text(R.id.goods_detail_name_tv));
		App.top().finish();
		App.settle();
		TypeFragmentTest.tap("春季新品");
		assertTrue(App.top() instanceof TypeGoodsListActivity);
	}

	@Test
	public void cartBadgeCountsTheMembersCart() {
		App.start("13800000001");
		assertTrue(App.find(R.id.cart_num_tv).isShown());
		assertEquals("3", App.text(R.id.cart_num_tv));
	}

	@Test
	public void aFailedPullRefreshLetsTheNextOneLoad() throws Exception {
		App.start();
		// The seed editor removes topAds from the home data, so the pull-down that follows runs
		// against that altered answer; the plain reset restores the seed before the second pull.
		ShopServer.reset(seed -> seed.getAsJsonObject("home").remove("topAds"));
		App.drag(R.id.scroll_view, 600);
		ShopServer.reset();
		App.drag(R.id.scroll_view, 600);
		assertEquals(1, App.requests("app/findGoodsAndAdsList.jhtml"));
	}

	@Test
	public void aFloorAdvertWithoutTypeOpensItsList() {
		// Removes the type property from the first advert of the first floor before launch, so the
		// tap below takes the no-type path.
		App.start(null, seed -> seed.getAsJsonObject("home").getAsJsonArray("floors").get(0).getAsJsonObject()
				.getAsJsonArray("adList").get(0).getAsJsonObject().remove("type"));
		// The first child of content_layout is taken as the first floor; the first page of its
		// advert pager is the advert that was altered.
		ViewPager ads = ((ViewGroup) App.find(R.id.content_layout)).getChildAt(0).findViewById(R.id.ad_viewpager);
		ads.getChildAt(0).performClick();
		App.settle();
		assertTrue(App.top() instanceof TypeGoodsListActivity);
	}
}
