/*
 * Checks the coupon list's content and paging. coupons reads every item from the adapter wrapped
 * inside the list's header/footer adapter and builds each row's view. It tags the row by the
 * drawable resource its background was created from, so the result shows which coupons are used or
 * expired. The checkout coupon chooser is then compared with the personal list, to show that only
 * usable coupons are offered there.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.OrderDetailActivityTest;
import com.ixvenor.parkson.ui.ChooseCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

	/** The coupons of the list, each as "par:mark" (the mark its background tells). */
	private static String coupons(int listId) {
		ListView list = (ListView) App.find(listId);
		// Going through the wrapped adapter and getView covers every item, not only the rows on
		// screen, and leaves out header and footer views.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			int mark = shadowOf(row.findViewById(R.id.layout).getBackground()).getCreatedFromResId();
			sb.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.price_value)).getText())
					.append(mark == R.mipmap.my_coupon_used ? ":used" : mark == R.mipmap.my_coupon_expire ? ":expired" : "");
		}
		return sb.toString();
	}

	@Test
	public void couponsMarkedAndThoseThatApplyOffered() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_coupon_ly);
		assertEquals("50.00,200.00,10.00:used,20.00:expired", coupons(R.id.voucher_listview));
		App.tap(R.id.zhekou_tab_tv);
		assertTrue(App.screen().contains("\"暂无优惠券\""));

		// 结算时只列出能用的
		OrderDetailActivityTest.confirm("13800000001", 0);
		App.tap(R.id.choose_coupon_tv);
		assertTrue(App.top() instanceof ChooseCouponActivity);
		assertEquals("50.00,200.00", coupons(R.id.voucher_listview));
	}

	@Test
	public void morePagesLoadOnPullingUp() {
		App.start("13800000001", seed -> {
			JsonArray coupons = seed.getAsJsonObject("coupons").getAsJsonArray("1");
			// Appends 21 copies of the first seeded coupon, with codes CP0 to CP20 and pars 100 to
			// 120.
			for (int i = 0; i < 21; i++) {
				JsonObject coupon = coupons.get(0).getAsJsonObject().deepCopy();
				coupon.addProperty("code", "CP" + i);
				coupon.addProperty("par", 100 + i);
				coupons.add(coupon);
			}
		});
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_coupon_ly);
		// The first page holds 20 coupons. After the upward drag the total is the 4 seeded plus 21
		// added, which is 25, and the last two are the copies with par 119 and 120, shown with two
		// decimals.
		assertEquals(20, coupons(R.id.voucher_listview).split(",").length);
		App.drag(R.id.voucher_listview, -600);
		String all = coupons(R.id.voucher_listview);
		assertEquals(25, all.split(",").length);
		assertTrue(all, all.endsWith(",119.00,120.00"));
	}
}
