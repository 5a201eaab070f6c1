package com.ixvenor.parkson.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberUtilTest {

	@Test
	public void loginStateFollowsSavedMember() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(MemberUtil.isLogined(context));
		assertEquals("", MemberUtil.getMemberInfo(context).getToken());

		MemberInfo member = new MemberInfo();
		member.setUsername("test");
		member.setToken("token-1");
		member.setIsExit(false);
		MemberUtil.saveMemberInfo(context, member);
		assertTrue(MemberUtil.isLogined(context));
		assertEquals("token-1", MemberUtil.getMemberInfo(context).getToken());

		MemberInfo exit = MemberUtil.getMemberInfo(context);
		exit.setIsExit(true);
		MemberUtil.saveMemberInfo(context, exit);
		assertFalse(MemberUtil.isLogined(context));
	}
}
