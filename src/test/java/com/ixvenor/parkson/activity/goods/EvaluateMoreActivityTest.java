/*
 * Robolectric tests of the screen listing every comment on the dress, opened through
 * more_evaluate_tv on its detail. Each test edits the seed by copying its first comment, then
 * counts the list adapter's rows as pages load, as tabs change, and after a failed page is asked
 * for again.
 */
package com.ixvenor.parkson.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluateMoreActivityTest {

	/**
	 * Counts adapter items, not child views, so rows scrolled out of sight still count.
	 */
	private static int rows() {
		return ((ListView) App.find(R.id.evaluate_list)).getAdapter().getCount();
	}

	@Test
	public void commentsByTabAndPage() {
		App.start(null, seed -> {
			// 21 more good comments on the dress: 25 in all, 20 a page
			JsonArray comments = seed.getAsJsonArray("comments");
			for (int i = 1; i <= 21; i++) {
				// deepCopy leaves the first comment as it was; without it each edit would change
				// that same object.
				JsonObject comment = comments.get(0).getAsJsonObject().deepCopy();
				comment.addProperty("content", "好评" + i);
				// %02d pads the day, giving 2016-02-01 to 2016-02-21.
				comment.addProperty("date", String.format("2016-02-%02d", i));
				comments.add(comment);
			}
		});
		GoodsDetailActivityTest.open("真丝印花连衣裙");
		App.tap(R.id.more_evaluate_tv);
		assertEquals("评价(20)", App.text(R.id.title_tv));
		// Pulling up past the first 20 rows loads page 2: 20 + 5 = 25.
		App.drag(R.id.evaluate_list, -600);
		assertEquals(25, rows());

		App.tap(R.id.good_tv);
		// A tab change starts from one page again: 20 rows, not the 25 loaded before.
		assertEquals(20, rows());
		App.tap(R.id.medium_tv);
		assertEquals("评价(1)", App.text(R.id.title_tv));
		assertTrue(App.screen().contains("evaluate_content_tv [TextView] \"尺码偏大一点\""));
		App.tap(R.id.bad_tv);
		assertEquals("评价(1)", App.text(R.id.title_tv));
		App.tap(R.id.all_tv);
		assertEquals(20, rows());
	}

	@Test
	public void failedPageIsAskedForAgain() throws Exception {
		// A one-element array lets the lambda read a flag that changes later, since lambdas
		// capture only effectively final locals.
		boolean[] broken = {true};
		Consumer<JsonObject> edit = seed -> {
			// 17 more comments on the dress, 21 in all: the oldest, on page 2, breaks the shop's answer
			JsonArray comments = seed.getAsJsonArray("comments");
			for (int i = 1; i <= 17; i++) {
				comments.add(comments.get(0).getAsJsonObject().deepCopy());
			}
			if (broken[0]) {
				// The oldest date sorts this copy last, making it the 21st comment and so the only
				// one on page 2.
				comments.get(comments.size() - 1).getAsJsonObject().addProperty("date", "2000-01-01");
				comments.get(comments.size() - 1).getAsJsonObject().remove("username");
			}
		};
		App.start(null, edit);
		GoodsDetailActivityTest.open("真丝印花连衣裙");
		App.tap(R.id.more_evaluate_tv);
		App.drag(R.id.evaluate_list, -600);
		assertEquals(20, rows());

		broken[0] = false;
		// Rebuilds the shop's data with the flag off, so the next pull asks for page 2 again and
		// gets 20 + 1 = 21.
		ShopServer.reset(edit);
		App.drag(R.id.evaluate_list, -600);
		assertEquals(21, rows());
	}
}
