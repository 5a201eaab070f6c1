/*
 * Robolectric test that the point rules link on the points screen opens the web page screen with
 * the server's article, and that its back button returns to the points screen.
 */
package com.ixvenor.parkson.activity.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.MyPointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlWebViewActivityTest {

	@Test
	public void pointRulesOpenWithTheServersArticleAndBackCloses() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.personal_point_ly);
		assertTrue(App.top() instanceof MyPointActivity);
		App.tap(R.id.jifen_explain_tv);
		assertTrue(App.top() instanceof HtmlWebViewActivity);
		assertEquals("积分规则", App.text(R.id.title_tv));
		// The shadow keeps the HTML last handed to loadDataWithBaseURL, so the article text can be
		// searched in it.
		assertTrue(shadowOf((WebView) App.find(R.id.html_webview)).getLastLoadDataWithBaseURL().data.contains("每消费1元累积1积分"));

		App.tap(R.id.back_rl);
		assertTrue(App.top() instanceof MyPointActivity);
	}
}
