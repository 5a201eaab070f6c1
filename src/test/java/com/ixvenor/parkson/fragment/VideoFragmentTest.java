/*
 * Tests the live video tab: directory tabs, paging of rooms, collecting and uncollecting a room,
 * refusal with an expired token, and the guest login redirect. It also covers opening a room after
 * a room check, a closed room, paging while offline, and a room with an empty type. Small helpers
 * read the rows list, tap a row or a directory tab, and report which drawable a row's heart icon
 * was created from. Seed editors passed to App.start change a room before launch.
 */
package com.ixvenor.parkson.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.ui.QJLiveVideoActivity;
import com.ixvenor.parkson.ui.QJVideoDetailActivity;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

	@Test
	public void liveTabShowsDirectoriesAndPagesTheirRooms() {
		App.start();
		App.tap(R.id.activity_rb);
		String screen = App.screen();
		assertTrue(screen, screen.contains("\"美妆课堂\""));
		assertTrue(screen, screen.contains("video_title [TextView] \"春季新品发布会\""));
		// The first page shows ten rows; the pull-up below adds the second page for twelve.
		assertEquals(10, rows().getChildCount());

		// pulling up loads the directory's second page
		App.drag(R.id.scroll_view, -600);
		assertEquals(12, rows().getChildCount());
		assertTrue(App.screen().contains("\"夹克叠穿\""));

		directory(1);
		assertEquals(2, rows().getChildCount());
		assertTrue(App.screen().contains("\"美妆课堂：底妆\""));
		directory(2);
		assertTrue(App.find(R.id.video_none_rl).isShown());
		assertEquals(2, App.requests("app/live_video/liveVideoList/1.jhtml"));
	}

	@Test
	public void collectingAndUncollectingARoom() {
		App.start("13800000001");
		App.tap(R.id.activity_rb);
		// the seed member has collected the second room
		assertEquals(R.mipmap.goods_detail_heart, heart(1));
		assertEquals(R.mipmap.goods_detail_like, heart(0));

		rows().getChildAt(0).findViewById(R.id.goods_like_iv).performClick();
		App.settle();
		assertEquals("收藏成功", App.toast());
		assertEquals(R.mipmap.goods_detail_heart, heart(0));

		rows().getChildAt(1).findViewById(R.id.goods_like_iv).performClick();
		App.settle();
		assertEquals("取消收藏", App.toast());
		assertEquals(R.mipmap.goods_detail_like, heart(1));

		// the list answers from what the member collected
		directory(0);
		assertEquals(R.mipmap.goods_detail_heart, heart(0));
		assertEquals(R.mipmap.goods_detail_like, heart(1));
	}

	@Test
	public void collectingWithAnExpiredLoginIsRefused() {
		App.start("13800000001");
		App.tap(R.id.activity_rb);
		// The token is expired after the tab has loaded, so the collect request itself is refused
		// and the heart must stay unfilled.
		Members.expire(MemberUtil.getMemberInfo(App.top()).getToken());
		rows().getChildAt(0).findViewById(R.id.goods_like_iv).performClick();
		App.settle();
		assertEquals(App.top().getString(R.string.http_token), App.toast());
		assertEquals(R.mipmap.goods_detail_like, heart(0));
	}

	@Test
	public void collectingAsksAGuestToLogIn() {
		App.start();
		App.tap(R.id.activity_rb);
		rows().getChildAt(0).findViewById(R.id.goods_like_iv).performClick();
		App.settle();
		assertTrue(App.top() instanceof LoginActivity);
		// A guest is sent to login without any collect request reaching the server.
		assertEquals(0, App.requests("app/member/favorite/addVideo.jhtml"));
	}

	@Test
	public void tappingARoomChecksItAndOpensTheLiveRoomOrTheRecording() {
		App.start();
		App.tap(R.id.activity_rb);
		tapRow(0);
		assertTrue(App.top() instanceof QJLiveVideoActivity);
		// The room id arrives as a string extra, and exactly one room check request precedes the
		// opening.
		assertEquals("1", App.top().getIntent().getStringExtra("video_id"));
		assertEquals(1, App.requests("app/live_video/checkRoom.jhtml"));
	}

	@Test
	public void aClosedRoomDoesNotOpen() {
		// Disables the first room before launch, so tapping it must give the closed-room toast.
		App.start(null, seed -> seed.getAsJsonArray("liveVideos").get(0).getAsJsonObject().addProperty("enabled", false));
		App.tap(R.id.activity_rb);
		tapRow(0);
		assertEquals("该直播间已关闭", App.toast());
		// The list is still shown, so no room screen opened.
		assertTrue(App.find(R.id.video_listview).isShown());
	}

	@Test
	public void aPullUpWhileOfflineLoadsThatPageOnceOnline() {
		App.start();
		App.tap(R.id.activity_rb);
		// The active network info is kept so it can be restored after the offline pull.
		ConnectivityManager manager = (ConnectivityManager) App.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(manager);
		// With no active network the pull-up gives the no-network toast; once the network is
		// restored, the next pull must load the second page and reach twelve rows.
		net.setActiveNetworkInfo(null);
		App.drag(R.id.scroll_view, -600);
		assertEquals(App.top().getString(R.string.http_no_net), App.toast());
		net.setActiveNetworkInfo(online);
		App.drag(R.id.scroll_view, -600);
		assertEquals(12, rows().getChildCount());
	}

	@Test
	public void aRoomOfNoKnownTypeLeavesTheOtherRoomsOpenable() {
		// Gives the first room an empty videoType; tapping it must not stop the second row from
		// opening the recording screen.
		App.start(null, seed -> seed.getAsJsonArray("liveVideos").get(0).getAsJsonObject().addProperty("videoType", ""));
		App.tap(R.id.activity_rb);
		tapRow(0);
		tapRow(1);
		assertTrue(App.top() instanceof QJVideoDetailActivity);
	}

	private static ListView rows() {
		return (ListView) App.find(R.id.video_listview);
	}

	private static void tapRow(int i) {
		rows().getChildAt(i).performClick();
		App.settle();
	}

	private static void directory(int i) {
		AdapterView<?> tabs = (AdapterView<?>) App.find(R.id.type_horizontallistview);
		tabs.performItemClick(tabs.getChildAt(i), i, i);
		App.settle();
	}

	/**
	 * Uses the Robolectric drawable shadow to get the resource id the icon was created from:
	 * goods_detail_heart marks a collected room and goods_detail_like an uncollected one.
	 */
	private static int heart(int row) {
		ImageView heart = (ImageView) rows().getChildAt(row).findViewById(R.id.goods_like_iv);
		return shadowOf(heart.getDrawable()).getCreatedFromResId();
	}
}
