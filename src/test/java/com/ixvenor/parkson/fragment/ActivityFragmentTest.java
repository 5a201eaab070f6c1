/*
 * Opens the promotions list from the fourth cell of the home navigation grid. It checks the titles
 * the list's wrapped adapter holds and how a row without a picture renders. It then taps the
 * second row and expects the detail screen with exactly one detail request. Finishing the detail
 * and tapping back returns to the main screen.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.POJO.CouponPromotion;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.FavourableActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.ui.PromotionActiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

	@Test
	public void homeNavigationListsThePromotionsAndARowOpensItsDetail() {
		App.start();
		// the home page's 热门活动 entry
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(3).performClick();
		App.settle();
		assertTrue(App.top() instanceof PromotionActiveActivity);
		ListView list = (ListView) App.find(R.id.activity_list_lv);
		// The list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
		// adapter indexes the promotions from zero and leaves the headers out.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			titles.append(i > 0 ? "," : "").append(((CouponPromotion) rows.getItem(i)).getTitle());
		}
		assertEquals("春装上新 满399减50,美妆节 第二件半价,家居焕新季", titles.toString());
		// a promotion without a picture shows its title and period instead
		View plain = rows.getView(2, null, list);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.layout).getVisibility());
		assertEquals("2016.03.15-2016.04.15", ((TextView) plain.findViewById(R.id.tv_date)).getText().toString());

		// getChildAt takes an on-screen index, so the child for data row 1 is the header count
		// plus 1 minus the first visible position; for example, one header with nothing scrolled
		// gives child 2.
		list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()).performClick();
		App.settle();
		assertTrue(App.top() instanceof FavourableActivity);
		assertEquals(1, App.requests("app/promotion/promotionDetail/2.jhtml"));
		App.top().finish();
		App.settle();
		App.tap(R.id.back_rl);
		assertTrue(App.top() instanceof MainActivity);
	}
}
