/*
 * Holds tap helpers that other tests reuse, plus the category tab tests. item and tap send clicks
 * the way a finger would. tap looks for a visible view with the exact text on the open dialog
 * first and on the top activity second. goods reads the names in the goods grid. The tests walk
 * categories, sub-categories and brands, and check that a promotion banner whose url holds no
 * number leaves the main screen on top.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.info.goodsList.FiltrateGoodsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypeFragmentTest {

	/** Taps the row at position of the list or grid, as a finger on it does. */
	public static void item(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) App.find(listId);
		// getChildAt takes an on-screen index, so the first visible position is subtracted;
		// position 5 with 3 rows scrolled off is child 2. The position also serves as the item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		App.settle();
	}

	/** Taps the shown text (its nearest parent that takes taps, or its list cell) on the dialog or the top activity. */
	public static void tap(String text) {
		// The dialog is searched first, so text on it wins over the same text on the activity
		// behind it.
		View view = App.dialog() != null ? find(App.dialog().getWindow().getDecorView(), text) : null;
		view = view != null ? view : find(App.top().getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on\n" + App.screen());
		}
		// Climbs to the nearest ancestor with a click listener, stopping early at a cell whose
		// parent is an AdapterView.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			// a grid or list cell: the tap goes to its AdapterView
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			// The cell's adapter position and its item id are passed on, as a real tap on the cell
			// would.
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		App.settle();
	}

	private static View find(View view, String text) {
		// A view that is not VISIBLE is skipped with its whole subtree, so text shown only inside
		// hidden views is never found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only a whole-text match counts; a longer text that contains the target does not match.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The goods the list screen's grid holds, in order, e.g. "外套A,外套B". */
	public static String goods() {
		AdapterView<?> grid = (AdapterView<?>) App.find(R.id.goods_list_gridview);
		StringBuilder sb = new StringBuilder();
		// A grid that has no adapter yet yields an empty string.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "," : "").append(((FiltrateGoodsInfo) grid.getAdapter().getItem(i)).getName());
		}
		return sb.toString();
	}

	@Test
	public void categoryShowsSubCategoriesAndBrands() {
		App.start();
		App.tap(R.id.type_rb);
		item(R.id.tag_listview, 1);
		String screen = App.screen();
		assertTrue(screen, screen.contains("type_navigation_tv [TextView] \"衬衫\""));
		assertTrue(screen, screen.contains("type_navigation_tv [TextView] \"夹克\""));
		// brands of the category's goods (Corvin, Dalton) and the all-brands cell
		assertEquals(3, ((AdapterView<?>) App.find(R.id.sign_gv)).getCount());

		item(R.id.type_horizontallistview, 0);
		screen = App.screen();
		assertTrue(screen, screen.contains("\"连衣裙\""));
		item(R.id.type_gv, 1);
		assertEquals("外套", App.text(R.id.title));
		assertEquals("双面羊绒大衣", goods());
	}

	@Test
	public void promotionBannerWithoutANumberOpensNothing() {
		// Before launch, turns the third category banner into a promotion link whose url has no
		// number.
		App.start(null, seed -> {
			JsonObject banner = seed.getAsJsonArray("categoryBanners").get(2).getAsJsonObject();
			banner.addProperty("type", "promotionsDetail");
			banner.addProperty("url", "promotion/8.jhtml");
		});
		App.tap(R.id.type_rb);
		item(R.id.tag_listview, 1);
		((ViewGroup) App.find(R.id.item_type_viewpager)).getChildAt(0).performClick();
		App.settle();
		// The simple class name is compared; the main screen must still be on top after the banner
		// tap.
		assertEquals("MainActivity", App.top().getClass().getSimpleName());
	}
}
