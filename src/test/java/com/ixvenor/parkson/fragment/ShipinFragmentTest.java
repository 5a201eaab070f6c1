/*
 * Opens the video screen from the fifth cell of the home navigation grid and checks its tabs and
 * titles. It plays a video in the inline player and closes it, then switches tab and expects one
 * video. The player's private url field is read by reflection to check which file the player was
 * given.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.ui.ShiPinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShipinFragmentTest {

	@Test
	public void videoListShowsDirectoriesAndPlaysAVideo() throws Exception {
		App.start();
		// the home page's "视频" entry
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(4).performClick();
		App.settle();
		assertTrue(App.top() instanceof ShiPinActivity);
		String screen = App.screen();
		assertTrue(screen, screen.contains("type_value_tv [TextView] \"品牌故事\""));
		assertTrue(screen, screen.contains("video_title [TextView] \"春季外套怎么选\""));
		ListView videos = (ListView) App.find(R.id.video_listview);
		assertEquals(3, videos.getChildCount());

		// Tapping the second row's image must show the player layout, loaded with that row's video
		// address.
		videos.getChildAt(1).findViewById(R.id.image_layout).performClick();
		assertTrue(App.find(R.id.layout).isShown());
		View player = App.find(R.id.videocontroller1);
		Field url = player.getClass().getDeclaredField("url");
		url.setAccessible(true);
		assertEquals("https://www.shop.example/upload/video/2.mp4", url.get(player));
		App.tap(R.id.video_back);
		assertFalse(App.find(R.id.layout).isShown());

		AdapterView<?> tabs = (AdapterView<?>) App.find(R.id.type_horizontallistview);
		// Passing position 1 and id 1 to performItemClick selects the second tab as a tap on it
		// would.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		App.settle();
		assertEquals(1, videos.getChildCount());
		assertTrue(App.screen().contains("video_title [TextView] \"百盛二十年\""));
	}
}
