// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Categories, brands and goods of the seed; each goods has its products (one per combination of
 * specification values) with their own price and stock. Serves the category tab, the goods lists
 * (filtered by category, brand, price and keyword, sorted and paged), the brand list, the goods
 * detail and its comments.
 */
public class Catalog implements ShopServer.Area {

	static final List<JsonObject> CATEGORIES = new ArrayList<>();
	static final List<JsonObject> BRANDS = new ArrayList<>();
	static final List<JsonObject> GOODS = new ArrayList<>();
	private static final Map<Integer, JsonObject> PRODUCTS = new LinkedHashMap<>();
	private static final List<JsonObject> PRICE_RANGES = new ArrayList<>();
	private static final List<JsonObject> BANNERS = new ArrayList<>();
	private static final List<JsonObject> COMMENTS = new ArrayList<>();
	/** Goods per page when the app sends no page size. */
	private static final int PAGE_SIZE = 10;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/product/findProductCategoryNavigationList.jhtml", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject category : CATEGORIES) {
				if (category.get("parentId").getAsInt() == 0) {
					list.add(typeInfo(r, category));
				}
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("navigationList", list);
			return value;
		});
		// list URLs of the home page and the category tab: "goods/category/1" is category 1 and
		// its sub-categories, narrowed by the filter's goodsCategoryId
		routes.put("app/goods/category/", r -> {
			int id = category(idOf(r.tail, "分类不存在")).get("id").getAsInt();
			int narrow = r.intParam("goodsCategoryId", 0);
			if (narrow > 0 && !inCategory(category(narrow).get("id").getAsInt(), id)) {
				throw new Fail("分类不存在");
			}
			return goodsList(r, id, narrow > 0 ? narrow : id);
		});
		routes.put("app/goods/findGoodsList.jhtml", r -> {
			int id = r.intParam("goodsCategoryId", 0);
			return goodsList(r, id > 0 ? category(id).get("id").getAsInt() : 0, id);
		});
		routes.put("app/goods/findBrandGoodsList.jhtml", r -> {
			List<JsonObject> found = select(r, 0, "", "lastPrice");
			int size = r.intParam("pageSize", PAGE_SIZE);
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", rows(r, page(found, r.intParam("page", 1), size)));
			value.put("totalPage", totalPage(found.size(), size));
			return value;
		});
		routes.put("app/product/findPriceRange.jhtml", r -> {
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("categoryList", new ArrayList<>());
			value.put("brandList", new ArrayList<>());
			value.put("priceRange", PRICE_RANGES);
			return value;
		});
		// "app/brand/list/1.jhtml" from category 1's brand grid, ".jhtml" without one: every
		// brand, grouped by initial
		routes.put("app/brand/list/", r -> {
			if (!r.tail.equals(".jhtml")) {
				category(idOf(r.tail, "分类不存在"));
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", brandGroups(r, BRANDS));
			return value;
		});
		// narrowed by the filter's top category (goodsCategoryId), brands and prices; the filter
		// panel offers the top categories and the brands of the goods that have the keyword
		routes.put("app/goods/search.jhtml", r -> {
			List<JsonObject> found = select(r, r.intParam("goodsCategoryId", 0), r.param("searchKey"), "endPrice");
			List<JsonObject> brands = new ArrayList<>();
			for (JsonObject brand : BRANDS) {
				for (JsonObject goods : GOODS) {
					if (goods.get("brandId").getAsInt() == brand.get("id").getAsInt() && hasKeyword(goods, r.param("searchKey"))) {
						brands.add(brand);
						break;
					}
				}
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("goodsList", rows(r, page(found, r.intParam("page", 1), PAGE_SIZE)));
			value.put("categoryList", categories(0));
			value.put("brandList", brandGroups(r, brands));
			value.put("priceRange", PRICE_RANGES);
			value.put("totalPage", totalPage(found.size(), PAGE_SIZE));
			return value;
		});
		routes.put("app/goods/view.jhtml", r -> detail(r, goods(r.intParam("goodsId")), Members.byId(r.param("userId", null))));
		routes.put("app/goods/getGoodsCommentsById.jhtml", r -> {
			int goodsId = goods(r.intParam("goodsId")).get("id").getAsInt();
			String type = r.param("type", "");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject comment : comments(goodsId)) {
				if (type.isEmpty() || comment.get("type").getAsString().equals(type)) {
					found.add(comment);
				}
			}
			int size = r.intParam("pageSize", PAGE_SIZE);
			List<Object> data = new ArrayList<>();
			for (JsonObject comment : page(found, r.intParam("pageNo", 1), size)) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (String key : new String[] {"username", "content", "date", "type"}) {
					row.put(key, comment.get(key).getAsString());
				}
				data.add(row);
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", data);
			value.put("totalPage", totalPage(found.size(), size));
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		CATEGORIES.clear();
		BRANDS.clear();
		GOODS.clear();
		PRODUCTS.clear();
		PRICE_RANGES.clear();
		BANNERS.clear();
		COMMENTS.clear();
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			CATEGORIES.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("brands")) {
			BRANDS.add(e.getAsJsonObject().deepCopy());
		}
		JsonArray all = seed.getAsJsonArray("goods").deepCopy();
		if (seed.has("moreGoods")) {
			all.addAll(seed.getAsJsonArray("moreGoods"));
		}
		for (JsonElement e : all) {
			JsonObject goods = e.getAsJsonObject().deepCopy();
			GOODS.add(goods);
			for (JsonElement p : goods.getAsJsonArray("products")) {
				p.getAsJsonObject().addProperty("goodsId", goods.get("id").getAsInt());
				PRODUCTS.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
			}
		}
		for (JsonElement e : seed.getAsJsonArray("priceRanges")) {
			PRICE_RANGES.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("categoryBanners")) {
			BANNERS.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			COMMENTS.add(e.getAsJsonObject().deepCopy());
		}
		// newest first
		COMMENTS.sort(Comparator.comparing((JsonObject c) -> c.get("date").getAsString()).reversed());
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

	/** The price a buyer pays: the promotion price when there is one. */
	private static double salePrice(JsonObject goods) {
		double promotion = goods.get("promotionPrice").getAsDouble();
		return promotion > 0 ? promotion : goods.get("price").getAsDouble();
	}

	/** The number in a path tail like "12.jhtml", else status 1 with the message. */
	private static int idOf(String tail, String message) {
		try {
			return Integer.parseInt(tail.replace(".jhtml", ""));
		} catch (NumberFormatException e) {
			throw new Fail(message);
		}
	}

	/** True when category id is the ancestor (or itself) or 0, meaning every category. */
	private static boolean inCategory(int categoryId, int ancestor) {
		for (int id = categoryId; id != 0; id = category(id).get("parentId").getAsInt()) {
			if (id == ancestor) {
				return true;
			}
		}
		return ancestor == 0;
	}

	/**
	 * The goods in the category (0: all) that pass the request's brand (comma-separated ids),
	 * price (startPrice to the parameter named by endName; empty is no bound) and keyword filters,
	 * in the order asked (priceAsc, priceDesc, salesAsc, salesDesc; empty is the shop's order).
	 */
	private static List<JsonObject> select(Request r, int categoryId, String keyword, String endName) {
		List<Integer> brandIds = new ArrayList<>();
		for (String id : r.param("brandId", "").split(",")) {
			if (!id.trim().isEmpty()) {
				brandIds.add(brand(idOf(id.trim(), "品牌不存在")).get("id").getAsInt());
			}
		}
		int start = r.intParam("startPrice", 0), end = r.intParam(endName, 0);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject goods : GOODS) {
			double price = salePrice(goods);
			if (inCategory(goods.get("categoryId").getAsInt(), categoryId)
					&& (brandIds.isEmpty() || brandIds.contains(goods.get("brandId").getAsInt()))
					&& price >= start && (end <= 0 || price <= end) && hasKeyword(goods, keyword)) {
				found.add(goods);
			}
		}
		String orderBy = r.param("orderBy", "");
		Comparator<JsonObject> byPrice = Comparator.comparingDouble(Catalog::salePrice);
		Comparator<JsonObject> bySales = Comparator.comparingInt(g -> g.get("sales").getAsInt());
		if (orderBy.equals("priceAsc")) {
			found.sort(byPrice);
		} else if (orderBy.equals("priceDesc")) {
			found.sort(byPrice.reversed());
		} else if (orderBy.equals("salesAsc")) {
			found.sort(bySales);
		} else if (orderBy.equals("salesDesc")) {
			found.sort(bySales.reversed());
		} else if (!orderBy.isEmpty()) {
			throw new Fail("排序方式错误");
		}
		return found;
	}

	/** True when the goods' name or its brand's name holds the keyword, whatever the case. */
	private static boolean hasKeyword(JsonObject goods, String keyword) {
		String words = goods.get("name").getAsString() + " " + brand(goods.get("brandId").getAsInt()).get("name").getAsString();
		return words.toLowerCase().contains(keyword.toLowerCase());
	}

	/**
	 * A page of goods with the filter panel's choices for the scope: the sub-categories of the
	 * scope category (the top categories for 0), the brands of its goods and the price ranges.
	 */
	private static Map<String, Object> goodsList(Request r, int scope, int categoryId) {
		List<JsonObject> found = select(r, categoryId, "", "lastPrice");
		int size = r.intParam("pageSize", PAGE_SIZE);
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("data", rows(r, page(found, r.intParam("page", 1), size)));
		value.put("categoryList", categories(scope));
		value.put("brandList", brandGroups(r, brandsIn(scope)));
		value.put("priceRange", PRICE_RANGES);
		value.put("totalPage", totalPage(found.size(), size));
		return value;
	}

	/** The sub-categories of the scope category (the top categories for 0) (CategoryInfo). */
	private static List<Object> categories(int scope) {
		List<Object> categories = new ArrayList<>();
		for (JsonObject category : CATEGORIES) {
			if (category.get("parentId").getAsInt() == scope) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("categoryId", category.get("id").getAsInt());
				item.put("categoryName", category.get("name").getAsString());
				item.put("name", category.get("name").getAsString());
				categories.add(item);
			}
		}
		return categories;
	}

	/** The brands that have goods in the category (0: all), in the seed's order. */
	private static List<JsonObject> brandsIn(int categoryId) {
		List<JsonObject> brands = new ArrayList<>();
		for (JsonObject brand : BRANDS) {
			for (JsonObject goods : GOODS) {
				if (goods.get("brandId").getAsInt() == brand.get("id").getAsInt() && inCategory(goods.get("categoryId").getAsInt(), categoryId)) {
					brands.add(brand);
					break;
				}
			}
		}
		return brands;
	}

	/** Brands grouped by their initial letter, in letter order (BrandInfo / BrandItemInfo). */
	private static List<Object> brandGroups(Request r, List<JsonObject> brands) {
		Map<String, List<Object>> groups = new TreeMap<>();
		for (JsonObject brand : brands) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("brandId", brand.get("id").getAsInt());
			item.put("brandName", brand.get("name").getAsString());
			item.put("logo", r.url(brand.get("logo").getAsString()));
			groups.computeIfAbsent(brand.get("initial").getAsString(), k -> new ArrayList<>()).add(item);
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("firstCharacter", group.getKey());
			item.put("brandList", group.getValue());
			list.add(item);
		}
		return list;
	}

	/** Goods as the list grids show them (FiltrateGoodsInfo). */
	static List<Object> rows(Request r, List<JsonObject> goodsList) {
		List<Object> rows = new ArrayList<>();
		for (JsonObject goods : goodsList) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", goods.get("id").getAsInt());
			row.put("name", goods.get("name").getAsString());
			row.put("path", r.url(goods.get("image").getAsString()));
			row.put("image", r.url(goods.get("image").getAsString()));
			row.put("price", goods.get("price").getAsDouble());
			row.put("promotionPrice", goods.get("promotionPrice").getAsDouble());
			row.put("tagsName", goods.get("tags").getAsString());
			row.put("brandName", brand(goods.get("brandId").getAsInt()).get("name").getAsString());
			row.put("vipCard", goods.get("vipCard").getAsBoolean());
			row.put("defaultPoint", goods.get("point").getAsInt());
			rows.add(row);
		}
		return rows;
	}

	/** Page number (from 1) of the list, size items a page. */
	private static <T> List<T> page(List<T> all, int number, int size) {
		if (number < 1 || size < 1) {
			throw new Fail("分页参数错误");
		}
		return all.subList(Math.min(all.size(), (number - 1) * size), Math.min(all.size(), number * size));
	}

	private static int totalPage(int count, int size) {
		return (count + size - 1) / size;
	}

	/** A top category as the category tab shows it (TypeInfo). */
	private static Map<String, Object> typeInfo(Request r, JsonObject category) {
		int id = category.get("id").getAsInt();
		List<Object> banners = new ArrayList<>();
		for (JsonObject banner : BANNERS) {
			if (banner.get("categoryId").getAsInt() == id) {
				JsonObject item = banner.deepCopy();
				item.remove("categoryId");
				item.addProperty("path", r.url(item.get("path").getAsString()));
				banners.add(item);
			}
		}
		List<Object> subs = new ArrayList<>();
		for (JsonObject sub : CATEGORIES) {
			if (sub.get("parentId").getAsInt() == id) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("name", sub.get("name").getAsString());
				item.put("path", r.url(sub.get("image").getAsString()));
				item.put("type", "goodsWithFilter");
				item.put("url", "goods/category/" + sub.get("id").getAsInt());
				item.put("liveVideoId", "");
				item.put("videoType", "");
				subs.add(item);
			}
		}
		List<Object> brands = new ArrayList<>();
		for (JsonObject brand : brandsIn(id)) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("brandId", brand.get("id").getAsInt());
			item.put("brandName", brand.get("name").getAsString());
			item.put("path", r.url(brand.get("logo").getAsString()));
			brands.add(item);
		}
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("id", id);
		value.put("name", category.get("name").getAsString());
		value.put("selfPage", "");
		value.put("bannerList", banners);
		value.put("subNavigationList", subs);
		value.put("brandList", brands);
		return value;
	}

	/** Adds a member's comment on a goods (goodsId, username, level, type, content, sku, date) as its newest. */
	static void addComment(JsonObject comment) {
		COMMENTS.add(0, comment);
	}

	/** The goods' comments, newest first. */
	private static List<JsonObject> comments(int goodsId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject comment : COMMENTS) {
			if (comment.get("goodsId").getAsInt() == goodsId) {
				list.add(comment);
			}
		}
		return list;
	}

	/**
	 * A goods as the detail screens show it (GoodsDetailInfo): pictures, prices, the latest
	 * comment, and its specifications: each value gets an id (row * 100 + index + 1) and each
	 * product the path of its values' ids, e.g. "/101/202".
	 */
	private static Map<String, Object> detail(Request r, JsonObject goods, Members.Member member) {
		int id = goods.get("id").getAsInt();
		List<Object> pictures = new ArrayList<>();
		for (JsonElement path : goods.getAsJsonArray("pictures")) {
			Map<String, Object> picture = new LinkedHashMap<>();
			picture.put("smallPath", r.url(path.getAsString()));
			pictures.add(picture);
		}
		JsonArray specs = goods.getAsJsonArray("specs");
		List<Object> skuList = new ArrayList<>();
		for (int row = 0; row < specs.size(); row++) {
			List<Object> values = new ArrayList<>();
			JsonArray names = specs.get(row).getAsJsonObject().getAsJsonArray("values");
			for (int i = 0; i < names.size(); i++) {
				Map<String, Object> value = new LinkedHashMap<>();
				value.put("id", (row + 1) * 100 + i + 1);
				value.put("value", names.get(i).getAsString());
				values.add(value);
			}
			Map<String, Object> sku = new LinkedHashMap<>();
			sku.put("skuName", specs.get(row).getAsJsonObject().get("name").getAsString());
			sku.put("value", values);
			skuList.add(sku);
		}
		double promotion = goods.get("promotionPrice").getAsDouble();
		List<Object> pathList = new ArrayList<>();
		for (JsonElement p : goods.getAsJsonArray("products")) {
			JsonObject product = p.getAsJsonObject();
			StringBuilder path = new StringBuilder();
			JsonArray spec = product.getAsJsonArray("spec");
			for (int row = 0; row < spec.size(); row++) {
				JsonArray names = specs.get(row).getAsJsonObject().getAsJsonArray("values");
				path.append('/').append((row + 1) * 100 + names.asList().indexOf(spec.get(row)) + 1);
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("productId", product.get("id").getAsInt());
			value.put("price", money(product.get("price").getAsDouble()));
			// a product may have its own market price (a V-card's face value), else the goods'
			value.put("marketPrice", money((product.has("marketPrice") ? product : goods).get("marketPrice").getAsDouble()));
			value.put("promotionPrice", promotion > 0 ? money(promotion) : "");
			value.put("exchangePoint", goods.get("point").getAsInt());
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("path", path.toString());
			item.put("product", value);
			pathList.add(item);
		}
		Map<String, Object> sku = new LinkedHashMap<>();
		sku.put("skuList", skuList);
		sku.put("pathList", pathList);
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("goodsId", id);
		value.put("name", goods.get("name").getAsString());
		value.put("price", goods.get("price").getAsDouble());
		value.put("marketPrice", goods.get("marketPrice").getAsDouble());
		value.put("promotionPrice", promotion);
		value.put("tagsName", goods.get("tags").getAsString());
		value.put("picList", pictures);
		value.put("introduction", goods.get("introduction").getAsString());
		value.put("sku", sku);
		value.put("specPicList", new ArrayList<>());
		value.put("canPickUpInStore", goods.get("canPickUpInStore").getAsBoolean());
		value.put("collectted", member != null && Favorites.of(member).contains(id));
		value.put("vipCard", goods.get("vipCard").getAsBoolean());
		if (goods.has("fee")) {
			value.put("fee", goods.get("fee").getAsString());
		}
		value.put("defaultPoint", goods.get("point").getAsInt());
		List<JsonObject> comments = comments(id);
		if (!comments.isEmpty()) {
			Map<String, Object> latest = new LinkedHashMap<>();
			for (String key : new String[] {"username", "content", "sku", "level"}) {
				latest.put(key, comments.get(0).get(key).getAsString());
			}
			value.put("comment", latest);
		}
		return value;
	}
}
