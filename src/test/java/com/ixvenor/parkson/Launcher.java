package com.ixvenor.parkson;

import com.ixvenor.parkson.fragment.TypeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the app from its launcher intent (with the seed member of
 * -Dstart.member logged in), taps what -Dstart.taps names (comma-separated, in order: an id name,
 * an id name, "#" and the position of a list's item, "pull:" and an id name to pull that view up,
 * else a shown text) and prints the visible screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		App.start(System.getProperty("start.member"));
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		for (String name : System.getProperty("start.taps", "").split(",")) {
			name = name.trim();
			int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name.replaceAll("pull:|#.*", ""), "id", packageName);
			if (name.startsWith("pull:")) {
				App.drag(id, -600);
			} else if (name.contains("#")) {
				TypeFragmentTest.item(id, Integer.parseInt(name.substring(name.indexOf('#') + 1)));
			} else if (id != 0) {
				App.tap(id);
			} else if (!name.isEmpty()) {
				TypeFragmentTest.tap(name);
			}
		}
		System.out.println(App.screen());
	}
}
