/*
 * Tests the store finder tab: the full store list, narrowing by province and city through picker
 * dialogs, opening a store's detail and map, and the rule that a city needs a province first. pick
 * opens a picker, sets its first NumberPicker and confirms through the dialog's confirm text.
 * stores reads branch names from the list adapter rather than from the row views.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.nationwideParkson.ParksonDetailActivity;
import com.ixvenor.parkson.info.nationwideParkson.ItemParksonInfo;
import com.ixvenor.parkson.ui.ParksonMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParksonFragmentTest {

	/** Opens the picker behind the view, turns its first column to the index and confirms. */
	static void pick(int id, int index) {
		App.tap(id);
		// The index becomes the picker value, so index 2 in the province picker selects the third
		// entry, which the test expects to show in province_tv.
		firstPicker(App.dialog().getWindow().getDecorView()).setValue(index);
		TypeFragmentTest.tap("确定");
	}

	/**
	 * Depth-first search returning the first NumberPicker in child order, or null when the tree
	 * holds none.
	 */
	private static NumberPicker firstPicker(View view) {
		if (view instanceof NumberPicker) {
			return (NumberPicker) view;
		}
		// The loop condition checks for ViewGroup first, so a plain View skips the loop and yields
		// null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			NumberPicker found = firstPicker(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The store names the list shows. */
	static String stores() {
		ListView list = (ListView) App.find(R.id.parkson_name_listview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "," : "").append(((ItemParksonInfo) list.getAdapter().getItem(i)).getBranchDesc());
		}
		return sb.toString();
	}

	@Test
	public void provinceAndCityNarrowTheStoresAndAStoreOpensWithItsMap() {
		App.start();
		App.tap(R.id.my_rb);
		assertEquals("北京朝阳店,北京海淀店,上海浦东店,广州天河店,东莞南城店", stores());

		// Province index 2 leaves that province's two stores; city index 1 below then narrows the
		// list to one store.
		pick(R.id.province_ly, 2);
		assertEquals("广东省", App.text(R.id.province_tv));
		assertEquals("广州天河店,东莞南城店", stores());
		pick(R.id.city_ly, 1);
		assertEquals("东莞市", App.text(R.id.city_tv));
		assertEquals("东莞南城店", stores());

		// Position 0 is the only store left after both filters, so it opens that store's detail.
		TypeFragmentTest.item(R.id.parkson_name_listview, 0);
		assertTrue(App.top() instanceof ParksonDetailActivity);
		assertEquals("东莞南城店", App.text(R.id.title));
		assertEquals("东莞市南城区鸿福路106号", App.text(R.id.address_tv));
		assertEquals("0769-22881234", App.text(R.id.cell_tv));
		App.tap(R.id.name_layout);
		assertTrue(App.top() instanceof ParksonMapActivity);
		assertEquals("东莞南城店", App.text(R.id.map_name_tv));
		assertTrue(App.text(R.id.map_location_tv).contains("23.0205"));
	}

	@Test
	public void cityNeedsAProvinceAndAllStoresClearsTheChoice() {
		App.start();
		App.tap(R.id.my_rb);
		App.tap(R.id.city_ly);
		assertEquals("请先选择省", App.toast());

		pick(R.id.province_ly, 0);
		assertEquals("北京朝阳店,北京海淀店", stores());
		// Tapping all stores clears the province text and brings back all five stores.
		App.tap(R.id.all_parkson_tv);
		assertEquals("", App.text(R.id.province_tv));
		assertEquals(5, ((ListView) App.find(R.id.parkson_name_listview)).getAdapter().getCount());
	}
}
