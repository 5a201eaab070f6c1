/*
 * Checks that a WeChat sign-in with no member linked to it, answered with the dialog's positive
 * button, binds the WeChat account to the member of an existing mobile and returns to MainActivity
 * signed in as that member. It reuses the sign-in and dialog helpers of ThirdRegisterActivityTest.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdBindingsActivityTest {

	@Test
	public void unboundWechatBindsToExistingMobile() {
		App.start();
		ThirdRegisterActivityTest.weixinSignIn();
		// On this path the code goes into code_et, unlike the negative-button path in
		// ThirdRegisterActivityTest, which types it into code_value_et.
		ThirdRegisterActivityTest.chooseAndVerify(DialogInterface.BUTTON_POSITIVE, "13800000002", R.id.code_et);
		assertTrue(App.top() instanceof MainActivity);
		assertEquals("李四", App.text(R.id.user_name_tv));
		// The saved member info must carry user id 2, so the sign-in ended up as the member the
		// mobile was bound to.
		assertEquals("2", MemberUtil.getMemberInfo(RuntimeEnvironment.getApplication()).getUserId());
	}
}
