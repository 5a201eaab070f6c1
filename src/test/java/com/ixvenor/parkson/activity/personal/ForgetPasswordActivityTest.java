/*
 * Resets a seeded member's password on the forgotten-password screen, using the code recorded for
 * the mobile on the server side. It then checks that the old password is rejected and the new one
 * logs in.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	@Test
	public void resetPasswordWithCodeThenOnlyTheNewOneLogsIn() {
		App.start();
		App.tap(R.id.personal_rb);
		App.tap(R.id.login_forget_password_tv);
		((EditText) App.find(R.id.mobile_et)).setText("13800000001");
		App.tap(R.id.bt_send_code);
		((EditText) App.find(R.id.password_et)).setText("newpass1");
		((EditText) App.find(R.id.password_sure_et)).setText("newpass1");
		((EditText) App.find(R.id.code_value_et)).setText(Members.codeSentTo("13800000001"));
		App.tap(R.id.update_go_tv);
		assertEquals("密码设定成功", App.toast());
		assertTrue(App.top() instanceof LoginActivity);

		// Reuses LoginActivityTest.login on the login screen the reset returned to. The old
		// password abc123 must now fail, while newpass1 opens the personal centre with the
		// member's name.
		LoginActivityTest.login("13800000001", "abc123");
		assertEquals("用户名或密码错误", App.toast());
		LoginActivityTest.login("13800000001", "newpass1");
		assertEquals("张三", App.text(R.id.user_name_tv));
	}
}
