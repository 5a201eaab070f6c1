/*
 * Robolectric tests of the promotion screen opened from a home page advert: its article, sorting
 * and filtering its goods grid, paging, refusing an unknown promotion, and the links the article's
 * script sends over the JavaScript bridge. openAdvert pulls the home page down to the adverts and
 * taps one. goods reads the grid's adapter, giving "" when the grid is hidden or has no adapter.
 */
package com.ixvenor.parkson.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvenor.parkson.App;
import com.ixvenor.parkson.POJO.PromotionGoods;
import com.ixvenor.parkson.R;
import com.ixvenor.parkson.activity.goods.GoodsDetailActivity;
import com.ixvenor.parkson.fragment.TypeFragmentTest;
import com.ixvenor.parkson.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FavourableActivityTest {

	/** Taps the picture of the home page's promotion advert at this index (pulling up shows the last goods floor, then them). */
	static void openAdvert(int index) {
		// Two pulls are needed: the first shows the last goods floor, the second the adverts.
		App.drag(R.id.scroll_view, -600);
		App.drag(R.id.scroll_view, -600);
		((ViewGroup) App.find(R.id.promotion_content_layout)).getChildAt(index).findViewById(R.id.goods_iv).performClick();
		App.settle();
	}

	/** The names of the goods the promotion's grid shows. */
	static String goods() {
		AdapterView<?> grid = (AdapterView<?>) App.find(R.id.activity_goods_gridview);
		StringBuilder sb = new StringBuilder();
		// The loop test ends at once when the grid is hidden or empty, so goods() returns "".
		for (int i = 0; grid.isShown() && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			sb.append(i > 0 ? "," : "").append(((PromotionGoods) grid.getAdapter().getItem(i)).getName());
		}
		return sb.toString();
	}

	@Test
	public void homeAdvertOpensThePromotionWithSortedAndFilteredGoods() {
		App.start();
		openAdvert(0);
		assertTrue(App.top() instanceof FavourableActivity);
		assertTrue(shadowOf((WebView) App.find(R.id.html_webview)).getLastLoadDataWithBaseURL().data.contains("满399元立减50元"));
		assertEquals("真丝印花连衣裙,收腰针织连衣裙,双面羊绒大衣,牛津纺长袖衬衫,休闲棉质夹克,羊皮尖头高跟鞋", goods());

		App.tap(R.id.price_layout);
		// By price, cheapest first; the sales tap gives the exact reverse of this order.
		assertEquals("牛津纺长袖衬衫,收腰针织连衣裙,真丝印花连衣裙,休闲棉质夹克,羊皮尖头高跟鞋,双面羊绒大衣", goods());
		App.tap(R.id.sales_layout);
		assertEquals("双面羊绒大衣,羊皮尖头高跟鞋,休闲棉质夹克,真丝印花连衣裙,收腰针织连衣裙,牛津纺长袖衬衫", goods());

		App.tap(R.id.filtrate_layout);
		TypeFragmentTest.tap("连衣裙");
		App.tap(R.id.sure_tv);
		assertEquals("真丝印花连衣裙,收腰针织连衣裙", goods());
		App.tap(R.id.filtrate_layout);
		App.tap(R.id.filtrate_price_tv);
		TypeFragmentTest.tap("600-999");
		App.tap(R.id.sure_tv);
		// No dress costs 600-999, so the grid is empty and goods_empty is shown.
		assertEquals("", goods());
		assertTrue(App.find(R.id.goods_empty).isShown());
		// 重置 drops both choices
		App.tap(R.id.filtrate_layout);
		App.tap(R.id.reset_tv);
		App.tap(R.id.sure_tv);
		assertEquals(6, goods().split(",").length);
	}

	@Test
	public void pullingUpLoadsTheNextPageOfGoods() {
		App.start(null, seed -> {
			// 25 more goods in promotion 1: 31, twenty a page
			JsonArray all = seed.getAsJsonArray("goods");
			// Each copied goods also goes into promotion 1's id list: 6 + 25 = 31 goods, 20 a
			// page.
			JsonArray ids = seed.getAsJsonArray("promotions").get(0).getAsJsonObject().getAsJsonArray("goodsIds");
			for (int i = 1; i <= 25; i++) {
				JsonObject shirt = all.get(3).getAsJsonObject().deepCopy();
				// Ids 201 to 225, apart from the seeded goods.
				shirt.addProperty("id", 200 + i);
				shirt.addProperty("name", "衬衫" + i);
				for (JsonElement product : shirt.getAsJsonArray("products")) {
					// Gives each product its own id, as in TypeGoodsListActivityTest.dresses, but
					// starting at 20000.
					product.getAsJsonObject().addProperty("id", 20000 + i * 10 + product.getAsJsonObject().get("id").getAsInt() % 10);
				}
				all.add(shirt);
				ids.add(200 + i);
			}
		});
		openAdvert(0);
		assertEquals(20, goods().split(",").length);
		App.drag(R.id.scroll_view, -600);
		// One pull loads the second page's 11 goods: 20 + 11 = 31.
		assertEquals(31, goods().split(",").length);
		assertTrue(goods().endsWith("衬衫24,衬衫25"));
		App.drag(R.id.scroll_view, -600);
		// A third pull past the last page asks nothing more: only two requests for promotion 1.
		assertEquals(2, App.requests("app/promotion/promotionDetail/1.jhtml"));
	}

	@Test
	public void aBridgeCallFromTheIntroductionOpensTheLinkedGoods() {
		App.start();
		openAdvert(0);
		BridgeWebView page = (BridgeWebView) App.find(R.id.html_webview);
		// the link's url, as the page's script hands it to the bridge
		Matcher link = Pattern.compile("url:'([^']+)'").matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
		// The page must carry a link for the bridge call below.
		assertTrue(link.find());
		// Sends the page's link as the web page would, as JSON in a "url" field.
		page.callHandler("submitFromWeb", "{\"url\":\"" + link.group(1) + "\"}", null);
		App.settle();
		assertTrue(App.top() instanceof GoodsDetailActivity);
		// The link opens the detail of goods 3.
		assertEquals(3, App.top().getIntent().getIntExtra("Id", 0));
	}

	@Test
	public void anUnknownPromotionIsRefused() {
		// Removing the second promotion from the seed leaves its advert pointing at a promotion
		// the shop no longer has.
		App.start(null, seed -> seed.getAsJsonArray("promotions").remove(1));
		openAdvert(1);
		assertTrue(App.top() instanceof FavourableActivity);
		assertEquals("活动不存在", App.toast());
		assertEquals("", goods());
	}

	@Test
	public void bridgeLinksToTheHomePageOrOutsideTheShopPages() {
		App.start();
		openAdvert(0);
		BridgeWebView page = (BridgeWebView) App.find(R.id.html_webview);
		// A link outside the shop's pages leaves the promotion screen on top.
		page.callHandler("submitFromWeb", "{\"url\":\"https://www.mall.example/help.html\"}", null);
		App.settle();
		assertTrue(App.top() instanceof FavourableActivity);
		page.callHandler("submitFromWeb", "{\"url\":\"https://www.mall.example/mobile/index.jhtml\"}", null);
		App.settle();
		assertTrue(App.top() instanceof MainActivity);
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		// 21 goods in promotion 1: the second page holds one
		Consumer<JsonObject> more = seed -> {
			// Copies ids 0 to 14 onto the end while the list grows, so later reads take ids added
			// in this loop: 6 + 15 = 21, with one on page 2.
			JsonArray ids = seed.getAsJsonArray("promotions").get(0).getAsJsonObject().getAsJsonArray("goodsIds");
			for (int i = 0; i < 15; i++) {
				ids.add(ids.get(i));
			}
		};
		App.start(null, more);
		openAdvert(0);
		// andThen runs more first and then removes the introduction, so the shop fails on the next
		// page.
		ShopServer.reset(more.andThen(seed -> seed.getAsJsonArray("promotions").get(0).getAsJsonObject().remove("introduction")));
		App.drag(R.id.scroll_view, -600);
		// The failed page adds nothing: the grid stays at 20.
		assertEquals(20, goods().split(",").length);
		ShopServer.reset(more);
		App.drag(R.id.scroll_view, -600);
		// Once the shop answers again, the same pull loads the missing page: 21.
		assertEquals(21, goods().split(",").length);
	}
}
