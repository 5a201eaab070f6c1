/*
 * Checks the questionnaire screen in the personal centre: its title, the address given to its web
 * view, that the page at that address holds the questionnaire, and that back returns to
 * MainActivity. Robolectric's web view loads nothing, so the test fetches the page itself and
 * reports the page as finished to the screen's WebViewClient.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebViewURlActivityTest {

	@Test
	public void questionnaireLoadsTheServersPageAndBackCloses() throws Exception {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.promotion_question_rl);
		assertTrue(App.top() instanceof WebViewURlActivity);
		assertEquals("问卷调查", App.text(R.id.title_tv));

		// the web view loads the address (Robolectric's web view fetches nothing: the test does)
		WebView page = (WebView) App.find(R.id.html_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals("http://form.mikecrm.com/WnbOnL", url);
		// Opens a real connection to the address, so this test needs network access.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("会员满意度问卷调查"));
		}
		// Calls the client's page-finished by hand, as a real load would.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		App.settle();
		// After the page has finished, no dialog may be left open.
		assertNull(App.dialog());

		App.tap(R.id.back_rl);
		assertTrue(App.top() instanceof MainActivity);
	}
}
