package com.ixvenor.parkson.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

	@Test
	public void showsVersionNameAndBackBarCloses() {
		try (ActivityController<AboutAppActivity> c = Robolectric.buildActivity(AboutAppActivity.class).setup()) {
			AboutAppActivity activity = c.get();
			TextView version = activity.findViewById(R.id.verson_tv);
			assertEquals("当前版本 1.0.0", version.getText().toString());
			activity.findViewById(R.id.back_rl).performClick();
			assertTrue(activity.isFinishing());
		}
	}
}
