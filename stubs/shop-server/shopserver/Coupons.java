// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each member's coupons (代金券): a face value (par) taken off an order whose goods reach the
 * minimum price, usable from beginDate to endDate and once only. Serves the coupons an order may
 * use and the discount one of them gives the order's goods.
 */
public class Coupons implements ShopServer.Area {

	private static final Map<String, List<JsonObject>> COUPONS = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		// 下单时可用的优惠券（未使用、在有效期内）；门店自提时门店须存在
		routes.put("app/member/cart/getStoreCoupon.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			Checkout.lines(r.param("productInfo"));
			int storeId = r.intParam("storeId", 0);
			if (storeId > 0) {
				Stores.store(storeId);
			}
			List<Object> list = new ArrayList<>();
			for (JsonObject coupon : usable(member)) {
				list.add(item(coupon));
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("couponList", list);
			return value;
		});
		// 优惠券用于这些商品时的优惠金额；不满足使用条件时 success 为 false（不是信封格式的回答）
		routes.put("app/member/cart/calculateCouponDiscount.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			double total = Checkout.goodsTotal(Checkout.lines(r.param("productIds"), r.param("productQuantities")));
			Map<String, Object> value = new LinkedHashMap<>();
			try {
				double discount = discount(usableCoupon(member, r.param("code")), total);
				double cap = Checkout.pointCap(member, total - discount);
				value.put("success", true);
				value.put("couponDiscount", Catalog.money(discount));
				value.put("worthAmt", Catalog.money(cap));
				value.put("maxUsePoint", String.valueOf(Checkout.maxPoints(member, cap)));
			} catch (Fail fail) {
				value.put("success", false);
				value.put("message", fail.getMessage());
			}
			return Raw.json(ShopServer.GSON.toJson(value));
		});
		// 我的优惠券：全部（含已使用、已过期），分页
		routes.put("app/member/couponCode/list.jhtml", r -> {
			List<JsonObject> all = of(Checkout.self(r));
			int size = r.intParam("pageSize"), number = r.intParam("pageNumber");
			if (size < 1 || number < 1) {
				throw new Fail("分页参数错误");
			}
			List<Object> data = new ArrayList<>();
			for (JsonObject coupon : all.subList(Math.min(all.size(), (number - 1) * size), Math.min(all.size(), number * size))) {
				data.add(item(coupon));
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("count", all.size());
			value.put("data", data);
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		COUPONS.clear();
		for (Map.Entry<String, JsonElement> member : seed.getAsJsonObject("coupons").entrySet()) {
			List<JsonObject> coupons = new ArrayList<>();
			for (JsonElement e : member.getValue().getAsJsonArray()) {
				coupons.add(e.getAsJsonObject().deepCopy());
			}
			COUPONS.put(member.getKey(), coupons);
		}
	}

	/** The member's coupons, in the order they were received. */
	static List<JsonObject> of(Members.Member member) {
		return COUPONS.computeIfAbsent(member.userId, id -> new ArrayList<>());
	}

	static boolean expired(JsonObject coupon) {
		return LocalDate.parse(coupon.get("endDate").getAsString()).isBefore(LocalDate.now());
	}

	/** The coupons the member can use today: not used, begun and not expired. */
	static List<JsonObject> usable(Members.Member member) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject coupon : of(member)) {
			if (!coupon.get("isUsed").getAsBoolean() && !expired(coupon)
					&& !LocalDate.parse(coupon.get("beginDate").getAsString()).isAfter(LocalDate.now())) {
				list.add(coupon);
			}
		}
		return list;
	}

	/** The member's usable coupon of this code, else status 1. */
	static JsonObject usableCoupon(Members.Member member, String code) {
		for (JsonObject coupon : usable(member)) {
			if (coupon.get("code").getAsString().equals(code)) {
				return coupon;
			}
		}
		throw new Fail("优惠券不存在或已失效");
	}

	/** The coupon's discount on goods worth total: its par, at most the total; status 1 below its minimum. */
	static double discount(JsonObject coupon, double total) {
		double minimum = coupon.get("minimumPrice").getAsDouble();
		if (total < minimum) {
			throw new Fail("订单商品金额满" + Catalog.money(minimum) + "元才能使用该优惠券");
		}
		return Math.min(coupon.get("par").getAsDouble(), total);
	}

	/** A coupon as the app reads it (Coupon): amounts as text. */
	static Map<String, Object> item(JsonObject coupon) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("couponID", coupon.get("couponID").getAsInt());
		item.put("code", coupon.get("code").getAsString());
		item.put("name", coupon.get("name").getAsString());
		item.put("par", Catalog.money(coupon.get("par").getAsDouble()));
		item.put("minimumPrice", Catalog.money(coupon.get("minimumPrice").getAsDouble()));
		item.put("beginDate", coupon.get("beginDate").getAsString());
		item.put("endDate", coupon.get("endDate").getAsString());
		item.put("isUsed", coupon.get("isUsed").getAsBoolean());
		item.put("isExpire", expired(coupon));
		return item;
	}
}
