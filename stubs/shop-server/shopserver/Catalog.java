package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Categories, brands and goods of the seed; each goods has its products (one per combination of
 * specification values) with their own price and stock.
 */
public class Catalog implements ShopServer.Area {

	static final List<JsonObject> CATEGORIES = new ArrayList<>();
	static final List<JsonObject> BRANDS = new ArrayList<>();
	static final List<JsonObject> GOODS = new ArrayList<>();
	private static final Map<Integer, JsonObject> PRODUCTS = new LinkedHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
	}

	@Override
	public void reset(JsonObject seed) {
		CATEGORIES.clear();
		BRANDS.clear();
		GOODS.clear();
		PRODUCTS.clear();
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			CATEGORIES.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("brands")) {
			BRANDS.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			JsonObject goods = e.getAsJsonObject().deepCopy();
			GOODS.add(goods);
			for (JsonElement p : goods.getAsJsonArray("products")) {
				p.getAsJsonObject().addProperty("goodsId", goods.get("id").getAsInt());
				PRODUCTS.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
			}
		}
	}

	static JsonObject goods(int id) {
		for (JsonObject goods : GOODS) {
			if (goods.get("id").getAsInt() == id) {
				return goods;
			}
		}
		throw new Fail("商品不存在");
	}

	/** A product (one specification of a goods); its "goodsId" names the goods. */
	static JsonObject product(int id) {
		JsonObject product = PRODUCTS.get(id);
		if (product == null) {
			throw new Fail("商品规格不存在");
		}
		return product;
	}

	static JsonObject category(int id) {
		for (JsonObject category : CATEGORIES) {
			if (category.get("id").getAsInt() == id) {
				return category;
			}
		}
		throw new Fail("分类不存在");
	}

	static JsonObject brand(int id) {
		for (JsonObject brand : BRANDS) {
			if (brand.get("id").getAsInt() == id) {
				return brand;
			}
		}
		throw new Fail("品牌不存在");
	}

	/** A goods as the home page's goods cells show it (GoodsInfo). */
	static Map<String, Object> cell(Request r, JsonObject goods) {
		Map<String, Object> cell = new LinkedHashMap<>();
		cell.put("id", goods.get("id").getAsInt());
		cell.put("name", goods.get("name").getAsString());
		cell.put("appImage", r.url(goods.get("image").getAsString()));
		cell.put("price", money(goods.get("price").getAsDouble()));
		cell.put("marketPrice", money(goods.get("marketPrice").getAsDouble()));
		if (goods.get("promotionPrice").getAsDouble() > 0) {
			cell.put("promotionPrice", money(goods.get("promotionPrice").getAsDouble()));
		}
		cell.put("tagsName", goods.get("tags").getAsString());
		return cell;
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}
}
