/*
 * Seeds the first home floor with a single video advert, taps it and checks that the inline pop-up
 * player appears with the advert's videoUrl, then that the back control hides it. The advert's url
 * is empty and its type is video, and the test expects the player to show.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoPopupTest {

	@Test
	public void aVideoAdvertOnTheHomePagePlaysInThePopUp() throws Exception {
		App.start(null, seed -> {
			JsonObject ad = new JsonObject();
			ad.addProperty("title", "品牌宣传片");
			ad.addProperty("path", "/upload/ad/video1.jpg");
			ad.addProperty("type", "video");
			ad.addProperty("url", "");
			ad.addProperty("videoUrl", "https://www.mall.example/upload/video/brand.mp4");
			JsonArray ads = new JsonArray();
			ads.add(ad);
			seed.getAsJsonObject("home").getAsJsonArray("floors").get(0).getAsJsonObject().add("adList", ads);
		});
		((ViewGroup) App.find(R.id.ad_viewpager)).getChildAt(0).performClick();
		App.settle();
		assertTrue(App.find(R.id.layout).isShown());
		View player = App.find(R.id.videocontroller1);
		// The player keeps its address in a private field, read by reflection so the exact
		// videoUrl can be compared.
		Field url = player.getClass().getDeclaredField("url");
		url.setAccessible(true);
		assertEquals("https://www.mall.example/upload/video/brand.mp4", url.get(player));

		App.tap(R.id.video_back);
		assertFalse(App.find(R.id.layout).isShown());
	}
}
