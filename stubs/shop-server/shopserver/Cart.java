// Part of the shop server's stand-in (see ShopServer.java).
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
 * the goods detail, the cart screen (grouped by the goods' top category, quantities changed,
 * lines deleted) and the order confirmation's starting data for the cart's ticked goods, "buy now"
 * and "pick up in store".
 */
public class Cart implements ShopServer.Area {

	static final Map<String, LinkedHashMap<Integer, Integer>> CARTS = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		// the app sends userId here and no token
		routes.put("app/member/cart/quantity.jhtml", r -> {
			Members.Member member = Members.byId(r.param("userId"));
			if (member == null) {
				throw new Fail("会员不存在");
			}
			Map<String, Object> value = new LinkedHashMap<>();
			int quantity = 0;
			for (int n : of(member).values()) {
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
		routes.put("app/member/cart/findProductListByCart.jhtml", r -> {
			Map<String, List<Object>> groups = new LinkedHashMap<>();
			for (Map.Entry<Integer, Integer> line : of(Checkout.self(r)).entrySet()) {
				JsonObject product = Catalog.product(line.getKey());
				Map<String, Object> item = line(r, line.getKey(), line.getValue());
				item.put("stock", product.get("stock").getAsInt());
				item.put("isCheck", false);
				groups.computeIfAbsent(topCategory(product), k -> new ArrayList<>()).add(item);
			}
			List<Object> data = new ArrayList<>();
			for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
				Map<String, Object> type = new LinkedHashMap<>();
				type.put("categoryName", group.getKey());
				type.put("data", group.getValue());
				type.put("isCheck", false);
				data.add(type);
			}
			return Map.of("data", data);
		});
		// 购物车里改数量：不查库存（超出库存时结算才被拒绝）
		routes.put("app/member/cart/cartEdit.jhtml", r -> {
			LinkedHashMap<Integer, Integer> cart = of(Checkout.self(r));
			int productId = inCart(cart, r.intParam("productId")), quantity = r.intParam("quantity");
			if (quantity < 1) {
				throw new Fail("购买数量错误");
			}
			cart.put(productId, quantity);
			return null;
		});
		routes.put("app/member/cart/deleteProductFromCart.jhtml", r -> {
			LinkedHashMap<Integer, Integer> cart = of(Checkout.self(r));
			cart.remove(inCart(cart, r.intParam("productId")));
			return null;
		});
		// 购物车结算：勾选的商品须在购物车中；下单时从购物车移除（checkCart）
		routes.put("app/member/cart/settlement.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			LinkedHashMap<Integer, Integer> lines = lines(r.param("productInfo"));
			for (int productId : lines.keySet()) {
				inCart(of(member), productId);
			}
			return settlement(r, member, lines, true);
		});
		routes.put("app/member/cart/buy.jhtml", r -> settlement(r, r.member(), lines(r.param("productInfo")), false));
		// 积分兑换：商品须在积分商城中、积分须足够；现金部分另付，V卡不付兑换订单
		routes.put("app/member/cart/buyExchange.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			LinkedHashMap<Integer, Integer> lines = lines(r.param("productInfo"));
			double extra = Points.exchange(member, lines)[1];
			Map<String, Object> value = settlement(r, member, lines, false);
			value.put("extraAmount", Catalog.money(extra));
			value.put("canVcardPay", false);
			return value;
		});
		routes.put("app/member/cart/pickUpInStore.jhtml", r -> {
			Members.Member member = r.member();
			LinkedHashMap<Integer, Integer> lines = lines(r.param("productInfo"));
			for (int productId : lines.keySet()) {
				JsonObject goods = Catalog.goods(Catalog.product(productId).get("goodsId").getAsInt());
				if (!goods.get("canPickUpInStore").getAsBoolean()) {
					throw new Fail(goods.get("name").getAsString() + "不支持门店自提");
				}
			}
			return settlement(r, member, lines, false);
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

	/** The product when it is in the cart, else status 1. */
	private static int inCart(LinkedHashMap<Integer, Integer> cart, int productId) {
		if (!cart.containsKey(productId)) {
			throw new Fail("购物车中没有该商品");
		}
		return productId;
	}

	/** The name of the top category the product's goods belong to. */
	private static String topCategory(JsonObject product) {
		JsonObject category = Catalog.category(Catalog.goods(product.get("goodsId").getAsInt()).get("categoryId").getAsInt());
		while (category.get("parentId").getAsInt() != 0) {
			category = Catalog.category(category.get("parentId").getAsInt());
		}
		return category.get("name").getAsString();
	}

	/** A goods line as the cart and the confirmation show it: names, picture, prices, specification. */
	private static Map<String, Object> line(Request r, int productId, int num) {
		JsonObject product = Catalog.product(productId);
		JsonObject goods = Catalog.goods(product.get("goodsId").getAsInt());
		List<Object> skuList = new ArrayList<>();
		for (JsonElement v : product.getAsJsonArray("spec")) {
			Map<String, Object> sku = new LinkedHashMap<>();
			sku.put("skuValue", v.getAsString());
			skuList.add(sku);
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("productId", productId);
		item.put("num", num);
		item.put("name", goods.get("name").getAsString());
		item.put("productName", goods.get("name").getAsString());
		item.put("path", r.url(goods.get("image").getAsString()));
		item.put("singlePrice", product.get("price").getAsDouble());
		item.put("promotionPrice", goods.get("promotionPrice").getAsDouble());
		item.put("skuList", skuList);
		return item;
	}

	/**
	 * The order confirmation's starting data (OrderDetailInfo): the goods lines with their prices
	 * and specifications, the member's addresses (the default first), usable coupons and points,
	 * the pick-up stores, the payment methods and the free-shipping limit; checkCart when the
	 * goods come from the cart.
	 */
	static Map<String, Object> settlement(Request r, Members.Member member, LinkedHashMap<Integer, Integer> lines, boolean checkCart) {
		List<Object> data = new ArrayList<>();
		boolean pickUp = true, vipCard = false;
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			JsonObject product = Catalog.product(line.getKey());
			JsonObject goods = Catalog.goods(product.get("goodsId").getAsInt());
			Map<String, Object> item = line(r, line.getKey(), line.getValue());
			item.put("marketPrice", (product.has("marketPrice") ? product : goods).get("marketPrice").getAsDouble());
			item.put("exchangePoint", goods.get("point").getAsInt());
			data.add(item);
			pickUp &= goods.get("canPickUpInStore").getAsBoolean();
			vipCard |= goods.get("vipCard").getAsBoolean();
		}
		List<Object> coupons = new ArrayList<>();
		for (JsonObject coupon : Coupons.usable(member)) {
			coupons.add(Coupons.item(coupon));
		}
		List<Object> stores = new ArrayList<>();
		for (JsonObject store : Stores.STORES) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", store.get("id").getAsInt());
			item.put("name", store.get("name").getAsString());
			item.put("address", store.get("address").getAsString());
			item.put("isDefault", false);
			stores.add(item);
		}
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("data", data);
		value.put("receiverList", Checkout.receivers(member));
		value.put("couponList", coupons);
		value.put("storeList", stores);
		value.put("currentPoint", Checkout.currentPoint(member, Checkout.goodsTotal(lines)));
		value.put("paymentMethodCode", Checkout.paymentMethods(r));
		value.put("freeShippingLimit", Checkout.freeShippingLimit());
		value.put("storePickUpDateTip", Checkout.storePickUpDateTip());
		value.put("canPickUpInStore", pickUp);
		// V卡不能用来买V卡
		value.put("canVcardPay", !vipCard);
		value.put("checkCart", checkCart);
		return value;
	}
}
