/*
 * Tests the member's notice list. Opening a notice shows it in a web page and marks it read. The
 * unread count on the personal tab drops as notices are read or deleted. Edit mode deletes chosen
 * rows, and an empty list shows a placeholder. Pages hold 20 notices and load more on pull-up. The
 * rows and shown helpers read the laid-out list children and skip any child without a title. back
 * finishes the top activity so the test can check the screen below.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.POJO.Message;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

	/** The message rows shown, in order. */
	private static List<View> rows() {
		ListView list = (ListView) App.find(R.id.message_listview);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only notice rows have a title view; the list's header and footer children are left
			// out this way.
			if (list.getChildAt(i).findViewById(R.id.tv_title) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** Each row as "title|date|unread?". */
	private static String shown() {
		StringBuilder sb = new StringBuilder();
		for (View row : rows()) {
			sb.append(((TextView) row.findViewById(R.id.tv_title)).getText()).append('|')
					.append(((TextView) row.findViewById(R.id.tv_create_date)).getText())
					.append(row.findViewById(R.id.red_shape).getVisibility() == View.VISIBLE ? "|未读" : "").append('\n');
		}
		return sb.toString();
	}

	/**
	 * Finishes the top activity in place of the back key. settle then lets the screen below resume
	 * and refresh.
	 */
	private static void back() {
		App.top().finish();
		App.settle();
	}

	@Test
	public void openingANoticeMarksItReadAndLowersTheBadge() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		// The badge counts the three unread notices of member 13800000001.
		assertEquals("3", App.text(R.id.cart_num_tv));
		App.tap(R.id.message_rl);
		assertEquals("订单已发货|2016-05-12 10:20|未读\n会员日双倍积分|2016-05-10 09:00|未读\n"
				+ "优惠券到账|2016-05-08 18:30|未读\n欢迎加入|2016-05-01 08:00\n", shown());

		rows().get(1).performClick();
		App.settle();
		assertTrue(App.top() instanceof HtmlWebViewActivity);
		assertEquals("会员日双倍积分", App.text(R.id.title_tv));
		back();
		// After reading the second notice, only its unread mark is gone; the first notice stays
		// unread.
		assertTrue(shown(), shown().startsWith("订单已发货|2016-05-12 10:20|未读\n会员日双倍积分|2016-05-10 09:00\n"));
		back();
		assertTrue(App.top() instanceof MainActivity);
		// The badge drops from 3 to 2 when the personal tab is shown again after one notice was
		// read.
		assertEquals("2", App.text(R.id.cart_num_tv));
	}

	@Test
	public void editModeDeletesTheChosenNotices() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.message_rl);
		App.tap(R.id.edit_tv);
		assertEquals("完成", App.text(R.id.edit_tv));
		rows().get(0).findViewById(R.id.btn_delete).performClick();
		App.settle();
		// After the first delete the rows shift up, so index 2 is now the read notice 欢迎加入, which
		// was fourth at the start.
		rows().get(2).findViewById(R.id.btn_delete).performClick();
		App.settle();
		assertEquals("会员日双倍积分|2016-05-10 09:00|未读\n优惠券到账|2016-05-08 18:30|未读\n", shown());
		back();
		// One of the two deleted notices was unread, so the badge drops from 3 to 2.
		assertEquals("2", App.text(R.id.cart_num_tv));
		App.tap(R.id.message_rl);
		// Opening the list again shows two rows, so the deletes were kept and not only removed
		// from the screen.
		assertEquals(2, rows().size());
	}

	@Test
	public void noticesArePagedAndAnEmptyListShowsThePlaceholder() {
		App.start("13800000002");
		App.tap(R.id.personal_rb);
		App.tap(R.id.message_rl);
		// Member 13800000002 has no notices: the placeholder shows and the edit button is hidden.
		assertEquals(View.VISIBLE, App.find(R.id.layout).getVisibility());
		assertEquals(View.GONE, App.find(R.id.edit_tv).getVisibility());

		// The app starts again with 25 read notices dated 04-01 to 04-25 added to member "2"'s
		// list.
		App.start("13800000002", seed -> {
			JsonArray messages = seed.getAsJsonObject("messages").getAsJsonArray("2");
			for (int i = 1; i <= 25; i++) {
				JsonObject message = new JsonObject();
				message.addProperty("id", String.valueOf(200 + i));
				message.addProperty("title", "通知" + i);
				message.addProperty("date", String.format("2016-04-%02d 10:00", i));
				message.addProperty("appText", "摘要" + i);
				message.addProperty("content", "<p>内容" + i + "</p>");
				message.addProperty("isRead", true);
				messages.add(message);
			}
		});
		App.tap(R.id.personal_rb);
		App.tap(R.id.message_rl);
		ListView list = (ListView) App.find(R.id.message_listview);
		// The adapter holds 20 notices on the first page.
		assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		App.drag(R.id.message_listview, -600);
		assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The oldest notice, 通知1, is the last of all 25, so the list is ordered newest first.
		assertEquals("通知1", ((Message) list.getAdapter().getItem(list.getHeaderViewsCount() + 24)).getTitle());
	}

	@Test
	public void aDeleteBeforeLoadingMoreLosesNoNotice() {
		// Adds 18 copies of member 1's fourth notice with new ids and titles, making 22 in all.
		App.start("13800000001", seed -> {
			JsonArray messages = seed.getAsJsonObject("messages").getAsJsonArray("1");
			for (int i = 1; i <= 18; i++) {
				JsonObject message = messages.get(3).getAsJsonObject().deepCopy();
				message.addProperty("id", String.valueOf(300 + i));
				message.addProperty("title", "通知" + i);
				messages.add(message);
			}
		});
		App.tap(R.id.personal_rb);
		App.tap(R.id.message_rl);
		App.tap(R.id.edit_tv);
		rows().get(0).findViewById(R.id.btn_delete).performClick();
		App.settle();
		App.drag(R.id.message_listview, -600);
		App.drag(R.id.message_listview, -600);
		ListView list = (ListView) App.find(R.id.message_listview);
		// 22 notices minus the deleted one leaves 21. Paging after a delete must still reach every
		// remaining notice.
		assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Position 19 lies past the first page of 20, so a notice near the page boundary is
		// checked as present.
		assertEquals("通知17", ((Message) list.getAdapter().getItem(list.getHeaderViewsCount() + 19)).getTitle());
	}
}
