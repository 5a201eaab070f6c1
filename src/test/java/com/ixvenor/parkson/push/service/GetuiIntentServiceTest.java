/*
 * Opens a store detail screen, then sends a transmission message through the PushManager instance
 * and expects the main screen to come to the front. The intent the main activity received is
 * masked with both flags, so other flags may be set, but NEW_TASK and CLEAR_TOP must both be
 * present.
 */
package com.ixvenor.parkson.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.main.MainActivity;
import com.ixvenor.parkson.activity.nationwideParkson.ParksonDetailActivity;
import com.ixvenor.parkson.fragment.TypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

	@Test
	public void aPushMessageBringsTheHomeScreenToTheFront() {
		App.start();
		App.tap(R.id.my_rb);
		TypeFragmentTest.item(R.id.parkson_name_listview, 0);
		assertTrue(App.top() instanceof ParksonDetailActivity);

		assertTrue(PushManager.getInstance().sendTransmitMessage(RuntimeEnvironment.getApplication(),
				"{\"title\":\"春装上新\",\"content\":\"满399减50\"}"));
		App.settle();
		assertTrue(App.top() instanceof MainActivity);
		int flags = App.top().getIntent().getFlags();
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
