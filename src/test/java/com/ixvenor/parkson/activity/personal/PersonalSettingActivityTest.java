/*
 * Checks the settings screen of a logged-in member. The about pages carry article text from the
 * server. Logging out clears the stored member, returns to MainActivity on the home tab with
 * MainFragment shown, and makes the personal tab open the login screen again.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.fragment.MainFragment;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

	private static void openSettings() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.setting_iv);
		assertTrue(App.top() instanceof PersonalSettingActivity);
	}

	@Test
	public void aboutPagesShowTheServerArticles() {
		openSettings();
		App.tap(R.id.about_app_ly);
		assertTrue(App.top() instanceof AboutAppActivity);
		// AboutAppActivity receives its article as the html_string extra, so the check reads the
		// intent rather than a view.
		assertTrue(App.top().getIntent().getStringExtra("html_string").contains("在手机上逛商场"));
		assertEquals("当前版本 1.0.0", App.text(R.id.verson_tv));
		App.tap(R.id.back_rl);
		App.tap(R.id.about_us_ly);
		assertTrue(App.top() instanceof HtmlWebViewActivity);
		assertEquals("关于我们", App.text(R.id.title_tv));
		// The WebView shadow records the last loadDataWithBaseURL call, so the HTML given to the
		// view can be checked without rendering it.
		assertTrue(shadowOf((WebView) App.find(R.id.html_webview)).getLastLoadDataWithBaseURL().data.contains("连锁百货公司"));
	}

	@Test
	public void logoutReturnsToHomeTabAndPersonalTabAsksForLoginAgain() {
		openSettings();
		App.tap(R.id.exit_tv);
		assertEquals("退出成功", App.toast());
		assertFalse(MemberUtil.isLogined(RuntimeEnvironment.getApplication()));
		assertTrue(App.top() instanceof MainActivity);
		// Both the selected home radio button and the fragment actually placed in id_content are
		// checked.
		assertTrue(((RadioButton) App.find(R.id.main_rb)).isChecked());
		assertTrue(((FragmentActivity) App.top()).getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof MainFragment);
		App.tap(R.id.personal_rb);
		assertTrue(App.top() instanceof LoginActivity);
	}
}
