/*
 * Robolectric tests of rating a received order's goods. One flow goes from the orders waiting for
 * comment to the comment screen, sets the ratings and per-goods texts, and posts them. It then
 * checks that the order is marked as commented, that it cannot be commented again, and that the
 * new comment shows, with the masked name and the card level, on the goods detail and on its full
 * comment list.
 */
package com.ixvenor.parkson.activity.order;

import static com.ixvenor.parkson.activity.order.OrderListActivityTest.order;
import static com.ixvenor.parkson.activity.order.OrderListActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.fragment.TypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

	private static View goods(int position) {
		// Reads the child view at position without scrolling, so only rows on screen can be used.
		return ((ListView) App.find(R.id.goods_list)).getChildAt(position);
	}

	@Test
	public void theCommentsOfAReceivedOrderShowInTheGoodsDetail() {
		// the member's card is a diamond one
		App.start("13800000001", seed -> seed.getAsJsonArray("vipCards").get(0).getAsJsonObject().addProperty("level", "3"));
		App.tap(R.id.personal_rb);
		App.tap(R.id.my_order_rl);
		App.tap(R.id.order_status_wait_evaluate_rl);
		tapRow(0, R.id.go_buy_status_tv);
		assertTrue(App.top() instanceof EvaluateActivity);
		String screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*\"真丝印花连衣裙\".*\"丝绒哑光口红\".*"));

		((RatingBar) App.find(R.id.describe_barId)).setRating(5);
		((RatingBar) App.find(R.id.logistics_barId)).setRating(4);
		((EditText) goods(0).findViewById(R.id.conten_tv)).setText("面料很舒服，颜色正");
		// Rates the second goods medium but leaves its text empty, so posting is refused.
		goods(1).findViewById(R.id.medium_ly).performClick();
		App.settle();
		App.tap(R.id.post_tv);
		assertEquals("请填写评价内容", App.toast());
		((EditText) goods(1).findViewById(R.id.conten_tv)).setText("颜色偏暗");
		App.settle();
		App.tap(R.id.post_tv);
		assertEquals("评价成功", App.toast());
		assertTrue(App.top() instanceof OrderListActivity);
		// The shop now holds the order as commented.
		assertTrue(order("13800000001", "201605010005").get("isCommentted").getAsBoolean());
		// 已评价的订单不能再评价
		tapRow(0, R.id.go_buy_status_tv);
		assertEquals("订单已评价", App.toast());
		// 商品没有载入：提交什么也不做
		App.tap(R.id.post_tv);

		// Two closes lead back to the main screen, where the home tab is chosen.
		App.top().finish();
		App.settle();
		App.top().finish();
		App.settle();
		App.tap(R.id.main_rb);
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(0).performClick();
		App.settle();
		TypeFragmentTest.tap("真丝印花连衣裙");
		screen = App.screen();
		// The comment shows the masked name, the card level the seed set, the text and the bought
		// specification.
		assertTrue(screen, screen.matches("(?s).*\"张\\*\\*\".*\"\\(钻石会员\\)\".*\"面料很舒服，颜色正\".*\"米白 S\".*"));
		App.tap(R.id.more_evaluate_tv);
		screen = App.screen();
		// On the full list the new comment comes before the seeded one.
		assertTrue(screen, screen.matches("(?s).*\"面料很舒服，颜色正\".*\"面料顺滑，版型很好\".*"));
	}
}
