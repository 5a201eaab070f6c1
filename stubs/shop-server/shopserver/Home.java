// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The home page: version check, open count, top adverts, goods floors and promotion adverts. */
public class Home implements ShopServer.Area {

	private static JsonObject home;
	private static JsonObject version;
	/** Devices that posted their first open. */
	static final Set<String> OPENED = new HashSet<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/version/latest.jhtml", r -> {
			String latest = version.get("version").getAsString();
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("version", latest);
			value.put("description", version.get("description").getAsString());
			value.put("needUpdate", newer(latest, r.param("appVersion")));
			value.put("bgUrl", r.url(version.get("bgUrl").getAsString()));
			return value;
		});
		routes.put("appDownload/appDownloadCount.jhtml", r -> {
			synchronized (OPENED) {
				OPENED.add(r.param("deviceId"));
			}
			return null;
		});
		// This stub's download always returns 256 KiB of zero bytes under the Android package
		// content type, not an installable app package as a real download would serve.
		routes.put("mallapp/down/package/android/mallapp.apk",
				r -> new Raw(200, "application/vnd.android.package-archive", new byte[256 * 1024]));
		routes.put("app/findTopAdsList.jhtml", r -> {
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("adList", links(r, home.getAsJsonArray("topAds")));
			value.put("navigationList", links(r, home.getAsJsonArray("navigation")));
			return value;
		});
		routes.put("app/findGoodsAndAdsList.jhtml", r -> {
			JsonArray floors = home.getAsJsonArray("floors");
			List<Object> page = new ArrayList<>();
			for (JsonElement f : page(floors, r)) {
				page.add(floor(r, f.getAsJsonObject()));
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("indexList", page);
			value.put("totalNum", floors.size());
			return value;
		});
		routes.put("app/findIndexPromotionAds.jhtml", r -> promotions(r, r.intParam("pageNumber"), r.intParam("pageSize")));
		routes.put("app/product/findTopProductCategoryNavigationList.jhtml", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject category : Catalog.CATEGORIES) {
				if (category.get("parentId").getAsInt() == 0) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("name", category.get("name").getAsString());
					item.put("path", r.url(category.get("image").getAsString()));
					item.put("type", "ad");
					list.add(item);
				}
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("navigationList", list);
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		home = seed.getAsJsonObject("home");
		version = seed.getAsJsonObject("version");
		synchronized (OPENED) {
			OPENED.clear();
		}
	}

	/** True when version a is newer than b, comparing dot-separated numbers. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	/** The page of the list that pageNumber (from 1) and pageSize ask for. */
	static List<JsonElement> page(JsonArray all, Request r) {
		int size = r.intParam("pageSize"), number = r.intParam("pageNumber");
		if (size < 1 || number < 1) {
			throw new Fail("分页参数错误");
		}
		List<JsonElement> page = new ArrayList<>();
		for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** Adverts and navigation entries: the seed's fields, with picture paths made absolute. */
	private static List<Object> links(Request r, JsonArray items) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.addProperty("path", r.url(item.get("path").getAsString()));
			list.add(item);
		}
		return list;
	}

	private static Map<String, Object> floor(Request r, JsonObject floor) {
		Map<String, Object> value = new LinkedHashMap<>();
		for (String key : new String[] {"title", "categoryId", "link_type", "url", "promotionId"}) {
			if (floor.has(key)) {
				value.put(key, floor.get(key));
			}
		}
		if (floor.has("categoryId")) {
			value.put("categoryName", Catalog.category(floor.get("categoryId").getAsInt()).get("name").getAsString());
		}
		value.put("adList", links(r, floor.getAsJsonArray("adList")));
		List<Object> goods = new ArrayList<>();
		for (JsonElement id : floor.getAsJsonArray("goodsIds")) {
			goods.add(Catalog.cell(r, Catalog.goods(id.getAsInt())));
		}
		value.put("goodsList", goods);
		return value;
	}

	private static Map<String, Object> promotions(Request r, int number, int size) {
		JsonArray ads = home.getAsJsonArray("promotionAds");
		List<Object> page = new ArrayList<>();
		for (int i = (number - 1) * size; i >= 0 && i < Math.min(ads.size(), number * size); i++) {
			JsonObject ad = ads.get(i).getAsJsonObject().deepCopy();
			ad.addProperty("path", r.url(ad.get("path").getAsString()));
			page.add(ad);
		}
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("categoryTitle", home.get("promotionTitle").getAsString());
		value.put("promotionAds", page);
		value.put("totalNum", ads.size());
		return value;
	}
}
