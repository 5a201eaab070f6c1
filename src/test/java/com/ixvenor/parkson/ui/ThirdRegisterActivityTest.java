/*
 * Drives the WeChat sign-in of a phone number that has no member yet: dialog, mobile, SMS code and
 * completion, then a second sign-in after signing out. weixinSignIn and chooseAndVerify are shared
 * with ThirdBindingsActivityTest, and must run in that order, because chooseAndVerify answers the
 * dialog that the sign-in opens.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class ThirdRegisterActivityTest {

	/** From the personal tab, signs in with WeChat (installed on the phone). */
	static void weixinSignIn() {
		// Registers a package named com.tencent.mm with Robolectric's package manager, so the app
		// finds WeChat installed.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		App.tap(R.id.personal_rb);
		App.tap(R.id.login_weixin_tv);
	}

	/** Answers the "not yet bound" question, then types the mobile and the code sent to it. */
	static void chooseAndVerify(int button, String mobile, int codeField) {
		((AlertDialog) App.dialog()).getButton(button).performClick();
		// Lets the screen opened by the button come up before its mobile field is looked up.
		App.settle();
		((EditText) App.find(R.id.mobile_et)).setText(mobile);
		App.tap(R.id.bt_send_code);
		((EditText) App.find(codeField)).setText(Members.codeSentTo(mobile));
		App.tap(R.id.complete);
	}

	@Test
	public void unboundWechatRegistersNewMemberAndNextSignInIsDirect() {
		App.start();
		weixinSignIn();
		// The dialog's message tells that no member is linked to this WeChat account yet.
		assertEquals("该微信号尚未关联会员账号", App.text(android.R.id.message));
		chooseAndVerify(DialogInterface.BUTTON_NEGATIVE, "13900000005", R.id.code_value_et);
		assertTrue(App.top() instanceof MainActivity);
		assertEquals("微信小王", App.text(R.id.user_name_tv));

		// Signs out through the settings and signs in with WeChat again.
		App.tap(R.id.setting_iv);
		App.tap(R.id.exit_tv);
		App.tap(R.id.personal_rb);
		App.tap(R.id.login_weixin_tv);
		// No dialog this time: the account linked by the registration above leads straight back to
		// MainActivity.
		assertTrue(App.top() instanceof MainActivity);
		assertEquals("微信小王", App.text(R.id.user_name_tv));
	}
}
