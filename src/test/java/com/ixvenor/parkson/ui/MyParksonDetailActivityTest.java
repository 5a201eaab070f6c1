/*
 * Checks the member's store page opened from the personal centre. The page fills in the store's
 * name, address, phone and an introduction in a web view, and the store row leads on to a map
 * page. A second test hands the logged-in member's token to Members.expire before opening the
 * page. It then checks that the login-expired toast appears and that the title stays at its
 * default.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class MyParksonDetailActivityTest {

	@Test
	public void personalCentreOpensTheMembersStoreAndItsMap() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.store_rl);
		assertTrue(App.top() instanceof MyParksonDetailActivity);
		assertEquals("北京朝阳店", App.text(R.id.title));
		assertEquals("北京市朝阳区建国路88号", App.text(R.id.address_tv));
		assertEquals("010-65001234", App.text(R.id.cell_tv));
		// The introduction is loaded as HTML data, so the shadow's last loaded data is searched
		// for a known phrase.
		assertTrue(shadowOf((WebView) App.find(R.id.parkson_introduction_webview)).getLastLoadDataWithBaseURL().data.contains("大望路"));
		assertFalse(App.find(R.id.no_result).isShown());

		App.tap(R.id.name_layout);
		assertTrue(App.top() instanceof ParksonMapActivity);
		assertEquals("北京朝阳店", App.text(R.id.map_name_tv));
		// The map page shows the store's coordinates; only the longitude digits are checked.
		assertTrue(App.text(R.id.map_location_tv).contains("116.4769"));
	}

	@Test
	public void rejectedTokenLeavesTheStoreUnshown() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		// The token is read from the member info stored in the application.
		Members.expire(MemberUtil.getMemberInfo(RuntimeEnvironment.getApplication()).getToken());
		App.tap(R.id.store_rl);
		assertEquals("登录已失效，请重新登录", App.toast());
		// The title keeps the page's default text because no store data was shown.
		assertEquals("门店详情", App.text(R.id.title));
	}
}
