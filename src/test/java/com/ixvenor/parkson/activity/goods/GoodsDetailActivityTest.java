/*
 * Robolectric tests of the goods detail screen: choosing a specification, adding to the cart,
 * buying now, store pick-up, favourites, sharing, and the checks for login, stock and an expired
 * token. The helpers open, spec and back are package-level so other tests in this package can
 * reach the detail and act on it. Each helper calls App.settle after its click, so the screen it
 * opens or changes is in place before the next step.
 */
package com.ixvenor.parkson.activity.goods;

import static com.ixvenor.parkson.fragment.TypeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvenor.parkson.App;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.order.OrderDetailActivity;
import com.ixvenor.parkson.activity.personal.LoginActivity;
import com.ixvenor.parkson.ui.StoreOrderDetailActivity;
import com.ixvenor.parkson.util.MemberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Members;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	/** From the home page's 女装 entry (category 1's list), opens the goods with this name. */
	static void open(String name) {
		((ViewGroup) App.find(R.id.navigationList_gv)).getChildAt(0).performClick();
		// Lets the category list open before a goods name is tapped in it.
		App.settle();
		tap(name);
	}

	/** Taps the value at index of the specification row. */
	static void spec(int row, int index) {
		// getChildAt counts only the rows on screen, so row must be one that is shown.
		AdapterView<?> values = ((ListView) App.find(R.id.sku_listview)).getChildAt(row).findViewById(R.id.color_check_hlv);
		// Passes index as both the position and the id of the clicked item.
		values.performItemClick(values.getChildAt(index), index, index);
		App.settle();
	}

	/** Closes the top screen, as its back button does. */
	static void back() {
		App.top().finish();
		App.settle();
	}

	private static int likeIcon() {
		// Robolectric's shadow keeps the resource id the drawable came from, so the icon can be
		// compared with a mipmap id.
		return shadowOf(((ImageView) App.find(R.id.goods_like_iv)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void chosenSpecificationGoesToTheCart() {
		App.start("13800000001");
		open("真丝印花连衣裙");
		String screen = App.screen();
		assertTrue(screen, screen.contains("goods_new_price_tv [TextView] \"¥599.00\""));
		assertTrue(screen, screen.contains("package_price_value_tv [TextView] \"¥899.00\""));
		assertTrue(screen, screen.contains("tv_name [TextView] \"米白\""));
		// The picture pager holds two pages.
		assertEquals(2, ((ViewPager) App.find(R.id.vp_main)).getAdapter().getCount());
		assertEquals("3", App.text(R.id.cart_num_tv));

		spec(0, 1);
		spec(1, 2);
		// Raises the quantity to 2, so the cart count goes from 3 to 3 + 2 = 5.
		App.tap(R.id.plus_iv);
		App.tap(R.id.add_to_cart_tv);
		assertEquals("添加购物车成功", App.toast());
		assertEquals("5", App.text(R.id.cart_num_tv));
	}

	@Test
	public void buyNowAndPickUpOpenTheirConfirmations() {
		App.start("13800000001");
		open("收腰针织连衣裙");
		spec(0, 1);
		spec(1, 0);
		App.tap(R.id.go_buy_tv);
		assertTrue(App.top() instanceof OrderDetailActivity);
		assertTrue(App.screen(), App.screen().contains("\"收腰针织连衣裙\""));

		back();
		App.tap(R.id.store_pick_up);
		assertTrue(App.top() instanceof StoreOrderDetailActivity);
		assertTrue(App.screen(), App.screen().contains("\"收腰针织连衣裙\""));
	}

	@Test
	public void favouritesFollowTheShop() {
		App.start("13800000001");
		open("真丝印花连衣裙");
		App.tap(R.id.goods_like_iv);
		assertEquals("收藏成功", App.toast());
		back();
		// Reopening the dress reloads it, so the icon shows the favourite as the shop now holds
		// it.
		tap("真丝印花连衣裙");
		assertEquals(R.mipmap.goods_detail_heart, likeIcon());

		App.tap(R.id.goods_like_iv);
		assertEquals("已取消收藏", App.toast());
		back();
		tap("真丝印花连衣裙");
		assertEquals(R.mipmap.goods_detail_like, likeIcon());
	}

	@Test
	public void deselectedSpecificationIsNotAdded() {
		App.start("13800000001");
		open("真丝印花连衣裙");
		spec(0, 1);
		spec(1, 2);
		// Tapping the chosen value a second time clears it, leaving no full specification.
		spec(1, 2);
		App.tap(R.id.add_to_cart_tv);
		assertEquals("请选择商品规格", App.toast());
	}

	@Test
	public void tapsWithoutTheDetailStayOnTheScreen() {
		// the shop fails to answer this goods' detail
		App.start("13800000001", seed -> seed.getAsJsonArray("goods").get(0).getAsJsonObject().remove("introduction"));
		open("真丝印花连衣裙");
		// With no detail loaded, the like tap must do nothing and leave the screen open.
		App.tap(R.id.goods_like_iv);
		App.tap(R.id.goods_brand_store_rl);
		assertEquals("暂无\"品牌故事\"详情", App.toast());
		assertTrue(App.top() instanceof GoodsDetailActivity);
	}

	@Test
	public void loggedOutActionsAskForLogin() {
		App.start();
		open("真丝印花连衣裙");
		spec(0, 0);
		spec(1, 0);
		// Each action must open the login screen; back closes it again before the next one is
		// tried.
		for (int id : new int[] {R.id.add_to_cart_tv, R.id.go_buy_tv, R.id.store_pick_up, R.id.goods_like_iv}) {
			App.tap(id);
			assertTrue(App.top() instanceof LoginActivity);
			back();
		}
		// Counts the add-to-cart calls the shop received: none, since each tap stopped at login.
		assertEquals(0, App.requests("app/member/cart/addProduct2Cart.jhtml"));
	}

	@Test
	public void shareGoesToWeiboOrAsksForWeChat() {
		App.start();
		open("真丝印花连衣裙");
		App.tap(R.id.goods_share_iv);
		// The share buttons sit in the popup window the share icon opened, which Robolectric keeps
		// as the latest one.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_sina).performClick();
		App.settle();
		assertEquals(App.top().getString(R.string.str_sina_share_cancel), App.toast());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_haoyou).performClick();
		App.settle();
		assertEquals("请先安装微信客户端！", App.toast());
	}

	@Test
	public void specificationAndStockAreChecked() {
		App.start("13800000001");
		open("真丝印花连衣裙");
		App.tap(R.id.add_to_cart_tv);
		assertEquals("请选择商品规格", App.toast());

		// 藏青 M has one left
		spec(0, 0);
		spec(1, 1);
		// Asks for 2 of a size with 1 left; the refusal leaves the cart count at 3.
		App.tap(R.id.plus_iv);
		App.tap(R.id.add_to_cart_tv);
		assertEquals("库存不足，该规格仅剩1件", App.toast());
		assertEquals("3", App.text(R.id.cart_num_tv));

		// a token the shop no longer knows
		Members.expire(MemberUtil.getMemberInfo(App.top()).getToken());
		// The same add with the expired token is answered by the app's token message.
		App.tap(R.id.add_to_cart_tv);
		assertEquals(App.top().getString(R.string.http_token), App.toast());
	}
}
