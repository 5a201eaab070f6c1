/*
 * Tests the live room opened from the first row of the video tab. It checks the anchor card, the
 * pushed goods, the viewer count, chat, paid gifts, following the anchor, and shrinking the room
 * into a floating window service and tapping that window to come back. The shared GL view
 * container kept on ParksonApplication is moved between views. The tests check its parent to see
 * which view holds the picture. openRoom and the recursive find helper are shared with
 * QJVideoDetailActivityTest.
 */
package com.ixvenor.parkson.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.ParksonApplication;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.service.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class QJLiveVideoActivityTest {

	@Test
	public void joiningPlaysTheRoomWithItsAnchorPushedGoodsAndChat() throws Exception {
		openRoom("13800000001");
		// The room's surface container is now the parent of the shared picture view.
		assertSame(App.find(R.id.surfaceViewContainer), ParksonApplication.glSurfaceViewContainer.getParent());
		assertFalse(App.find(R.id.loadingView).isShown());
		String screen = App.screen();
		assertTrue(screen, screen.contains("name [TextView] \"小雅\""));
		assertTrue(screen, screen.contains("\"粉丝热度1280\""));
		assertTrue(screen, screen.contains("store_name [TextView] \"百盛太阳宫店\""));
		// the goods the anchor pushes: the first on the card, all of them in the list
		assertEquals("真丝印花连衣裙", App.text(R.id.goods_name_tv));
		assertEquals("3", App.text(R.id.xingdian_number));
		App.tap(R.id.xingdian);
		assertEquals(3, ((ListView) App.find(R.id.goods_listview)).getCount());
		// the viewers counted by the room session: 100 at the start, 3 for each viewer
		Thread.sleep(1200);
		App.settle();
		assertEquals("当前103人", App.text(R.id.online_number));

		assertTrue(screen, screen.contains("\"张三 来了\""));
		App.tap(R.id.message);
		EditText input = find((ViewGroup) App.find(R.id.chat_room), EditText.class);
		// The input is found by type inside the chat room. Its sibling at index 1 is the send
		// control in this layout.
		input.setText("主播好");
		((ViewGroup) input.getParent()).getChildAt(1).performClick();
		App.settle();
		assertTrue(App.screen(), App.screen().contains("\"张三 主播好\""));
		assertTrue(App.find(R.id.bottom_menu_layout).isShown());
	}

	@Test
	public void givingAGiftAsksForPaymentAndEndsUnpaid() {
		openRoom("13800000001");
		App.tap(R.id.gifts);
		App.tap(R.id.sure_btn);
		assertEquals("请选择礼物", App.toast());

		GridView gifts = (GridView) ((ViewGroup) App.find(R.id.gifts_viewpager)).getChildAt(0);
		assertEquals(8, gifts.getCount());
		// The third gift in the first grid page costs 2.00.
		gifts.performItemClick(gifts.getChildAt(2), 2, 2);
		App.settle();
		assertEquals("2.00", App.text(R.id.order_money_tv));
		App.tap(R.id.sure_btn);
		assertTrue(App.find(R.id.pay_layout).isShown());
		App.tap(R.id.pay_btn);
		assertEquals("请选择支付方式", App.toast());

		((CheckBox) App.find(R.id.zhifubao_cb)).setChecked(true);
		App.tap(R.id.pay_btn);
		assertEquals(1, App.requests("app/payment/alipay/giftRequest.jhtml"));
		// The Alipay request is made but the payment does not succeed, so the gift panel stays
		// open.
		assertEquals("支付失败", App.toast());
		assertTrue(App.find(R.id.gifts_layout).isShown());

		((CheckBox) App.find(R.id.weixin_cb)).setChecked(true);
		// The two payment check boxes exclude each other: checking WeChat unchecks Alipay.
		assertFalse(((CheckBox) App.find(R.id.zhifubao_cb)).isChecked());
		App.tap(R.id.pay_btn);
		assertEquals(1, App.requests("app/payment/wxpay/giftRequest.jhtml"));
	}

	@Test
	public void followingRaisesTheFansCount() {
		openRoom("13800000001");
		App.tap(R.id.like_btn);
		assertEquals("关注成功", App.toast());
		assertFalse(App.find(R.id.like_btn).isShown());

		// the next visit counts the new fan and offers no second follow
		App.launch();
		// App.launch reopens the app from the start, so the fans count is read again from the
		// data.
		App.tap(R.id.activity_rb);
		((ListView) App.find(R.id.video_listview)).getChildAt(0).performClick();
		App.settle();
		// The count is one above the 1280 seen before following.
		assertEquals("粉丝热度1281", App.text(R.id.fans_number));
		assertFalse(App.find(R.id.like_btn).isShown());
	}

	@Test
	public void leavingWithTheFloatingWindowAndTappingItReturnsToTheRoom() throws Exception {
		openRoom(null);
		// Overlays must be allowed for the scaling button to start the floating window service.
		ShadowSettings.setCanDrawOverlays(true);
		Activity room = App.top();
		App.tap(R.id.scaling);
		Application app = RuntimeEnvironment.getApplication();
		// Scaling starts FloatWindowService and finishes the room.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
		assertTrue(room.isFinishing());

		// the window shows the room's picture; a short tap opens the room again
		Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 1);
		// The service is built with the same intent and started, so it adds its window to the
		// shadow window manager.
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The last view added is the floating window.
		View window = windows.getViews().get(windows.getViews().size() - 1);
		// The picture view now sits inside the floating window.
		assertSame(window.findViewById(R.id.surfaceViewContainer), ParksonApplication.glSurfaceViewContainer.getParent());
		// offline the room's detail can't come back; the audience count waits for it
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		// Taps the window while offline, so the room's detail request cannot succeed.
		window.findViewById(R.id.float_btn).performClick();
		App.settle();
		// The wait lets timed work run, and settle runs it on the main looper before the network
		// is restored.
		Thread.sleep(1500);
		App.settle();
		shadowOf(manager).setActiveNetworkInfo(online);
		assertTrue(App.top() instanceof QJLiveVideoActivity);
		// The room is reopened with the video_window_service flag set to true.
		assertTrue(App.top().getIntent().getBooleanExtra("video_window_service", false));
		assertSame(App.find(R.id.surfaceViewContainer), ParksonApplication.glSurfaceViewContainer.getParent());
		// Returning to the room stops the floating window service.
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * A null mobile opens the room without a logged-in member.
	 */
	private static void openRoom(String mobile) {
		App.start(mobile);
		App.tap(R.id.activity_rb);
		((ListView) App.find(R.id.video_listview)).getChildAt(0).performClick();
		App.settle();
		assertTrue(App.top() instanceof QJLiveVideoActivity);
	}

	/**
	 * Searches the view tree depth-first and returns the first view of the given type, or null if
	 * none is found.
	 */
	static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			// The subtree is searched once to test for a match and again to return it.
			if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) {
				return find((ViewGroup) child, type);
			}
		}
		return null;
	}
}
