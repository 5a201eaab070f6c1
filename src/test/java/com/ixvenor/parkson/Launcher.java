package com.ixvenor.parkson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the app from its launcher intent, taps the views named
 * in -Dstart.taps (comma-separated id names, in order) and prints the visible screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		App.start();
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		for (String name : System.getProperty("start.taps", "").split(",")) {
			if (!name.trim().isEmpty()) {
				App.tap(RuntimeEnvironment.getApplication().getResources().getIdentifier(name.trim(), "id", packageName));
			}
		}
		System.out.println(App.screen());
	}
}
