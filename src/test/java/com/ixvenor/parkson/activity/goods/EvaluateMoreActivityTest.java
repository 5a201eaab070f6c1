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

@RunWith(RobolectricTestRunner.class)
public class EvaluateMoreActivityTest {

	private static int rows() {
		return ((ListView) App.find(R.id.evaluate_list)).getAdapter().getCount();
	}

	@Test
	public void commentsByTabAndPage() {
		App.start(null, seed -> {
			// 21 more good comments on the dress: 25 in all, 20 a page
			JsonArray comments = seed.getAsJsonArray("comments");
			for (int i = 1; i <= 21; i++) {
				JsonObject comment = comments.get(0).getAsJsonObject().deepCopy();
				comment.addProperty("content", "好评" + i);
				comment.addProperty("date", String.format("2016-02-%02d", i));
				comments.add(comment);
			}
		});
		GoodsDetailActivityTest.open("真丝印花连衣裙");
		App.tap(R.id.more_evaluate_tv);
		assertEquals("评价(20)", App.text(R.id.title_tv));
		App.drag(R.id.evaluate_list, -600);
		assertEquals(25, rows());

		App.tap(R.id.good_tv);
		assertEquals(20, rows());
		App.tap(R.id.medium_tv);
		assertEquals("评价(1)", App.text(R.id.title_tv));
		assertTrue(App.screen().contains("evaluate_content_tv [TextView] \"尺码偏大一点\""));
		App.tap(R.id.bad_tv);
		assertEquals("评价(1)", App.text(R.id.title_tv));
		App.tap(R.id.all_tv);
		assertEquals(20, rows());
	}
}
