/*
 * Drives SMS-code login from the personal tab. It sends a code to a seeded mobile and checks that
 * the send button locks, then unlocks with a resend label once 60 seconds of clock have passed. A
 * wrong code is then refused with nobody stored as logged in, and the code that was sent logs in
 * member 1.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class CaptchaLoginActivityTest {

	@Test
	public void codeLoginAfterCountdownRefusesWrongCode() {
		App.start();
		App.tap(R.id.personal_rb);
		App.tap(R.id.login_captcha_tv);
		((EditText) App.find(R.id.tv_mobile_value)).setText("13800000001");
		App.tap(R.id.bt_send_code);
		// The code is read from the server side before the countdown. It is still the one to use
		// after the button becomes available again.
		String code = Members.codeSentTo("13800000001");
		assertFalse(App.find(R.id.bt_send_code).isEnabled());
		// Advancing 60000 ms runs out the countdown on the send button.
		App.advance(60000);
		assertEquals("重新发送", App.text(R.id.bt_send_code));
		assertTrue(App.find(R.id.bt_send_code).isEnabled());

		((EditText) App.find(R.id.tv_code_value)).setText(code.equals("000000") ? "000001" : "000000");
		App.tap(R.id.login);
		assertEquals("验证码错误", App.toast());
		assertTrue(App.top() instanceof CaptchaLoginActivity);
		assertFalse(MemberUtil.isLogined(RuntimeEnvironment.getApplication()));

		((EditText) App.find(R.id.tv_code_value)).setText(code);
		App.tap(R.id.login);
		assertTrue(App.top() instanceof MainActivity);
		assertEquals("张三", App.text(R.id.user_name_tv));
		assertEquals("1", MemberUtil.getMemberInfo(RuntimeEnvironment.getApplication()).getUserId());
	}
}
