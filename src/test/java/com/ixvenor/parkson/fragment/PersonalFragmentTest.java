/*
 * Checks the personal tab for a signed-in member: the name and badges, the head image request,
 * each entry opening its screen, and the shopping help page. A second member with nothing counted
 * has both badges gone. A token expired on the server side yields the token message toast. Each
 * entry is opened and finished in turn, and the main screen must be back on top before the next
 * tap.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.activity.order.OrderListActivity;
import com.ixvenor.parkson.activity.personal.AddressListActivity;
import com.ixvenor.parkson.activity.personal.MyCollectActivity;
import com.ixvenor.parkson.activity.personal.MyCouponActivity;
import com.ixvenor.parkson.activity.personal.MyMemberActivity;
import com.ixvenor.parkson.activity.personal.MyPointActivity;
import com.ixvenor.parkson.activity.personal.MyServiceActivity;
import com.ixvenor.parkson.activity.personal.MyVcardActivity;
import com.ixvenor.parkson.activity.personal.PersonalSettingActivity;
import com.ixvenor.parkson.activity.zxing.MipcaActivityCapture;
import com.ixvenor.parkson.ui.GiveGftsActivity;
import com.ixvenor.parkson.ui.JiFenExchangeActivity;
import com.ixvenor.parkson.ui.MyMessageActivity;
import com.ixvenor.parkson.ui.MyParksonDetailActivity;
import com.ixvenor.parkson.ui.PromotionActiveActivity;
import com.ixvenor.parkson.ui.WebViewURlActivity;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

	@Test
	public void showsMemberAndBadgesAndOpensEachEntry() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		assertEquals("张三", App.text(R.id.user_name_tv));
		assertEquals("2", App.text(R.id.coupon_number_tv));
		assertEquals("3", App.text(R.id.cart_num_tv));
		assertTrue(App.find(R.id.cart_num_tv).isShown());
		// Settles repeatedly, up to 200 rounds, until the head image request appears; the
		// assertion below then requires that it was fetched exactly once.
		for (int i = 0; i < 200 && App.requests("upload/head/1.png") == 0; i++) {
			App.settle();
		}
		assertEquals(1, App.requests("upload/head/1.png"));

		// Each pair holds a view id and the activity class its tap must open; the id is stored
		// boxed as an Integer and cast back for App.tap.
		Object[][] entries = {{R.id.setting_iv, PersonalSettingActivity.class}, {R.id.personal_point_ly, MyPointActivity.class},
				{R.id.my_v_card_ly, MyVcardActivity.class}, {R.id.my_coupon_ly, MyCouponActivity.class},
				{R.id.my_member_rl, MyMemberActivity.class}, {R.id.my_service_rl, MyServiceActivity.class},
				{R.id.message_rl, MyMessageActivity.class}, {R.id.my_order_rl, OrderListActivity.class},
				{R.id.my_collect_rl, MyCollectActivity.class}, {R.id.my_address_rl, AddressListActivity.class},
				{R.id.store_rl, MyParksonDetailActivity.class}, {R.id.zxing_rl, MipcaActivityCapture.class},
				{R.id.promotion_active_rl, PromotionActiveActivity.class}, {R.id.promotion_question_rl, WebViewURlActivity.class},
				{R.id.jifen_exchange_rl, JiFenExchangeActivity.class}, {R.id.give_gifts_rl, GiveGftsActivity.class}};
		for (Object[] entry : entries) {
			App.tap((Integer) entry[0]);
			// Compares exact classes, so a subclass of the expected activity would not pass.
			assertEquals(entry[1], App.top().getClass());
			// Finishing and settling before the next entry keeps every tap on the main screen.
			App.top().finish();
			App.settle();
			assertTrue(App.top() instanceof MainActivity);
		}

		App.tap(R.id.buy_help_rl);
		assertTrue(App.top() instanceof HtmlWebViewActivity);
		assertEquals("购物帮助", App.text(R.id.title_tv));
		// Reads, through the Robolectric WebView shadow, the HTML last given to
		// loadDataWithBaseURL and checks that it holds the returns sentence.
		assertTrue(shadowOf((WebView) App.find(R.id.html_webview)).getLastLoadDataWithBaseURL().data.contains("签收后7天内可申请退货"));
	}

	@Test
	public void badgesHiddenWhenNothingCounts() {
		App.start("13800000002");
		App.tap(R.id.personal_rb);
		assertEquals(View.GONE, App.find(R.id.coupon_number_tv).getVisibility());
		assertEquals(View.GONE, App.find(R.id.cart_num_tv).getVisibility());
	}

	@Test
	public void tokenUnknownToServerShowsTokenMessage() {
		App.start("13800000001");
		// Expires the stored token on the server side after launch, so the request made when the
		// personal tab opens is refused.
		Members.expire(MemberUtil.getMemberInfo(RuntimeEnvironment.getApplication()).getToken());
		App.tap(R.id.personal_rb);
		// The expected toast is the http_token string resource, read through the top activity.
		assertEquals(App.top().getString(R.string.http_token), App.toast());
	}
}
