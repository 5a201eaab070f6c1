/*
 * Exercises password login from the personal tab. A good pair lands on MainActivity with
 * PersonalFragment in id_content and a stored member whose token resolves to member 2 on the
 * server side. A bad password keeps LoginActivity on top, shows the server's message and leaves
 * nobody logged in. The static login helper is also called from other tests and expects the login
 * screen to be showing.
 */
package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.fragment.PersonalFragment;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Fills account and password and taps login without asserting anything, so each caller checks
	 * the toast or the top activity for the outcome.
	 */
	static void login(String account, String password) {
		((EditText) App.find(R.id.login_account_et)).setText(account);
		((EditText) App.find(R.id.login_password_et)).setText(password);
		App.tap(R.id.login);
	}

	@Test
	public void passwordLoginSavesMemberAndOpensPersonalCentre() {
		App.start();
		App.tap(R.id.personal_rb);
		login("13800000002", "abc123");
		assertTrue(App.top() instanceof MainActivity);
		assertTrue(((FragmentActivity) App.top()).getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof PersonalFragment);
		assertEquals("李四", App.text(R.id.user_name_tv));
		MemberInfo saved = MemberUtil.getMemberInfo(RuntimeEnvironment.getApplication());
		assertTrue(MemberUtil.isLogined(RuntimeEnvironment.getApplication()));
		// assertSame checks identity: the token stored on the device must resolve to the very
		// member object that has id 2.
		assertSame(Members.byId("2"), Members.byToken(saved.getToken()));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStaysLoggedOut() {
		App.start();
		App.tap(R.id.personal_rb);
		login("13800000001", "abc124");
		assertEquals("用户名或密码错误", App.toast());
		assertTrue(App.top() instanceof LoginActivity);
		assertFalse(MemberUtil.isLogined(RuntimeEnvironment.getApplication()));
	}
}
