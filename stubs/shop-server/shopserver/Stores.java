// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stores (with their province and city), the member's own store, and the province/city/district tree. */
public class Stores implements ShopServer.Area {

	static final List<JsonObject> STORES = new ArrayList<>();
	static JsonObject areas;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		// 注册时可选的门店
		routes.put("app/store/findStoreList.jhtml", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject store : STORES) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("storeId", store.get("id").getAsInt());
				item.put("storeName", store.get("name").getAsString());
				list.add(item);
			}
			return list;
		});
		// 按省名、城市名筛选门店，空的条件不筛选
		routes.put("app/store/searchStore.jhtml", r -> {
			String province = r.param("provinceDesc", ""), city = r.param("city", "");
			List<Object> result = new ArrayList<>();
			for (JsonObject store : STORES) {
				if ((province.isEmpty() || province.equals(store.get("province").getAsString()))
						&& (city.isEmpty() || city.equals(store.get("city").getAsString()))) {
					result.add(item(store));
				}
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("result", result);
			return value;
		});
		// 有门店的省份及其城市：省名 → 城市名列表，按门店的先后
		routes.put("app/store/allCity.jhtml", r -> {
			Map<String, List<String>> value = new LinkedHashMap<>();
			for (JsonObject store : STORES) {
				List<String> cities = value.computeIfAbsent(store.get("province").getAsString(), k -> new ArrayList<>());
				if (!cities.contains(store.get("city").getAsString())) {
					cities.add(store.get("city").getAsString());
				}
			}
			return value;
		});
		// 会员选择的门店（个人资料中的 storeId）；未选门店时没有 value
		routes.put("app/store/userStore.jhtml", r -> {
			Members.Member member = r.member();
			if (!member.userId.equals(r.param("userId"))) {
				throw new Fail("会员信息不符");
			}
			if (!member.data.has("storeId")) {
				return null;
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("result", item(store(member.data.get("storeId").getAsInt())));
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		STORES.clear();
		for (JsonElement e : seed.getAsJsonArray("stores")) {
			STORES.add(e.getAsJsonObject());
		}
		areas = new JsonObject();
		areas.add("areaList", seed.getAsJsonArray("areas"));
	}

	/** The store of this id, else status 1. */
	static JsonObject store(int id) {
		for (JsonObject store : STORES) {
			if (store.get("id").getAsInt() == id) {
				return store;
			}
		}
		throw new Fail("门店不存在");
	}

	/** A store as the store lists show it (ItemParksonInfo). */
	static Map<String, Object> item(JsonObject store) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", store.get("id").getAsInt());
		item.put("branchDesc", store.get("name").getAsString());
		for (String key : new String[] {"address", "phone", "detail"}) {
			item.put(key, store.get(key).getAsString());
		}
		item.put("latitude", store.get("latitude").getAsDouble());
		item.put("longitude", store.get("longitude").getAsDouble());
		return item;
	}

	/** The areas from the province down to this id (province, city[, district]), else status 1. */
	static List<JsonObject> areaPath(int id) {
		List<JsonObject> path = new ArrayList<>();
		if (find(areas.getAsJsonArray("areaList"), id, path)) {
			return path;
		}
		throw new Fail("地区不存在");
	}

	private static boolean find(Iterable<JsonElement> list, int id, List<JsonObject> path) {
		for (JsonElement e : list) {
			JsonObject area = e.getAsJsonObject();
			path.add(area);
			if (area.get("id").getAsInt() == id
					|| area.has("children") && find(area.getAsJsonArray("children"), id, path)) {
				return true;
			}
			path.remove(path.size() - 1);
		}
		return false;
	}
}
