/*
 * Robolectric tests of the V-card detail screen, reached through a search for "V卡". Tapping a face
 * value selects it or clears it, and each selected row keeps its own quantity. The tests check the
 * total price, the order that buy now opens, the prompt when no face value is chosen, and login
 * when logged out.
 */
package com.ixvenor.parkson.activity.goods;

import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VcardDetailActivityTest {

	/** Searches for V-cards and opens the one of this name. */
	private static void open(String name) {
		App.tap(R.id.search_iv);
		((EditText) App.find(R.id.search_edit)).setText("V卡");
		App.tap(R.id.search_tv);
		tap(name);
	}

	@Test
	public void chosenFaceValuesBoughtNow() {
		App.start("13800000001");
		open("百盛V卡 面值任选");
		String screen = App.screen();
		assertTrue(screen, screen.contains("v_card_name_tv [TextView] \"百盛V卡 面值任选\""));
		// The first face value is shown before any choice is made.
		assertTrue(screen, screen.contains("tv_vcard_mianzhi [TextView] \"1000.00\""));

		tap("200.00");
		((ListView) App.find(R.id.color_check_hlv)).getChildAt(1).findViewById(R.id.plus_iv).performClick();
		// Total: 2 × 200.00 + 1 × 1000.00 = 1400.00.
		tap("1000.00");
		assertEquals("¥1400.00", App.text(R.id.v_card_price_tv));
		App.tap(R.id.go_buy_tv);
		assertTrue(App.top() instanceof OrderDetailActivity);
		screen = App.screen();
		// The order shows one line per face value: quantity 2 for the 200 and 1 for the 1000.
		assertTrue(screen, screen.contains("\"x 2\""));
		assertTrue(screen, screen.contains("\"x 1\""));
	}

	@Test
	public void eachRowKeepsItsQuantity() {
		App.start("13800000001");
		open("百盛V卡 面值任选");
		tap("100.00");
		tap("200.00");
		// Three taps on row 0 and one on row 1 take the 100 to 4 and the 200 to 2.
		for (int row : new int[] {0, 0, 1, 0}) {
			((ListView) App.find(R.id.color_check_hlv)).getChildAt(row).findViewById(R.id.plus_iv).performClick();
		}
		// 4 × 100.00 + 2 × 200.00 = 800.00.
		assertEquals("¥800.00", App.text(R.id.v_card_price_tv));
		App.tap(R.id.go_buy_tv);
		assertTrue(App.screen(), App.screen().contains("\"x 4\""));

		App.top().finish();
		App.settle();
		// Tapping the selected values again clears them, so buy asks for a face value.
		tap("100.00");
		tap("200.00");
		App.tap(R.id.go_buy_tv);
		assertEquals("请选择商品规格", App.toast());
	}

	@Test
	public void buyWithoutTheDetailAsksForAFaceValue() {
		// the shop fails to answer this V-card's detail
		App.start("13800000001", seed -> seed.getAsJsonArray("moreGoods").get(0).getAsJsonObject().remove("introduction"));
		open("百盛V卡 面值任选");
		// With no detail loaded, the like tap must do nothing that stops the next step.
		App.tap(R.id.goods_like_iv);
		App.tap(R.id.go_buy_tv);
		assertEquals("请选择商品规格", App.toast());
	}

	@Test
	public void loggedOutBuyAsksForLogin() {
		App.start();
		// A different V-card, with a single 500.00 face value to choose.
		open("百盛V卡 500元");
		tap("500.00");
		App.tap(R.id.go_buy_tv);
		assertTrue(App.top() instanceof LoginActivity);
	}
}
