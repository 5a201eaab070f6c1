// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns of shipped or received orders. A member applies for goods of an order (each at most the
 * quantity not yet returned) with a reason; the request is "applying" until the shop approves it
 * ("applied", with a note where to send the goods), then the member fills in the return waybill
 * and it is "returning"; the shop ends it as "success", "complete" or "fail" (with a memo). An order
 * takes one open request at a time. Requests live in their order ("returns"); the express
 * companies a waybill may name come from the seed's "expressCorps".
 */
public class AfterSale implements ShopServer.Area {

	private static final List<JsonObject> CORPS = new ArrayList<>();
	private static final List<String> OPEN = List.of("applying", "applied", "returning", "erpApprove", "refundsApprove");

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/returnsRequest/index.jhtml", r -> {
			JsonObject order = returnable(Checkout.self(r), r.param("sn"));
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < order.getAsJsonArray("products").size(); i++) {
				if (left(order, i) > 0) {
					items.add(Orders.goods(r, order, i, left(order, i)));
				}
			}
			return Map.of("orderItemsMap", items);
		});
		routes.put("app/member/returnsRequest/submit.jhtml", r -> {
			JsonObject order = returnable(Checkout.self(r), r.param("sn"));
			String reason = r.param("reason");
			String[] sns = r.param("orderItemSns").split(","), quantities = r.param("quantitys").split(",");
			if (sns.length != quantities.length) {
				throw new Fail("退货商品与数量不符");
			}
			JsonArray items = new JsonArray();
			for (int i = 0; i < sns.length; i++) {
				int index = index(order, sns[i].trim()), quantity;
				try {
					quantity = Integer.parseInt(quantities[i].trim());
				} catch (NumberFormatException e) {
					throw new Fail("退货数量错误");
				}
				if (quantity < 1 || quantity > left(order, index)) {
					throw new Fail("可退货数量最多为" + left(order, index) + "件");
				}
				JsonObject item = new JsonObject();
				item.addProperty("itemId", Orders.itemSn(order, index));
				item.addProperty("quantity", quantity);
				items.add(item);
			}
			JsonObject request = new JsonObject();
			request.addProperty("status", "applying");
			request.addProperty("reason", reason);
			request.addProperty("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			request.add("items", items);
			if (!order.has("returns")) {
				order.add("returns", new JsonArray());
			}
			order.getAsJsonArray("returns").add(request);
			return null;
		});
		routes.put("app/member/returnsRequest/returnsList.jhtml", r -> Map.of("result", requests(r, Orders.bySn(Checkout.self(r), r.param("sn")))));
		routes.put("app/member/returnsRequest/fillTrackingIndex.jhtml", r -> {
			JsonObject order = Orders.bySn(Checkout.self(r), r.param("sn"));
			return info(r, order, approved(order));
		});
		routes.put("app/member/returnsRequest/fillTrackingNo.jhtml", r -> {
			JsonObject order = Orders.bySn(Checkout.self(r), r.param("sn"));
			JsonObject request = approved(order);
			JsonObject corp = corp(r.intParam("deliveryCorpId"));
			request.addProperty("deliveryCorp", corp.get("name").getAsString());
			request.addProperty("trackingNo", r.param("trackingNo"));
			request.addProperty("address", r.param("address"));
			request.addProperty("status", "returning");
			return null;
		});
		routes.put("app/delivery/findDeliveryCorps.jhtml", r -> {
			List<Object> data = new ArrayList<>();
			for (JsonObject corp : CORPS) {
				data.add(Map.of("id", corp.get("id").getAsInt(), "name", corp.get("name").getAsString()));
			}
			return Map.of("data", data);
		});
	}

	@Override
	public void reset(JsonObject seed) {
		CORPS.clear();
		for (JsonElement e : seed.getAsJsonArray("expressCorps")) {
			CORPS.add(e.getAsJsonObject().deepCopy());
		}
	}

	/** The express company of this id (id, name, code), else status 1. */
	static JsonObject corp(int id) {
		for (JsonObject corp : CORPS) {
			if (corp.get("id").getAsInt() == id) {
				return corp;
			}
		}
		throw new Fail("物流公司不存在");
	}

	/** The state of the order's latest return request, "" without one. */
	static String latestStatus(JsonObject order) {
		List<JsonObject> requests = Orders.list(order, "returns");
		return requests.isEmpty() ? "" : requests.get(requests.size() - 1).get("status").getAsString();
	}

	/** True when goods of the order may be returned now: shipped or received, no open request, goods left. */
	static boolean canApply(JsonObject order) {
		boolean left = false;
		for (int i = 0; i < order.getAsJsonArray("products").size(); i++) {
			left |= left(order, i) > 0;
		}
		return List.of("shipped", "received").contains(order.get("status").getAsString()) && !OPEN.contains(latestStatus(order)) && left;
	}

	/** The order's return requests as the app reads them (ItemLookReturnInfo), newest first. */
	static List<Object> requests(Request r, JsonObject order) {
		List<Object> list = new ArrayList<>();
		for (JsonObject request : Orders.list(order, "returns")) {
			list.add(0, info(r, order, request));
		}
		return list;
	}

	private static Map<String, Object> info(Request r, JsonObject order, JsonObject request) {
		List<Object> goods = new ArrayList<>();
		for (JsonObject item : Orders.list(request, "items")) {
			goods.add(Orders.goods(r, order, index(order, item.get("itemId").getAsString()), item.get("quantity").getAsInt()));
		}
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("status", request.get("status").getAsString());
		value.put("reason", request.get("reason").getAsString());
		value.put("applyApproveMemo", request.has("applyApproveMemo") ? request.get("applyApproveMemo").getAsString() : "");
		if (request.has("memo")) {
			value.put("memo", request.get("memo").getAsString());
		}
		value.put("list", goods);
		return value;
	}

	/** The member's order of this number when goods of it may be returned now, else status 1. */
	private static JsonObject returnable(Members.Member member, String sn) {
		JsonObject order = Orders.bySn(member, sn);
		if (!canApply(order)) {
			throw new Fail("该订单暂不能申请退货");
		}
		return order;
	}

	/** The order's approved request, waiting for its waybill; else status 1. */
	private static JsonObject approved(JsonObject order) {
		if (!latestStatus(order).equals("applied")) {
			throw new Fail("没有待填写运单的退货申请");
		}
		List<JsonObject> requests = Orders.list(order, "returns");
		return requests.get(requests.size() - 1);
	}

	/** The index of the order's item of this number, else status 1. */
	private static int index(JsonObject order, String itemSn) {
		for (int i = 0; i < order.getAsJsonArray("products").size(); i++) {
			if (Orders.itemSn(order, i).equals(itemSn)) {
				return i;
			}
		}
		throw new Fail("订单商品不存在");
	}

	/** How many of the order's item at index are not yet returned or being returned. */
	private static int left(JsonObject order, int index) {
		int left = order.getAsJsonArray("products").get(index).getAsJsonObject().get("quantity").getAsInt();
		for (JsonObject request : Orders.list(order, "returns")) {
			for (JsonObject item : Orders.list(request, "items")) {
				if (!request.get("status").getAsString().equals("fail") && item.get("itemId").getAsString().equals(Orders.itemSn(order, index))) {
					left -= item.get("quantity").getAsInt();
				}
			}
		}
		return left;
	}
}
