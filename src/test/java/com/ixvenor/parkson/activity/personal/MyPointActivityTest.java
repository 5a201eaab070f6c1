/*
 * Tests the points screens. It checks the yearly summary and total for a member with a card, the
 * detail list filtered by date range and type through a popup, and the rules page. It also checks
 * the empty states for a member without a card and for one whose card is bound in the seed but has
 * no point records.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPointActivityTest {

	/** From the start, opens my points in the personal centre. */
	public static void open(String mobile) {
		App.start(mobile);
		App.tap(R.id.personal_rb);
		App.tap(R.id.personal_point_ly);
	}

	@Test
	public void summaryByYearDetailFilteredAndRules() {
		open("13800000001");
		assertEquals("2000.00", App.text(R.id.point_cout));
		String screen = App.screen();
		// (?s) lets .* cross newlines in the screen dump, so the match asserts the year rows
		// appear in this order with their quoted values.
		assertTrue(screen, screen.matches("(?s).*\"2016\".*\"1000.00\".*\"200.00\".*\"800.00\".*\"2015\".*\"1500.00\".*\"300.00\".*\"1200.00\".*"));
		assertEquals("2000.00", App.text(R.id.amount_three_tv));

		// 明细默认查本月，用筛选选时间与类型
		App.tap(R.id.detail_rl);
		assertEquals("暂无积分明细", App.text(R.id.empty_tv));
		App.tap(R.id.filtrate_rl);
		// The filter is a popup window, reached through the application shadow's latest popup
		// rather than through the activity's views.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) filter.findViewById(R.id.start_time_tv)).setText("2015-12-01");
		((TextView) filter.findViewById(R.id.end_time_tv)).setText("2016-05-31");
		filter.findViewById(R.id.used_type_tv).performClick();
		filter.findViewById(R.id.query_bt).performClick();
		App.settle();
		screen = App.screen();
		assertTrue(screen, screen.matches("(?s).*\"2016-05-01\".*\"使用\".*\"-200.00\".*\"北京海淀店\".*\"2015-12-20\".*\"使用\".*\"-300.00\".*"));
		assertTrue(screen, !screen.contains("2016-04-02"));
		// The two filtered uses, -200 and -300, add up to -500, which this field shows with one
		// decimal place.
		assertEquals("-500.0", App.text(R.id.amount_two_tv));

		App.tap(R.id.jifen_explain_tv);
		assertTrue(App.top() instanceof HtmlWebViewActivity);
		assertEquals("积分规则", App.text(R.id.title_tv));
		assertTrue(shadowOf((WebView) App.find(R.id.html_webview)).getLastLoadDataWithBaseURL().data.contains("积分有效期"));
	}

	@Test
	public void pointsAreKeptOnTheMemberCard() {
		open("13800000002");
		assertEquals("当前会员未绑定星光会员！", App.text(R.id.is_not_member_tv));
		assertEquals(View.GONE, App.find(R.id.content_ly).getVisibility());

		// 绑了会员卡、还没有积分
		App.start("13800000002", seed -> seed.getAsJsonArray("vipCards").get(1).getAsJsonObject().addProperty("userId", "2"));
		App.tap(R.id.personal_rb);
		App.tap(R.id.personal_point_ly);
		assertEquals("0", App.text(R.id.point_cout));
		assertEquals("暂无积分汇总", App.text(R.id.empty_tv));
		App.tap(R.id.detail_rl);
		assertEquals("暂无积分明细", App.text(R.id.empty_tv));
	}
}
