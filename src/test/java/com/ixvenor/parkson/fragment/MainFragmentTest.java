package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

		// pulling up at the end loads the last goods section and the promotion adverts
		App.drag(R.id.scroll_view, -600);
		screen = App.screen();
		assertTrue(screen, screen.contains("\"百盛V卡 500元\""));
		assertTrue(screen, screen.contains("\"美妆节 第二件半价\""));

		App.drag(R.id.scroll_view, 600);
		assertEquals(3, App.requests("app/findGoodsAndAdsList.jhtml"));
	}

	@Test
	public void cartBadgeCountsTheMembersCart() {
		App.start("13800000001");
		assertTrue(App.find(R.id.cart_num_tv).isShown());
		assertEquals("3", App.text(R.id.cart_num_tv));
	}
}
