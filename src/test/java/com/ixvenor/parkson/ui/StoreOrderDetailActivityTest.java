/*
 * Tests the store pick-up order for goods. It opens a dress from the home page, chooses a colour
 * and size, and goes to pick-up. On that page a store, a pick-up time, the recipient and a payment
 * method are chosen before saving. pickTime finds the date-time dialog's number pickers in
 * view-tree order and sets them as year, month, day, hour and minute. A time less than a day ahead
 * is refused with a toast, and an order without a store is never sent.
 */
package com.ixvenor.parkson.ui;

import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.lastOrder;
import static com.ixvenor.parkson.activity.order.OrderDetailActivityTest.row;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.item;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreOrderDetailActivityTest {

	/** From the home page's 女装 entry, opens 收腰针织连衣裙 and picks up 酒红 S in a store. */
	private static void pickUp() {
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(0).performClick();
		App.settle();
		tap("收腰针织连衣裙");
		// Row 0 is the colour values and row 1 the sizes; these indexes give 酒红 and S.
		spec(0, 1);
		spec(1, 0);
		App.tap(R.id.store_pick_up);
		assertTrue(App.top() instanceof StoreOrderDetailActivity);
	}

	/**
	 * Taps value index in the sku row at position row of the spec list.
	 */
	private static void spec(int row, int index) {
		AdapterView<?> values = ((ListView) App.find(R.id.sku_listview)).getChildAt(row).findViewById(R.id.color_check_hlv);
		values.performItemClick(values.getChildAt(index), index, index);
		App.settle();
	}

	/** Sets the shown time picker to days from now at 10:00 and confirms it. */
	private static void pickTime(int days) {
		App.tap(R.id.pickup_rl);
		List<NumberPicker> pickers = new ArrayList<>();
		// The order of the pickers found is the dialog's layout order. The loop below relies on it
		// being year, month, day, hour, minute.
		pickers(App.dialog().getWindow().getDecorView(), pickers);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		// Calendar.MONTH counts from 0, so 1 is added; for example, May is 4 in Calendar and is
		// set as 5.
		int[] values = {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 10, 0};
		for (int i = 0; i < values.length; i++) {
			pickers.get(i).setValue(values[i]);
		}
		tap("确定");
	}

	/**
	 * Collects the NumberPickers in pre-order, with a parent before its children and children in
	 * index order.
	 */
	private static void pickers(View view, List<NumberPicker> found) {
		if (view instanceof NumberPicker) {
			found.add((NumberPicker) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			pickers(((ViewGroup) view).getChildAt(i), found);
		}
	}

	@Test
	public void aStoreIsChosenAndThePickUpOrderSaved() {
		App.start("13800000001");
		pickUp();
		App.tap(R.id.address_rl);
		// Store row 2 is 上海浦东店.
		item(R.id.address_listview, 2);
		assertEquals("上海浦东店", App.text(R.id.address_name_value_tv));
		pickTime(0);
		// Today at 10:00 is not after the same time tomorrow, so the choice is refused.
		assertEquals("自提时间应选择在明天当前时间之后!", App.toast());
		// Three days ahead is accepted.
		pickTime(3);
		((EditText) App.find(R.id.take_delivery_name)).setText("张三");
		((EditText) App.find(R.id.take_delivery_phone)).setText("13800000001");
		App.tap(R.id.pay_method_tv);
		row(R.id.pay_method_lv, 3);
		assertEquals("359.00", App.text(R.id.order_money_tv));
		// The shown time is kept to compare with the pickUpDate that is saved.
		String time = App.text(R.id.pickup_time);

		App.tap(R.id.next_btn);
		JsonObject order = lastOrder("13800000001");
		assertEquals("上海浦东店|" + time + "|张三|359.0|pendingPayment", order.get("storeName").getAsString() + "|"
				+ order.get("pickUpDate").getAsString() + "|" + order.get("pickUpUserName").getAsString() + "|"
				+ order.get("orderAmount").getAsDouble() + "|" + order.get("status").getAsString());
	}

	@Test
	public void aPickUpOrderNeedsAStore() {
		App.start("13800000001");
		pickUp();
		App.tap(R.id.next_btn);
		assertEquals("请选择自提门店", App.toast());
		// Without a store the order is refused before any save request is sent.
		assertEquals(0, App.requests("app/member/order/saveStoreOrder.jhtml"));
	}
}
