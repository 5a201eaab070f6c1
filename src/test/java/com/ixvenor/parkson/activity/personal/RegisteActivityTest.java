/*
 * Covers registration. An empty mobile is refused, and each field check is hit in turn with no
 * request sent. A full registration reads the agreement, picks a store, sends and enters the SMS
 * code and is logged in; the new account can then log out and log back in with its password. fill
 * rewrites all five text fields each call with the same name. assertRefused compares the toast
 * with a string resource resolved by the top activity.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.HtmlWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class RegisteActivityTest {

	private static void openRegister() {
		App.start();
		App.tap(R.id.personal_rb);
		App.tap(R.id.login_register_tv);
		assertTrue(App.top() instanceof RegisteActivity);
	}

	private static void fill(String mobile, String password, String passwordSure, String code) {
		((EditText) App.find(R.id.tv_mobile_value)).setText(mobile);
		((EditText) App.find(R.id.tv_name_value)).setText("王五");
		((EditText) App.find(R.id.tv_password_value)).setText(password);
		((EditText) App.find(R.id.tv_password_sure_value)).setText(passwordSure);
		((EditText) App.find(R.id.tv_code_value)).setText(code);
	}

	/**
	 * Resolves the expected message through the top activity's resources, so the test checks
	 * against the string resources rather than fixed text.
	 */
	private static void assertRefused(int tap, int message) {
		App.tap(tap);
		assertEquals(App.top().getString(message), App.toast());
	}

	@Test
	public void emptyMobileStopsRegistering() {
		openRegister();
		((CheckBox) App.find(R.id.register_checkBox)).setChecked(true);
		App.tap(R.id.register_go_tv);
		assertEquals(App.top().getString(R.string.my_registe_mobile_null), App.toast());
		assertTrue(App.top() instanceof RegisteActivity);
	}

	@Test
	public void newMemberRegistersWithAgreementStoreAndCodeThenLogsIn() {
		openRegister();
		App.tap(R.id.register_book);
		assertTrue(App.top() instanceof HtmlWebViewActivity);
		assertTrue(shadowOf((WebView) App.find(R.id.html_webview)).getLastLoadDataWithBaseURL().data.contains("会员注册协议"));
		App.tap(R.id.back_rl);

		App.tap(R.id.shop_value_rl);
		ListView stores = (ListView) App.find(R.id.store_listview);
		assertEquals(5, stores.getCount());
		// Clicks the fourth of the five stores (position and id 3). Picking a store hides
		// store_bottom_rl, as the GONE check below shows.
		stores.performItemClick(null, 3, 3);
		assertEquals("广州天河店", App.text(R.id.tv_shop_value));
		assertEquals(View.GONE, App.find(R.id.store_bottom_rl).getVisibility());

		// The code starts empty and is filled only after bt_send_code, with the code recorded for
		// this mobile.
		fill("13900000003", "abc12345", "abc12345", "");
		App.tap(R.id.bt_send_code);
		((EditText) App.find(R.id.tv_code_value)).setText(Members.codeSentTo("13900000003"));
		((CheckBox) App.find(R.id.register_checkBox)).setChecked(true);
		App.tap(R.id.register_go_tv);
		assertEquals("已成功登录", App.toast());
		App.tap(R.id.close_iv);
		// back on the home page, the new member's cart count is asked for with no other toast
		assertEquals("已成功登录", App.toast());

		// Logging out and back in with abc12345 shows that the password chosen at registration was
		// stored.
		App.tap(R.id.personal_rb);
		assertEquals("王五", App.text(R.id.user_name_tv));
		App.tap(R.id.setting_iv);
		App.tap(R.id.exit_tv);
		App.tap(R.id.personal_rb);
		LoginActivityTest.login("13900000003", "abc12345");
		assertEquals("王五", App.text(R.id.user_name_tv));
	}

	@Test
	public void eachFieldCheckStopsTheRequest() {
		openRegister();
		// Starts with every field valid except the unchecked agreement. Each later fill breaks
		// exactly one field, so each refusal comes from a single check.
		fill("13900000003", "abc123", "abc123", "123456");
		assertRefused(R.id.register_go_tv, R.string.my_registe_book_check);
		((CheckBox) App.find(R.id.register_checkBox)).setChecked(true);
		fill("13900000003", "", "abc123", "123456");
		assertRefused(R.id.register_go_tv, R.string.my_registe_password_null);
		fill("13900000003", "abc12", "abc12", "123456");
		assertRefused(R.id.register_go_tv, R.string.my_registe_password_length);
		fill("13900000003", "abc123", "abc124", "123456");
		assertRefused(R.id.register_go_tv, R.string.my_registe_password_different);
		fill("13900000003", "abc123", "abc123", "");
		assertRefused(R.id.register_go_tv, R.string.my_registe_code_null);
		// A seven-digit mobile is refused at bt_send_code rather than at register. The sum below
		// shows that neither registering nor code sending was ever requested.
		fill("1390000", "abc123", "abc123", "123456");
		assertRefused(R.id.bt_send_code, R.string.my_registe_mobile_true);
		assertEquals(0, App.requests("app/register.jhtml") + App.requests("app/member/sendMsgCodeToNotRegisterMobile.jhtml"));
	}
}
