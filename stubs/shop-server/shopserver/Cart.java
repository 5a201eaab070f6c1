package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each member's cart: product id to quantity, in the order the products were added; adding from
 * the goods detail, and the order confirmation's goods for "buy now" and "pick up in store".
 */
public class Cart implements ShopServer.Area {

	static final Map<String, LinkedHashMap<Integer, Integer>> CARTS = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/cart/quantity.jhtml", r -> {
			Map<String, Object> value = new LinkedHashMap<>();
			int quantity = 0;
			for (int n : of(r.member()).values()) {
				quantity += n;
			}
			value.put("quantity", quantity);
			return value;
		});
		routes.put("app/member/cart/addProduct2Cart.jhtml", r -> {
			LinkedHashMap<Integer, Integer> cart = of(r.member());
			int productId = Catalog.product(r.intParam("productId")).get("id").getAsInt();
			int num = cart.getOrDefault(productId, 0) + r.intParam("num");
			checkStock(productId, num);
			cart.put(productId, num);
			return null;
		});
		routes.put("app/member/cart/buy.jhtml", r -> {
			r.member();
			return settlement(r, lines(r.param("productInfo")));
		});
		routes.put("app/member/cart/pickUpInStore.jhtml", r -> {
			r.member();
			LinkedHashMap<Integer, Integer> lines = lines(r.param("productInfo"));
			for (int productId : lines.keySet()) {
				JsonObject goods = Catalog.goods(Catalog.product(productId).get("goodsId").getAsInt());
				if (!goods.get("canPickUpInStore").getAsBoolean()) {
					throw new Fail(goods.get("name").getAsString() + "不支持门店自提");
				}
			}
			return settlement(r, lines);
		});
	}

	@Override
	public void reset(JsonObject seed) {
		CARTS.clear();
		for (JsonElement m : seed.getAsJsonArray("members")) {
			JsonObject member = m.getAsJsonObject();
			LinkedHashMap<Integer, Integer> cart = new LinkedHashMap<>();
			if (member.has("cart")) {
				for (JsonElement line : member.getAsJsonArray("cart")) {
					cart.put(line.getAsJsonObject().get("productId").getAsInt(), line.getAsJsonObject().get("quantity").getAsInt());
				}
			}
			CARTS.put(member.get("userId").getAsString(), cart);
		}
	}

	static LinkedHashMap<Integer, Integer> of(Members.Member member) {
		return CARTS.computeIfAbsent(member.userId, id -> new LinkedHashMap<>());
	}

	/** Status 1 unless the product has num in stock (num at least 1). */
	static void checkStock(int productId, int num) {
		int stock = Catalog.product(productId).get("stock").getAsInt();
		if (num < 1) {
			throw new Fail("购买数量错误");
		}
		if (num > stock) {
			throw new Fail("库存不足，该规格仅剩" + stock + "件");
		}
	}

	/** "productId:quantity" items separated by commas (a trailing comma allowed), stock checked. */
	static LinkedHashMap<Integer, Integer> lines(String productInfo) {
		LinkedHashMap<Integer, Integer> lines = new LinkedHashMap<>();
		for (String item : productInfo.split(",")) {
			if (item.trim().isEmpty()) {
				continue;
			}
			String[] pair = item.trim().split(":");
			try {
				int productId = Catalog.product(Integer.parseInt(pair[0])).get("id").getAsInt();
				lines.merge(productId, Integer.parseInt(pair[1]), Integer::sum);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				throw new Fail("参数格式错误: productInfo");
			}
		}
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			checkStock(line.getKey(), line.getValue());
		}
		return lines;
	}

	/**
	 * The order confirmation's starting data (OrderDetailInfo): the goods lines with their prices
	 * and specifications; addresses, coupons, stores and points are the checkout's to fill.
	 */
	static Map<String, Object> settlement(Request r, LinkedHashMap<Integer, Integer> lines) {
		List<Object> data = new ArrayList<>();
		boolean pickUp = true;
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			JsonObject product = Catalog.product(line.getKey());
			JsonObject goods = Catalog.goods(product.get("goodsId").getAsInt());
			List<Object> skuList = new ArrayList<>();
			for (JsonElement v : product.getAsJsonArray("spec")) {
				Map<String, Object> sku = new LinkedHashMap<>();
				sku.put("skuValue", v.getAsString());
				skuList.add(sku);
			}
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("productId", line.getKey());
			item.put("num", line.getValue());
			item.put("name", goods.get("name").getAsString());
			item.put("productName", goods.get("name").getAsString());
			item.put("path", r.url(goods.get("image").getAsString()));
			item.put("singlePrice", product.get("price").getAsDouble());
			item.put("promotionPrice", goods.get("promotionPrice").getAsDouble());
			item.put("marketPrice", (product.has("marketPrice") ? product : goods).get("marketPrice").getAsDouble());
			item.put("exchangePoint", goods.get("point").getAsInt());
			item.put("skuList", skuList);
			data.add(item);
			pickUp &= goods.get("canPickUpInStore").getAsBoolean();
		}
		Map<String, Object> point = new LinkedHashMap<>();
		point.put("availablePoints", 0);
		point.put("worth", 0);
		point.put("worthAmt", 0);
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("data", data);
		value.put("receiverList", new ArrayList<>());
		value.put("couponList", new ArrayList<>());
		value.put("storeList", new ArrayList<>());
		value.put("currentPoint", point);
		value.put("canPickUpInStore", pickUp);
		return value;
	}
}
