/*
 * Tests the detail page of a recorded video, which is the second row of the video tab. It covers
 * the description, the player and its full-screen toggle. It also covers the goods tab with goods
 * and V-card links, collecting, sharing, and chat. Two more tests seed a banner whose videoType is
 * empty; that banner opens the same page for a live room. The helpers switch tabs and read the
 * heart icon's resource. started records the activity a tap would start and then clears the
 * shadow's queue.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.activity.goods.VcardDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QJVideoDetailActivityTest {

	@Test
	public void recordingShowsItsDescriptionAndPlays() throws Exception {
		openRecording();
		assertEquals("真丝连衣裙穿搭", App.text(R.id.title_tv));
		WebView description = (WebView) App.find(R.id.html_webview);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("一条真丝连衣裙的三种穿法"));
		View player = App.find(R.id.videocontroller1);
		// The player's url field is private, so reflection reads the address it was given.
		Field url = player.getClass().getDeclaredField("url");
		url.setAccessible(true);
		assertTrue(String.valueOf(url.get(player)).endsWith("/upload/video/live2.mp4"));

		// the player's full-screen button hides the title bar and the tabs, and brings them back
		TextView fullScreen = (TextView) ((ViewGroup) player).getChildAt(2);
		// Child 2 of the player is its full-screen button; a second click restores the bars.
		fullScreen.performClick();
		assertFalse(App.find(R.id.top_layout).isShown());
		assertFalse(App.find(R.id.bottom_layout).isShown());
		fullScreen.performClick();
		assertTrue(App.find(R.id.top_layout).isShown());
	}

	@Test
	public void goodsTabOpensGoodsAndVcardCollectsAndShares() {
		openRecording();
		tab(1);
		String screen = App.screen();
		assertTrue(screen, screen.contains("goods_name_tv [TextView] \"真丝印花连衣裙\""));
		assertTrue(screen, screen.contains("\"¥359.00\""));
		ListView goods = (ListView) App.find(R.id.video_listview);
		assertEquals(3, goods.getChildCount());

		// The look_detail button opens goods detail with the goods id 1.
		Intent opened = started(goods.getChildAt(0).findViewById(R.id.look_detail));
		assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("Id", 0));
		// A tap on the third row opens V-card detail with id 12.
		opened = started(goods.getChildAt(2));
		assertEquals(VcardDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(12, opened.getIntExtra("Id", 0));

		// the seed member has collected this video
		assertEquals(R.mipmap.goods_detail_heart, heart());
		// The member had collected this video, so the first tap removes it and the second collects
		// it again.
		App.tap(R.id.goods_like_iv);
		assertEquals("取消收藏", App.toast());
		assertEquals(R.mipmap.goods_detail_like, heart());
		App.tap(R.id.goods_like_iv);
		assertEquals("收藏成功", App.toast());

		App.tap(R.id.goods_share_iv);
		// The share panel is the latest popup window; the friends entry needs WeChat installed.
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.layout_haoyou).performClick();
		assertEquals("请先安装微信客户端！", App.toast());
	}

	@Test
	public void chatShowsTheMessageSent() {
		openRecording();
		tab(2);
		assertTrue(App.screen(), App.screen().contains("张三进入聊天室"));
		ViewGroup chat = (ViewGroup) App.find(R.id.chat_room);
		EditText input = QJLiveVideoActivityTest.find(chat, EditText.class);
		input.setText("这条裙子有M码吗");
		((ViewGroup) input.getParent()).getChildAt(2).performClick();
		// Here the send control is child 2 of the input's parent.
		App.settle();
		assertTrue(App.screen(), App.screen().contains("\"张三 这条裙子有M码吗\""));
		// The input is cleared after sending.
		assertEquals("", input.getText().toString());
	}

	@Test
	public void liveDetailExpandsAndFollowsTheAnchor() {
		// a banner of the video tab that names a live room without its type opens the detail page
		App.start("13800000001", seed -> {
			// Clearing videoType on the first banner and removing the second leaves one banner,
			// which opens this detail page.
			JsonObject ad = seed.getAsJsonArray("liveAds").get(0).getAsJsonObject();
			ad.addProperty("videoType", "");
			seed.getAsJsonArray("liveAds").remove(1);
		});
		App.tap(R.id.activity_rb);
		((ViewGroup) App.find(R.id.item_type_viewpager)).getChildAt(0).performClick();
		App.settle();
		assertTrue(App.top() instanceof QJVideoDetailActivity);
		assertTrue(App.find(R.id.fullscreenBtn).isShown());
		// The surface container holds one child, which is the picture view.
		assertEquals(1, ((ViewGroup) App.find(R.id.surfaceViewContainer)).getChildCount());

		App.tap(R.id.fullscreenBtn);
		assertTrue(App.find(R.id.user_info_layout).isShown());
		assertEquals("小雅", App.text(R.id.name));
		App.tap(R.id.like_btn);
		assertEquals("关注成功", App.toast());
		assertFalse(App.find(R.id.like_btn).isShown());
		assertTrue(App.screen(), App.screen().contains("小雅已关注百盛太阳宫店"));
	}

	@Test
	public void expandingWhenThePushedGoodsFailedToLoad() {
		// a pushed goods the shop no longer sells
		App.start("13800000001", seed -> {
			seed.getAsJsonArray("liveAds").get(0).getAsJsonObject().addProperty("videoType", "");
			// Goods id 99 is added to the live video's pushed goods; the toast after opening shows
			// it cannot be loaded.
			seed.getAsJsonArray("liveVideos").get(0).getAsJsonObject().getAsJsonArray("pushGoodsIds").add(99);
			seed.getAsJsonArray("liveAds").remove(1);
		});
		App.tap(R.id.activity_rb);
		((ViewGroup) App.find(R.id.item_type_viewpager)).getChildAt(0).performClick();
		App.settle();
		assertEquals("商品不存在", App.toast());
		App.tap(R.id.fullscreenBtn);
		assertTrue(App.find(R.id.user_info_layout).isShown());
		// The expanded view still shows the anchor, but the goods card stays hidden.
		assertFalse(App.find(R.id.goods_layout).isShown());
	}

	private static void openRecording() {
		App.start("13800000001");
		App.tap(R.id.activity_rb);
		((ListView) App.find(R.id.video_listview)).getChildAt(1).performClick();
		App.settle();
		assertTrue(App.top() instanceof QJVideoDetailActivity);
	}

	private static void tab(int i) {
		AdapterView<?> tabs = (AdapterView<?>) App.find(R.id.type_horizontallistview);
		tabs.performItemClick(tabs.getChildAt(i), i, i);
		App.settle();
	}

	/** Taps the view and returns the activity it starts, without opening it. */
	private static Intent started(View view) {
		// peekNextStartedActivity reads the intent without opening the activity; clearing the
		// queue keeps it from being read again by the next call.
		view.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return intent;
	}

	private static int heart() {
		// Reports which drawable resource the heart icon was created from, so collected and not
		// collected can be told apart.
		return shadowOf(((ImageView) App.find(R.id.goods_like_iv)).getDrawable()).getCreatedFromResId();
	}
}
