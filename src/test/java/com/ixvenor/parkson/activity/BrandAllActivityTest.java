/*
 * Robolectric test that goes from the home page's type tab to the all-brands list and checks its
 * grouping by initial. It then opens one brand's goods and checks that the price filter narrows
 * them and that reset restores them, all against the seeded test server.
 */
package com.ixvenor.parkson.activity;

import static com.ixvenor.parkson.fragment.TypeFragmentTest.goods;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.item;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrandAllActivityTest {

	@Test
	public void allBrandsThenOneBrandsGoodsByPrice() {
		App.start();
		App.tap(R.id.type_rb);
		// The third row of the tag list holds the "全部品牌" entry tapped next.
		item(R.id.tag_listview, 2);
		tap("全部品牌");
		// every brand, one group per initial (A, B, C, D, M, S)
		assertEquals(6, ((ListView) App.find(R.id.lv_brand)).getAdapter().getCount());
		String screen = App.screen();
		assertTrue(screen, screen.contains("type_tag [TextView] \"C\""));
		assertTrue(screen, screen.contains("brand_name [TextView] \"Bellamy\""));

		tap("Meris");
		// Tapping a brand opens its goods with the brand name as the title.
		assertEquals("Meris", App.text(R.id.title));
		assertEquals("保湿修护精华,丝绒哑光口红", goods());
		App.tap(R.id.filtrate_layout);
		// With the 0-299 range chosen, only the lipstick remains after confirming.
		tap("0-299");
		App.tap(R.id.sure_tv);
		assertEquals("丝绒哑光口红", goods());
		// reset drops the price but keeps the brand
		App.tap(R.id.filtrate_layout);
		App.tap(R.id.reset_tv);
		App.tap(R.id.sure_tv);
		assertEquals("保湿修护精华,丝绒哑光口红", goods());
	}
}
