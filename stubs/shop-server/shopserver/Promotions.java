// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Promotions (each with its introduction and goods of the catalog): the promotion list and a
 * promotion's detail with its goods filtered by category name and price range, sorted and paged.
 * Also the web pages the app opens in its web views that no other area serves: the points rules
 * article and the questionnaire form page.
 */
public class Promotions implements ShopServer.Area {

	private static final List<JsonObject> PROMOTIONS = new ArrayList<>();
	private static final List<JsonObject> PRICE_RANGES = new ArrayList<>();
	private static JsonObject webPages;
	private static String pointRole;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/promotion/list.jhtml", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject promotion : PROMOTIONS) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", promotion.get("id").getAsInt());
				item.put("title", promotion.get("title").getAsString());
				item.put("image", r.url(promotion.get("image").getAsString()));
				item.put("beginDate", promotion.get("beginDate").getAsString());
				item.put("endDate", promotion.get("endDate").getAsString());
				list.add(item);
			}
			return list;
		});
		// "app/promotion/promotionDetail/1.jhtml": promotion 1 and a page of its goods
		routes.put("app/promotion/promotionDetail/", r -> {
			JsonObject promotion = promotion(r.tail);
			List<JsonObject> all = new ArrayList<>();
			for (JsonElement id : promotion.getAsJsonArray("goodsIds")) {
				all.add(Catalog.goods(id.getAsInt()));
			}
			List<JsonObject> found = select(r, all);
			int size = r.intParam("pageSize"), number = r.intParam("pageNumber");
			if (size < 1 || number < 1) {
				throw new Fail("分页参数错误");
			}
			List<Object> goodsList = new ArrayList<>();
			for (JsonObject goods : found.subList(Math.min(found.size(), (number - 1) * size), Math.min(found.size(), number * size))) {
				goodsList.add(row(r, goods));
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("introduction", promotion.get("introduction").getAsString());
			value.put("goodsList", goodsList);
			value.put("totalCount", found.size());
			value.put("productCategoryList", categories(all));
			value.put("priceRange", PRICE_RANGES);
			return value;
		});
		routes.put("app/article/getPointRole.jhtml", r -> {
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("content", pointRole);
			return value;
		});
		// 问卷调查（个人中心打开的表单页面）
		routes.put("WnbOnL", r -> new Raw(200, "text/html; charset=utf-8",
				webPages.get("WnbOnL").getAsString().getBytes(StandardCharsets.UTF_8)));
	}

	@Override
	public void reset(JsonObject seed) {
		PROMOTIONS.clear();
		PRICE_RANGES.clear();
		for (JsonElement e : seed.getAsJsonArray("promotions")) {
			PROMOTIONS.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("priceRanges")) {
			PRICE_RANGES.add(e.getAsJsonObject().deepCopy());
		}
		webPages = seed.getAsJsonObject("webPages");
		pointRole = seed.get("pointRole").getAsString();
	}

	/** The promotion of a path tail like "12.jhtml", else status 1. */
	private static JsonObject promotion(String tail) {
		for (JsonObject promotion : PROMOTIONS) {
			if ((promotion.get("id").getAsInt() + ".jhtml").equals(tail)) {
				return promotion;
			}
		}
		throw new Fail("活动不存在");
	}

	/**
	 * The goods of the category named productCategoryName and in the price range priceRangeId
	 * (empty: no filter), in the order orderType asks (priceAsc, priceDesc, salesAsc, salesDesc;
	 * empty is the promotion's order).
	 */
	private static List<JsonObject> select(Request r, List<JsonObject> all) {
		String categoryName = r.param("productCategoryName", "");
		JsonObject range = null;
		String rangeId = r.param("priceRangeId", "");
		for (JsonObject priceRange : PRICE_RANGES) {
			if (priceRange.get("priceRangeId").getAsString().equals(rangeId)) {
				range = priceRange;
			}
		}
		if (!rangeId.isEmpty() && range == null) {
			throw new Fail("价格区间不存在");
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject goods : all) {
			double price = salePrice(goods);
			String name = Catalog.category(goods.get("categoryId").getAsInt()).get("name").getAsString();
			if ((categoryName.isEmpty() || categoryName.equals(name))
					&& (range == null || price >= range.get("startPrice").getAsInt()
							&& (range.get("endPrice").getAsInt() <= 0 || price <= range.get("endPrice").getAsInt()))) {
				found.add(goods);
			}
		}
		String orderType = r.param("orderType", "");
		Comparator<JsonObject> byPrice = Comparator.comparingDouble(Promotions::salePrice);
		Comparator<JsonObject> bySales = Comparator.comparingInt(g -> g.get("sales").getAsInt());
		if (orderType.equals("priceAsc")) {
			found.sort(byPrice);
		} else if (orderType.equals("priceDesc")) {
			found.sort(byPrice.reversed());
		} else if (orderType.equals("salesAsc")) {
			found.sort(bySales);
		} else if (orderType.equals("salesDesc")) {
			found.sort(bySales.reversed());
		} else if (!orderType.isEmpty()) {
			throw new Fail("排序方式错误");
		}
		return found;
	}

	/** The price a buyer pays: the promotion price when there is one. */
	private static double salePrice(JsonObject goods) {
		double promotion = goods.get("promotionPrice").getAsDouble();
		return promotion > 0 ? promotion : goods.get("price").getAsDouble();
	}

	/** The categories of the goods, each once, in the catalog's order (CategoryInfo). */
	private static List<Object> categories(List<JsonObject> goodsList) {
		List<Object> list = new ArrayList<>();
		for (JsonObject category : Catalog.CATEGORIES) {
			for (JsonObject goods : goodsList) {
				if (goods.get("categoryId").getAsInt() == category.get("id").getAsInt()) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("categoryId", category.get("id").getAsInt());
					item.put("categoryName", category.get("name").getAsString());
					item.put("name", category.get("name").getAsString());
					list.add(item);
					break;
				}
			}
		}
		return list;
	}

	/** A goods as the promotion's grid shows it (PromotionGoods); no promotion price is "". */
	private static Map<String, Object> row(Request r, JsonObject goods) {
		double promotion = goods.get("promotionPrice").getAsDouble();
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("id", goods.get("id").getAsInt());
		row.put("name", goods.get("name").getAsString());
		row.put("path", r.url(goods.get("image").getAsString()));
		row.put("price", Catalog.money(goods.get("price").getAsDouble()));
		row.put("marketPrice", Catalog.money(goods.get("marketPrice").getAsDouble()));
		row.put("promotionPrice", promotion > 0 ? Catalog.money(promotion) : "");
		row.put("tagsName", goods.get("tags").getAsString());
		row.put("vipCard", goods.get("vipCard").getAsBoolean());
		return row;
	}
}
