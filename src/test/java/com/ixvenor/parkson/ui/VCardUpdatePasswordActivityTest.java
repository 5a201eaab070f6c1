/*
 * Checks the change of a V-card password. A mismatched confirmation and a five-digit password are
 * refused with toasts, and a valid change returns to MyVcardActivity. The old password then stops
 * working and the new one works. change fills all four fields plus the captcha and submits.
 */
package com.ixvenor.parkson.ui;

import static com.ixvenor.parkson.ui.VCardActiveActivityTest.captcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.MyVcardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VCardUpdatePasswordActivityTest {

	private static void change(String cardNo, String oldPassword, String newPassword, String sure) {
		((EditText) App.find(R.id.card_no)).setText(cardNo);
		((EditText) App.find(R.id.password_old_et)).setText(oldPassword);
		((EditText) App.find(R.id.password_new_et)).setText(newPassword);
		((EditText) App.find(R.id.password_sure_et)).setText(sure);
		captcha();
		App.tap(R.id.update_sure_tv);
	}

	@Test
	public void theCardsPasswordIsChanged() {
		VCardActiveActivityTest.open("13800000001", R.id.vcard_password_rl);
		// The new password and its confirmation differ by one digit.
		change("8600000000200001", "408001", "135790", "135791");
		assertEquals(App.top().getString(R.string.my_registe_password_different), App.toast());
		// Five digits: the password must be six.
		change("8600000000200001", "408001", "13579", "13579");
		assertEquals("V卡密码应为6位数字", App.toast());
		change("8600000000200001", "408001", "135790", "135790");
		assertEquals("密码修改成功", App.toast());
		assertTrue(App.top() instanceof MyVcardActivity);

		// 旧密码不再有效
		App.tap(R.id.vcard_password_rl);
		// The password from before the change now fails as a wrong card number or password.
		change("8600000000200001", "408001", "246802", "246802");
		assertEquals("V卡卡号或密码错误", App.toast());
		// The new password is accepted as the old one.
		change("8600000000200001", "135790", "246802", "246802");
		assertEquals("密码修改成功", App.toast());
	}
}
