// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the order confirmation reckons with: the delivery companies and their fees (freight below
 * the free-shipping limit, exFreight from it on), the order promotions (free delivery, gift
 * coupons) reached by the goods' amount after the coupon and points, the members' points (worth
 * pointWorth each, paying at most pointRate of the amount) and the V-cards that can pay orders.
 */
public class Checkout implements ShopServer.Area {

	private static JsonObject settings;
	private static final List<JsonObject> DELIVERY = new ArrayList<>();
	private static final List<JsonObject> PROMOTIONS = new ArrayList<>();
	private static final List<JsonObject> PAYMENTS = new ArrayList<>();
	private static final List<JsonObject> VCARDS = new ArrayList<>();
	private static final Map<String, Integer> POINTS = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/delivery/findDeliveryCorpList.jhtml", r -> {
			self(r);
			lines(r.param("productIds"), r.param("quantities"));
			return Map.of("data", corps(r, DELIVERY, "exFreight"));
		});
		// 订单优惠：优惠券、积分抵扣后的商品金额达到的促销（包邮、赠券）
		routes.put("app/member/cart/getPromotion.jhtml", r -> {
			Members.Member member = self(r);
			double amount = goodsTotal(lines(r.param("productInfo")));
			String code = r.param("code", "");
			if (!code.isEmpty()) {
				amount -= Coupons.discount(Coupons.usableCoupon(member, code), amount);
			}
			amount -= pointsMoney(member, r.intParam("integral", 0), amount);
			return Map.of("orderPreferential", preferential(amount));
		});
		routes.put("app/member/order/checkVcard.jhtml", r -> {
			r.member();
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("cardAmt", Catalog.money(vcard(r.param("cardNo"), r.param("password")).get("balance").getAsDouble()));
			return value;
		});
	}

	/** Delivery companies as the delivery list shows them (ExpressItemInfo); exFreight names the seed field of the fee over the free-delivery limit. */
	static List<Object> corps(Request r, List<JsonObject> corps, String exFreight) {
		List<Object> data = new ArrayList<>();
		for (JsonObject corp : corps) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("shippingMethodId", corp.get("id").getAsInt());
			item.put("deliveryCorpName", corp.get("name").getAsString());
			item.put("freight", Catalog.money(corp.get("freight").getAsDouble()));
			item.put("exFreight", Catalog.money(corp.get(exFreight).getAsDouble()));
			item.put("icon", r.url(corp.get("icon").getAsString()));
			item.put("isDefault", corp.get("isDefault").getAsBoolean());
			data.add(item);
		}
		return data;
	}

	@Override
	public void reset(JsonObject seed) {
		JsonObject checkout = seed.getAsJsonObject("checkout");
		settings = checkout.deepCopy();
		copy(checkout.getAsJsonArray("deliveryCorps"), DELIVERY);
		copy(checkout.getAsJsonArray("orderPromotions"), PROMOTIONS);
		copy(checkout.getAsJsonArray("paymentMethods"), PAYMENTS);
		copy(checkout.getAsJsonArray("vcards"), VCARDS);
		POINTS.clear();
		for (Map.Entry<String, JsonElement> e : checkout.getAsJsonObject("points").entrySet()) {
			POINTS.put(e.getKey(), e.getValue().getAsInt());
		}
	}

	private static void copy(JsonArray from, List<JsonObject> to) {
		to.clear();
		for (JsonElement e : from) {
			to.add(e.getAsJsonObject().deepCopy());
		}
	}

	/** The member of the token, who must be the one the userId sent names; status 1 otherwise. */
	static Members.Member self(Request r) {
		Members.Member member = r.member();
		if (!member.userId.equals(r.param("userId"))) {
			throw new Fail("会员信息不符");
		}
		return member;
	}

	/** The member's addresses as the confirmation shows them (ReceiverInfo), the default first. */
	static List<Object> receivers(Members.Member member) {
		List<Object> list = new ArrayList<>();
		for (JsonObject receiver : Addresses.of(member)) {
			list.add(receiver.get("isDefault").getAsBoolean() ? 0 : list.size(), receiverInfo(receiver));
		}
		return list;
	}

	/** The member's address of this id (ReceiverInfo), else status 1. */
	static Map<String, Object> receiver(Members.Member member, int id) {
		for (JsonObject receiver : Addresses.of(member)) {
			if (receiver.get("receiverId").getAsInt() == id) {
				return receiverInfo(receiver);
			}
		}
		throw new Fail("收货地址不存在");
	}

	private static Map<String, Object> receiverInfo(JsonObject receiver) {
		StringBuilder area = new StringBuilder();
		for (JsonObject level : Stores.areaPath(receiver.get("area").getAsInt())) {
			area.append(level.get("name").getAsString());
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", receiver.get("receiverId").getAsInt());
		item.put("consignee", receiver.get("consignee").getAsString());
		item.put("phone", receiver.get("phone").getAsString());
		item.put("area", area.toString());
		item.put("address", receiver.get("address").getAsString());
		return item;
	}

	/** "productId:quantity,..." as Cart reads it. */
	static LinkedHashMap<Integer, Integer> lines(String productInfo) {
		return Cart.lines(productInfo);
	}

	/** Comma-separated product ids and their quantities, in step, as one productInfo. */
	static LinkedHashMap<Integer, Integer> lines(String productIds, String quantities) {
		String[] ids = productIds.split(","), nums = quantities.split(",");
		if (ids.length != nums.length) {
			throw new Fail("商品与数量不符");
		}
		StringBuilder info = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			info.append(ids[i].trim()).append(':').append(nums[i].trim()).append(',');
		}
		return Cart.lines(info.toString());
	}

	/** What the buyer pays for one of the product: the goods' promotion price when there is one. */
	static double salePrice(int productId) {
		JsonObject product = Catalog.product(productId);
		double promotion = Catalog.goods(product.get("goodsId").getAsInt()).get("promotionPrice").getAsDouble();
		return promotion > 0 ? promotion : product.get("price").getAsDouble();
	}

	static double goodsTotal(LinkedHashMap<Integer, Integer> lines) {
		double total = 0;
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			total += salePrice(line.getKey()) * line.getValue();
		}
		return round(total);
	}

	static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	static double freeShippingLimit() {
		return settings.get("freeShippingLimit").getAsDouble();
	}

	static String storePickUpDateTip() {
		return settings.get("storePickUpDateTip").getAsString();
	}

	/** The delivery company of this shipping method, else status 1. */
	static JsonObject delivery(int id) {
		for (JsonObject corp : DELIVERY) {
			if (corp.get("id").getAsInt() == id) {
				return corp;
			}
		}
		throw new Fail("配送方式不存在");
	}

	/** The company's fee for goods worth amount (after coupon and points). */
	static double freight(JsonObject corp, double amount) {
		return corp.get(amount >= freeShippingLimit() ? "exFreight" : "freight").getAsDouble();
	}

	/** The payment methods (PaymentInfo), none chosen. */
	static List<Object> paymentMethods(Request r) {
		List<Object> list = new ArrayList<>();
		for (JsonObject method : PAYMENTS) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", method.get("id").getAsInt());
			item.put("name", method.get("name").getAsString());
			item.put("path", r.url(method.get("path").getAsString()));
			item.put("isDefault", false);
			list.add(item);
		}
		return list;
	}

	/** The payment method of this id, else status 1. */
	static JsonObject paymentMethod(int id) {
		for (JsonObject method : PAYMENTS) {
			if (method.get("id").getAsInt() == id) {
				return method;
			}
		}
		throw new Fail("支付方式不存在");
	}

	/** The promotion reached by goods worth amount (PromotionGift): free delivery and gift coupons. */
	static Map<String, Object> preferential(double amount) {
		Map<String, Object> value = new LinkedHashMap<>();
		boolean freeDelivery = false;
		List<Object> coupons = new ArrayList<>();
		for (JsonObject promotion : PROMOTIONS) {
			if (amount >= promotion.get("minAmount").getAsDouble()) {
				value.put("id", promotion.get("id").getAsInt());
				value.put("name", promotion.get("name").getAsString());
				value.put("type", promotion.get("type").getAsString());
				freeDelivery |= promotion.has("freeDelivery") && promotion.get("freeDelivery").getAsBoolean();
				for (JsonElement gift : promotion.has("coupons") ? promotion.getAsJsonArray("coupons") : new JsonArray()) {
					coupons.add(gift);
				}
			}
		}
		value.put("freeDelivery", freeDelivery);
		value.put("coupons", coupons);
		return value;
	}

	static int points(Members.Member member) {
		return POINTS.getOrDefault(member.userId, 0);
	}

	static void usePoints(Members.Member member, int used) {
		POINTS.put(member.userId, points(member) - used);
	}

	static double pointWorth() {
		return settings.get("pointWorth").getAsDouble();
	}

	/** At most this much of goods worth amount may be paid with points: pointRate of it, within the member's points. */
	static double pointCap(Members.Member member, double amount) {
		return round(Math.min(Math.max(amount, 0) * settings.get("pointRate").getAsDouble(), points(member) * pointWorth()));
	}

	/** The most points (whole hundreds) that pay no more than cap. */
	static int maxPoints(Members.Member member, double cap) {
		return (int) Math.round(cap / pointWorth()) / 100 * 100;
	}

	/** The money the points pay on goods worth amount; status 1 beyond the member's points or the cap. */
	static double pointsMoney(Members.Member member, int integral, double amount) {
		if (integral < 0 || integral % 100 != 0 || integral > points(member)) {
			throw new Fail("可用积分不足");
		}
		double money = round(integral * pointWorth());
		if (money > pointCap(member, amount)) {
			throw new Fail("积分抵扣超出上限");
		}
		return money;
	}

	/** The member's points as the confirmation shows them (CurrentPointInfo), for goods worth amount. */
	static Map<String, Object> currentPoint(Members.Member member, double amount) {
		Map<String, Object> point = new LinkedHashMap<>();
		point.put("availablePoints", points(member));
		point.put("worth", pointWorth());
		point.put("worthAmt", pointCap(member, amount));
		return point;
	}

	/** The V-card of this number and password, else status 1. */
	static JsonObject vcard(String cardNo, String password) {
		for (JsonObject card : VCARDS) {
			if (card.get("cardNo").getAsString().equals(cardNo) && card.get("password").getAsString().equals(password)) {
				return card;
			}
		}
		throw new Fail("V卡卡号或密码错误");
	}
}
