// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The members' points, kept on their member cards: the history of points earned in the stores and
 * spent (the seed's records, then the points each order used), summed by year; the points mall
 * (goods of the catalog offered for points, with a cash part for some), its delivery companies,
 * and exchange orders, which spend the points and are saved among the member's orders; and the
 * member card's spending password that confirms paying with points.
 */
public class Points implements ShopServer.Area {

	private static final List<JsonObject> GOODS = new ArrayList<>();
	private static final List<JsonObject> RANGES = new ArrayList<>();
	private static final List<JsonObject> DELIVERY = new ArrayList<>();
	private static final Map<String, List<JsonObject>> RECORDS = new ConcurrentHashMap<>();
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
	private static final DateTimeFormatter PICK_UP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static int nextId;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		// 按年汇总：获得、使用与剩余积分
		routes.put("app/member/point/summary.jhtml", r -> {
			Members.Member member = cardMember(r);
			Map<String, int[]> years = new TreeMap<>(Comparator.reverseOrder());
			for (JsonObject record : records(member)) {
				int[] sums = years.computeIfAbsent(record.get("date").getAsString().substring(0, 4), k -> new int[2]);
				int score = record.get("score").getAsInt();
				sums[score > 0 ? 0 : 1] += Math.abs(score);
			}
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, int[]> year : years.entrySet()) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("recDate", year.getKey());
				row.put("normScore", String.valueOf(year.getValue()[0]));
				row.put("useScore", String.valueOf(year.getValue()[1]));
				row.put("leftScore", String.valueOf(year.getValue()[0] - year.getValue()[1]));
				list.add(row);
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("list", list);
			value.put("score", String.valueOf(Checkout.points(member)));
			return value;
		});
		// 积分明细：retrivType 0 全部、1 获得、2 使用，fromDate 至 endDate（含），新的在前
		routes.put("app/member/point/detail.jhtml", r -> {
			Members.Member member = cardMember(r);
			String type = r.param("retrivType", "0");
			LocalDate from = day(r.param("fromDate")), end = day(r.param("endDate"));
			List<Object> detail = new ArrayList<>();
			for (JsonObject record : records(member)) {
				LocalDate date = LocalDate.parse(record.get("date").getAsString());
				int score = record.get("score").getAsInt();
				if (!date.isBefore(from) && !date.isAfter(end) && (type.equals("0") || type.equals(score > 0 ? "1" : "2"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("recDate", record.get("date").getAsString());
					row.put("recType", score > 0 ? "获得" : "使用");
					row.put("score", String.valueOf(score));
					row.put("recShop", record.get("shop").getAsString());
					detail.add(row);
				}
			}
			return Map.of("detail", detail);
		});
		// 积分商城的商品：按分类（含子分类）与积分区间（0 为不限）筛选，分页
		routes.put("app/member/point_goods/findGoodsList.jhtml", r -> {
			Checkout.self(r);
			int categoryId = r.intParam("goodsCategoryId", 0), start = r.intParam("startPoint", 0), last = r.intParam("lastPoint", 0);
			if (categoryId > 0) {
				Catalog.category(categoryId);
			}
			List<JsonObject> goodsFound = new ArrayList<>();
			for (JsonObject item : GOODS) {
				JsonObject goods = Catalog.goods(item.get("goodsId").getAsInt());
				int point = item.get("point").getAsInt();
				if ((categoryId == 0 || ancestors(goods).contains(categoryId)) && point >= start && (last <= 0 || point <= last)) {
					goodsFound.add(goods);
				}
			}
			List<Object> found = Catalog.rows(r, goodsFound);
			int size = r.intParam("pageSize"), number = r.intParam("page");
			if (size < 1 || number < 1) {
				throw new Fail("分页参数错误");
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", found.subList(Math.min(found.size(), (number - 1) * size), Math.min(found.size(), number * size)));
			value.put("totalNum", found.size());
			return value;
		});
		// 筛选项：积分商品所属的顶级分类与积分区间
		routes.put("app/member/point_goods/findProductSearchCondition.jhtml", r -> {
			r.member();
			List<Object> categories = new ArrayList<>();
			for (JsonObject category : Catalog.CATEGORIES) {
				int id = category.get("id").getAsInt();
				boolean used = false;
				for (JsonObject item : GOODS) {
					used |= category.get("parentId").getAsInt() == 0 && ancestors(Catalog.goods(item.get("goodsId").getAsInt())).contains(id);
				}
				if (used) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("categoryId", id);
					row.put("categoryName", category.get("name").getAsString());
					row.put("name", category.get("name").getAsString());
					categories.add(row);
				}
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("categoryList", categories);
			value.put("pointRange", RANGES);
			return value;
		});
		routes.put("app/delivery/findExchangeDeliveryCorpList.jhtml", r -> {
			Checkout.self(r);
			// 兑换订单不包邮：运费不因金额减免
			return Map.of("data", Checkout.corps(r, DELIVERY, "freight"));
		});
		// 用积分须输入所绑定会员卡的消费密码
		routes.put("app/member/order/checkVipCardPass.jhtml", r -> {
			JsonObject card = card(Checkout.self(r));
			if (card == null) {
				throw new Fail("您还没有绑定会员卡，不能使用积分");
			}
			String password = r.param("password", "");
			if (password.isEmpty()) {
				throw new Fail("请输入会员卡消费密码");
			}
			if (!card.get("password").getAsString().equals(password)) {
				throw new Fail("会员卡消费密码错误");
			}
			return Map.of("isLocked", false);
		});
		routes.put("app/member/order/savePointOrder.jhtml", Points::saveOrder);
	}

	@Override
	public void reset(JsonObject seed) {
		copy(seed.getAsJsonArray("pointGoods"), GOODS);
		copy(seed.getAsJsonArray("pointRanges"), RANGES);
		copy(seed.getAsJsonArray("exchangeDeliveryCorps"), DELIVERY);
		RECORDS.clear();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pointRecords").entrySet()) {
			List<JsonObject> list = new ArrayList<>();
			copy(e.getValue().getAsJsonArray(), list);
			RECORDS.put(e.getKey(), list);
		}
		nextId = 5001;
	}

	private static void copy(JsonArray from, List<JsonObject> to) {
		to.clear();
		for (JsonElement e : from) {
			to.add(e.getAsJsonObject().deepCopy());
		}
	}

	/**
	 * Points goods and quantities, checked against the member's points: status 1 for goods not
	 * offered for points or more points than the member has. Answers the points they cost and,
	 * second, their cash part.
	 */
	static double[] exchange(Members.Member member, Map<Integer, Integer> lines) {
		double[] cost = new double[2];
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			JsonObject goods = Catalog.goods(Catalog.product(line.getKey()).get("goodsId").getAsInt());
			JsonObject item = null;
			for (JsonObject g : GOODS) {
				item = g.get("goodsId").getAsInt() == goods.get("id").getAsInt() ? g : item;
			}
			if (item == null) {
				throw new Fail(goods.get("name").getAsString() + "不能用积分兑换");
			}
			cost[0] += item.get("point").getAsInt() * line.getValue();
			cost[1] += item.get("extraAmount").getAsDouble() * line.getValue();
		}
		if (cost[0] > Checkout.points(member)) {
			throw new Fail("积分不足，您当前可用积分为" + Checkout.points(member));
		}
		return cost;
	}

	/**
	 * Saves an exchange order, delivered by an exchange delivery company or picked up in a store
	 * (after tomorrow at this hour): it costs the goods' points, and its cash part and freight are
	 * left to pay online (V-cards don't pay exchange orders). The points are spent at once.
	 */
	private static Object saveOrder(Request r) {
		Members.Member member = Checkout.self(r);
		Map<Integer, Integer> lines = Checkout.lines(r.param("productIds"), r.param("productQuantities"));
		double[] cost = exchange(member, lines);
		if (r.param("vcardPay", "false").equals("true")) {
			throw new Fail("积分兑换订单不能使用V卡支付");
		}
		JsonObject order = new JsonObject();
		double freight = 0;
		if (r.param("canPickUpInStore", "false").equals("true")) {
			Orders.pickUp(r, order, PICK_UP);
			for (int productId : lines.keySet()) {
				JsonObject goods = Catalog.goods(Catalog.product(productId).get("goodsId").getAsInt());
				if (!goods.get("canPickUpInStore").getAsBoolean()) {
					throw new Fail(goods.get("name").getAsString() + "不支持门店自提");
				}
			}
		} else {
			order.add("receiver", ShopServer.GSON.toJsonTree(Checkout.receiver(member, r.intParam("receiverId"))));
			JsonObject corp = null;
			for (JsonObject c : DELIVERY) {
				corp = c.get("id").getAsInt() == r.intParam("shippingMethodId") ? c : corp;
			}
			if (corp == null) {
				throw new Fail("配送方式不存在");
			}
			freight = corp.get("freight").getAsDouble();
			order.addProperty("shippingMethodId", corp.get("id").getAsInt());
			order.addProperty("deliveryCorpName", corp.get("name").getAsString());
			order.addProperty("isPickUpInStore", false);
		}
		double total = Checkout.round(cost[1] + freight);
		String paymentMethodId = r.param("paymentMethodId", "");
		JsonObject method = paymentMethodId.isEmpty() ? null : Checkout.paymentMethod(r.intParam("paymentMethodId"));

		JsonArray products = new JsonArray();
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			JsonObject item = Orders.takeStock(line.getKey(), line.getValue());
			item.addProperty("price", 0);
			item.addProperty("exchangePoint", Catalog.goods(Catalog.product(line.getKey()).get("goodsId").getAsInt()).get("point").getAsInt());
			products.add(item);
		}
		Checkout.usePoints(member, (int) cost[0]);
		LocalDateTime now = LocalDateTime.now();
		synchronized (Points.class) {
			order.addProperty("orderId", nextId);
			order.addProperty("sn", now.format(DateTimeFormatter.BASIC_ISO_DATE) + nextId++);
		}
		order.addProperty("userId", member.userId);
		order.addProperty("type", "exchange");
		order.addProperty("status", total > 0 ? "pendingPayment" : "pendingShipment");
		order.addProperty("createDate", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		order.add("products", products);
		order.addProperty("goodsAmount", cost[1]);
		order.addProperty("exchangePoint", (int) cost[0]);
		order.addProperty("integral", (int) cost[0]);
		order.addProperty("integralDiscount", 0);
		order.addProperty("couponCode", "");
		order.addProperty("couponDiscount", 0);
		order.addProperty("freightAmt", freight);
		order.addProperty("orderAmount", total);
		order.addProperty("amountPaid", 0);
		order.add("vcards", new JsonArray());
		order.addProperty("paymentMethodId", method == null ? "" : method.get("id").getAsString());
		order.addProperty("paymentMethodName", method == null ? "" : method.get("name").getAsString());
		order.addProperty("invoiceTitle", r.param("invoiceHeader", ""));
		order.addProperty("invoiceContent", r.param("invoiceContent", ""));
		order.addProperty("memo", "");
		order.addProperty("isVcardOrder", false);
		Orders.of(member).add(0, order);
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("orderSn", order.get("sn").getAsString());
		value.put("isVcardOrder", false);
		return value;
	}

	/** The member of the request, who must have a member card (points are kept on it). */
	private static Members.Member cardMember(Request r) {
		Members.Member member = Checkout.self(r);
		if (card(member) == null) {
			throw new Fail("您还未绑定百盛会员卡，暂无积分");
		}
		return member;
	}

	/** The member card bound to the member, or null. */
	private static JsonObject card(Members.Member member) {
		return MemberCards.cardOf(member);
	}

	/**
	 * The member's points history, newest first: the seed's records (points earned, or spent in
	 * the stores), then the points each order not canceled used.
	 */
	private static List<JsonObject> records(Members.Member member) {
		List<JsonObject> list = new ArrayList<>(RECORDS.getOrDefault(member.userId, new ArrayList<>()));
		for (JsonObject order : Orders.of(member)) {
			if (order.get("integral").getAsInt() > 0 && !order.get("status").getAsString().equals("canceled")) {
				JsonObject record = new JsonObject();
				record.addProperty("date", order.get("createDate").getAsString().substring(0, 10));
				record.addProperty("score", -order.get("integral").getAsInt());
				record.addProperty("shop", "网上商城");
				list.add(record);
			}
		}
		list.sort(Comparator.comparing((JsonObject record) -> record.get("date").getAsString()).reversed());
		return list;
	}

	private static LocalDate day(String text) {
		try {
			return LocalDate.parse(text, DAY);
		} catch (DateTimeParseException e) {
			throw new Fail("日期格式错误");
		}
	}

	/** The goods' category and its parents' ids. */
	private static List<Integer> ancestors(JsonObject goods) {
		List<Integer> ids = new ArrayList<>();
		for (int id = goods.get("categoryId").getAsInt(); id != 0; id = Catalog.category(id).get("parentId").getAsInt()) {
			ids.add(id);
		}
		return ids;
	}
}
