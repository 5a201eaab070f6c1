/*
 * Drives the password change screen from the personal settings page and then checks the login
 * outcome. A wrong old password is refused with a toast. The right one succeeds and returns to the
 * settings screen. After logging out, only the new password signs the member in again.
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

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

	/**
	 * Fills the old, new and confirm fields, with the confirm value always equal to the new one,
	 * then taps the submit control; the caller reads the outcome afterwards from App.toast().
	 */
	private static void change(String old, String password) {
		((EditText) App.find(R.id.password_old_et)).setText(old);
		((EditText) App.find(R.id.password_new_et)).setText(password);
		((EditText) App.find(R.id.password_sure_et)).setText(password);
		App.tap(R.id.update_sure_tv);
	}

	@Test
	public void changePasswordFromSettingsThenOnlyTheNewOneLogsIn() {
		App.start("13800000001");
		App.tap(R.id.personal_rb);
		App.tap(R.id.setting_iv);
		App.tap(R.id.update_password_ly);
		change("abc999", "newpass1");
		assertEquals("原密码错误", App.toast());
		change("abc123", "newpass1");
		assertEquals("密码修改成功", App.toast());
		// After the successful change the settings screen must be back on top, since exit_tv is
		// tapped on it next.
		assertTrue(App.top() instanceof PersonalSettingActivity);

		App.tap(R.id.exit_tv);
		App.tap(R.id.personal_rb);
		LoginActivityTest.login("13800000001", "abc123");
		assertEquals("用户名或密码错误", App.toast());
		LoginActivityTest.login("13800000001", "newpass1");
		assertEquals("张三", App.text(R.id.user_name_tv));
	}
}
