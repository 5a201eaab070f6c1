package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisteActivityTest {

	@Test
	public void emptyMobileStopsRegistering() {
		App.start();
		App.tap(R.id.personal_rb);
		App.tap(R.id.login_register_tv);
		assertTrue(App.top() instanceof RegisteActivity);
		((CheckBox) App.find(R.id.register_checkBox)).setChecked(true);
		App.tap(R.id.register_go_tv);
		assertEquals(App.top().getString(R.string.my_registe_mobile_null), App.toast());
		assertTrue(App.top() instanceof RegisteActivity);
	}
}
