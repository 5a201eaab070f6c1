/*
 * Robolectric tests cover the checkout screen: the amount changing with address, courier, invoice,
 * coupon and payment choices, and the order saved on submit. confirm starts the app, opens the
 * cart, selects the first goods of each listed group and taps next. row and lastOrder are shared
 * with PayMethodActivityTest. Further tests cover paying in full by V-card, refusing to submit
 * without an address, the courier screen with no couriers, and a coupon the shop refuses.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.cart.CartActivityTest.tapGoods;
import static com.ixvenor.parkson.fragment.TypeFragmentTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.cart.CartActivityTest;
import com.ixvenor.parkson.ui.ChooseCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Members;
import shopserver.Orders;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	/** From the start, settles the cart's goods in these groups (each group's first goods). */
	public static void confirm(String mobile, int... groups) {
		App.start(mobile);
		// a new start of the app holds no goods detail handed over by an earlier run's goods screen
		OrderDetailActivity.mGoodsDetailInfo = null;
		CartActivityTest.open();
		for (int group : groups) {
			// tapGoods(group, 0, item_select) ticks the first goods of that cart group.
			tapGoods(group, 0, R.id.item_select);
		}
		App.tap(R.id.next_btn);
		// Every caller relies on confirm ending on the checkout screen.
		assertTrue(App.top() instanceof OrderDetailActivity);
	}

	/** Taps the row at position of the list whose rows take the taps themselves. */
	public static void row(int listId, int position) {
		((ListView) App.find(listId)).getChildAt(position).performClick();
		// settle follows the click so the next check sees its result.
		App.settle();
	}

	/** The member's newest order at the stand-in. */
	public static JsonObject lastOrder(String mobile) {
		return Orders.of(Members.byLogin(mobile)).get(0);
	}

	@Test
	public void choicesChangeTheAmountAndTheOrderIsSaved() {
		// Groups 0 and 1 give two silk dresses and one lipstick.
		confirm("13800000001", 0, 1);
		String screen = App.screen();
		assertTrue(screen, screen.contains("address_name_value_tv [TextView] \"张三\""));
		assertTrue(screen, screen.matches("(?s).*\"真丝印花连衣裙\".*\"x 2\".*\"丝绒哑光口红\".*\"x 1\".*"));
		// 满299包邮、满1000赠券；圆通满299免运费
		assertTrue(screen, screen.contains("baoyou_tv [TextView] \"包邮\"") && screen.contains("\"\"满200减20代金券\"\""));
		assertEquals("¥0.00", App.text(R.id.express_price_tv));
		// 1397.00 is goods alone, since freight is ¥0.00: the lipstick's 199 plus 1198 for the two
		// dresses.
		assertEquals("1397.00", App.text(R.id.order_money_tv));

		App.tap(R.id.address_detail_rl);
		item(R.id.address_listview, 1);
		assertEquals("张小明", App.text(R.id.address_name_value_tv));

		App.tap(R.id.express_ly);
		row(R.id.express_listview, 1);
		App.tap(R.id.express_sure_tv);
		assertEquals("顺丰速运", App.text(R.id.express_name_tv));
		// Choosing 顺丰速运 raises the total by 12, from 1397.00 to 1409.00.
		assertEquals("1409.00", App.text(R.id.order_money_tv));

		App.tap(R.id.order_invoice_tv);
		App.tap(R.id.invoice_content_et);
		item(R.id.content_listview, 0);
		App.tap(R.id.invoice_sure_tv);
		assertEquals("个人\n明细", App.text(R.id.order_invoice_tv));

		App.tap(R.id.choose_coupon_tv);
		tapCoupon(0);
		assertEquals("代金券:50.00元", App.text(R.id.choose_coupon_tv));
		// The 50 voucher brings 1409.00 down to 1359.00.
		assertEquals("1359.00", App.text(R.id.order_money_tv));

		App.tap(R.id.pay_method_tv);
		row(R.id.pay_method_lv, 0);
		App.tap(R.id.next_btn);
		JsonObject order = lastOrder("13800000001");
		assertEquals("pendingPayment", order.get("status").getAsString());
		// The saved order amount must equal the total the screen showed.
		assertEquals(1359.0, order.get("orderAmount").getAsDouble(), 0.001);
		assertEquals("张小明", order.getAsJsonObject("receiver").get("consignee").getAsString());
		assertEquals("顺丰速运|个人|明细|CP300050A1|支付宝", order.get("deliveryCorpName").getAsString() + "|" + order.get("invoiceTitle").getAsString()
				+ "|" + order.get("invoiceContent").getAsString() + "|" + order.get("couponCode").getAsString() + "|" + order.get("paymentMethodName").getAsString());
		// 支付宝未付款：进入订单列表
		assertEquals(1, App.requests("app/payment/alipay/request.jhtml"));
		assertTrue(App.top() instanceof OrderListActivity);
	}

	/** Taps the coupon at position of the coupon screen. */
	private static void tapCoupon(int position) {
		assertTrue(App.top() instanceof ChooseCouponActivity);
		// Child 0 of the voucher list is not a coupon, so coupon position 0 is the second child.
		// The tap goes to its global_layout, not to the row.
		View coupon = ((ListView) App.find(R.id.voucher_listview)).getChildAt(position + 1);
		coupon.findViewById(R.id.global_layout).performClick();
		App.settle();
	}

	@Test
	public void vCardsTheShopAcceptsPayTheWholeOrder() {
		// 口红 199 + 圆通运费 10
		confirm("13800000001", 1);
		assertEquals("209.00", App.text(R.id.order_money_tv));
		App.tap(R.id.v_card_tv);
		addVcard("8600000000000002", "000000");
		// A wrong password must be refused with a toast before the correct one is tried.
		assertEquals("V卡卡号或密码错误", App.toast());
		addVcard("8600000000000002", "654321");
		App.tap(R.id.complete);
		// The card's 500.00 covers the 209.00 total, so the payment method switches to V卡支付.
		assertEquals("500.00", App.text(R.id.v_card_tv));
		assertEquals("V卡支付", App.text(R.id.pay_method_tv));

		App.tap(R.id.next_btn);
		JsonObject order = lastOrder("13800000001");
		// The card pays at submission: the order is pendingShipment with 209.0 paid by card
		// 8600000000000002.
		assertEquals("pendingShipment|209.0|8600000000000002", order.get("status").getAsString() + "|" + order.get("amountPaid").getAsDouble()
				+ "|" + order.getAsJsonArray("vcards").get(0).getAsJsonObject().get("cardNo").getAsString());
		assertTrue(App.top() instanceof OrderListActivity);
	}

	private static void addVcard(String cardNo, String password) {
		((EditText) App.find(R.id.v_card_no_tv)).setText(cardNo);
		((EditText) App.find(R.id.v_card_password_tv)).setText(password);
		App.tap(R.id.add_cart);
	}

	@Test
	public void anOrderNeedsAnAddress() {
		App.start("13800000002", seed -> {
			JsonObject line = new JsonObject();
			line.addProperty("productId", 701);
			line.addProperty("quantity", 1);
			// members[1] is 13800000002. Their cart is replaced by a single line of product 701,
			// quantity 1.
			seed.getAsJsonArray("members").get(1).getAsJsonObject().add("cart", new com.google.gson.JsonArray());
			seed.getAsJsonArray("members").get(1).getAsJsonObject().getAsJsonArray("cart").add(line);
		});
		OrderDetailActivity.mGoodsDetailInfo = null;
		CartActivityTest.open();
		tapGoods(0, 0, R.id.item_select);
		App.tap(R.id.next_btn);
		// This member has no saved address, so checkout shows the empty-address row.
		assertEquals(View.VISIBLE, App.find(R.id.address_empty_rl).getVisibility());
		App.tap(R.id.next_btn);
		assertEquals("收货地址不能为空", App.toast());
		// The address check stops submission before any saveOrder request.
		assertEquals(0, App.requests("app/member/order/saveOrder.jhtml"));
	}

	@Test
	public void noCourierToChooseLeavesTheExpressScreenOpen() {
		// The checkout seed offers no couriers at all.
		App.start("13800000001", seed -> seed.getAsJsonObject("checkout").add("deliveryCorps", new com.google.gson.JsonArray()));
		OrderDetailActivity.mGoodsDetailInfo = null;
		CartActivityTest.open();
		tapGoods(1, 0, R.id.item_select);
		App.tap(R.id.next_btn);
		App.tap(R.id.express_ly);
		App.tap(R.id.express_sure_tv);
		// Confirming with nothing chosen keeps the courier screen open.
		assertTrue(App.top() instanceof ExpressActivity);
	}

	@Test
	public void aCouponTheShopRefusesLeavesTheAmount() {
		confirm("13800000001", 1);
		App.tap(R.id.choose_coupon_tv);
		// 满300减50：口红只有199
		tapCoupon(0);
		// The refused coupon raises a toast.
		assertEquals("该优惠券不适用", App.toast());
		App.top().finish();
		App.settle();
		// After the refusal, the coupon label stays empty and the 209.00 total is unchanged.
		assertEquals("", App.text(R.id.choose_coupon_tv));
		assertEquals("209.00", App.text(R.id.order_money_tv));
	}
}
