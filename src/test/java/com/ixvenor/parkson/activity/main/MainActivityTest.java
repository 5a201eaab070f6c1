package com.ixvenor.parkson.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.fragment.MainFragment;
import com.ixvenor.parkson.fragment.ParksonFragment;
import com.ixvenor.parkson.fragment.PersonalFragment;
import com.ixvenor.parkson.fragment.TypeFragment;
import com.ixvenor.parkson.fragment.VideoFragment;
import com.ixvenor.parkson.info.fragmentPersonal.MemberInfo;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static Fragment shown() {
		return ((FragmentActivity) App.top()).getSupportFragmentManager().findFragmentById(R.id.id_content);
	}

	@Test
	public void tabsShowTheirFragmentsAndPersonalAsksForLogin() {
		assertTrue(App.start() instanceof MainActivity);
		assertTrue(shown() instanceof MainFragment);
		for (int tab : new int[] {R.id.main_rb, R.id.type_rb, R.id.activity_rb, R.id.my_rb, R.id.personal_rb}) {
			assertTrue(App.find(tab).isShown());
		}
		App.tap(R.id.type_rb);
		assertTrue(shown() instanceof TypeFragment);
		App.tap(R.id.activity_rb);
		assertTrue(shown() instanceof VideoFragment);
		App.tap(R.id.my_rb);
		assertTrue(shown() instanceof ParksonFragment);
		App.tap(R.id.main_rb);
		assertTrue(shown() instanceof MainFragment);

		App.tap(R.id.personal_rb);
		assertTrue(App.top() instanceof LoginActivity);
		assertEquals("PersonalFragment", App.top().getIntent().getStringExtra("To"));
	}

	@Test
	public void personalTabShowsPersonalCentreWhenLoggedIn() {
		MemberInfo member = new MemberInfo();
		member.setUsername("test");
		member.setToken("t");
		member.setIsExit(false);
		MemberUtil.saveMemberInfo(RuntimeEnvironment.getApplication(), member);
		App.start();
		App.tap(R.id.personal_rb);
		assertTrue(App.top() instanceof MainActivity);
		assertTrue(shown() instanceof PersonalFragment);
	}
}
