// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The members' orders, newest first: saved from the order confirmation (delivered to an address,
 * or picked up in a store), priced here from the goods, points, coupon and delivery, and paid with
 * V-cards or left pending payment. The payment requests of an order pending payment give each pay
 * service what it needs (Alipay, WeChat, BestPay, Baidu wallet); none of them ever takes money
 * (their stand-ins answer unpaid), so Alipay's result is never confirmed. BestPay's gateway
 * (order.action on webpaywg.bestpay.com.cn) checks the order it is asked to pay and its signature.
 * The seed's orders (key "orders", per member) come in every state. An order changes only as the
 * requests say: cancelled while pending payment, received once shipped (the shop ships through
 * the stand-in's own path "stand-in/order/ship", which a test calls as the shop's back office
 * would), deleted when completed, cancelled or expired, commented once received. An order's
 * waybills ("deliveries") each keep their tracking steps, newest first.
 */
public class Orders implements ShopServer.Area {

	private static final Map<String, List<JsonObject>> ORDERS = new ConcurrentHashMap<>();
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter PICK_UP = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");
	// 支付服务给商城的商户号与密钥
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1230000109", WX_KEY = "wxpaykey0123456789abcdefghijklmn";
	private static final String BESTPAY_MERCHANT = "043101180050000", BESTPAY_KEY = "344C4FB521F5A52EA28FB7FC79AEA889", BESTPAY_PASSWORD = "481206";
	private static final String ALIPAY_PARTNER = "2088101568358171", BAIFUBAO_SP = "1500010011";
	/** Orders per page of the order list when the app sends no page size. */
	private static final int PAGE_SIZE = 20;
	private static int nextId;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/order/saveOrder.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			JsonObject order = new JsonObject();
			order.add("receiver", ShopServer.GSON.toJsonTree(Checkout.receiver(member, r.intParam("receiverId"))));
			JsonObject corp = Checkout.delivery(r.intParam("shippingMethodId"));
			order.addProperty("shippingMethodId", corp.get("id").getAsInt());
			order.addProperty("deliveryCorpName", corp.get("name").getAsString());
			order.addProperty("isPickUpInStore", false);
			return save(r, member, order, corp);
		});
		// 门店自提：自提时间须在明天此刻之后，提货人手机号须有效，商品须支持自提
		routes.put("app/member/order/saveStoreOrder.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			JsonObject order = new JsonObject();
			pickUp(r, order, PICK_UP);
			return save(r, member, order, null);
		});
		routes.put("app/payment/alipay/request.jhtml", r -> {
			JsonObject order = payable(r);
			Map<String, String> params = new TreeMap<>();
			params.put("partner", ALIPAY_PARTNER);
			params.put("out_trade_no", order.get("sn").getAsString());
			params.put("subject", "商城订单" + order.get("sn").getAsString());
			params.put("total_fee", Catalog.money(order.get("orderAmount").getAsDouble()));
			params.put("notify_url", r.url("/app/payment/alipay/notify.jhtml"));
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> p : params.entrySet()) {
				text.append(p.getKey()).append("=\"").append(p.getValue()).append("\"&");
			}
			text.append("sign=\"").append(Members.md5(text + ALIPAY_PARTNER)).append("\"&sign_type=\"MD5\"");
			return Map.of("params", text.toString());
		});
		// 支付宝的同步结果只是通知：只有支付宝确认收款的订单才算已付，而支付宝的替身从不收款
		routes.put("app/payment/alipay/notify.jhtml", r -> {
			JsonObject order = bySn(r.member(), r.param("sn"));
			throw new Fail("订单" + order.get("sn").getAsString() + "未支付");
		});
		routes.put("app/payment/wxpay/request.jhtml", r -> {
			JsonObject order = payable(r);
			Map<String, String> params = new TreeMap<>();
			params.put("appid", WX_APP_ID);
			params.put("partnerid", WX_PARTNER);
			params.put("prepayid", "wx" + order.get("sn").getAsString() + UUID.randomUUID().toString().substring(0, 8));
			params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			params.put("package", "Sign=WXPay");
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> p : params.entrySet()) {
				text.append(p.getKey()).append('=').append(p.getValue()).append('&');
			}
			params.put("sign", Members.md5(text + "key=" + WX_KEY).toUpperCase());
			return Map.of("params", params);
		});
		routes.put("app/payment/bestpay/request.jhtml", r -> {
			JsonObject order = payable(r);
			String sn = order.get("sn").getAsString();
			Map<String, Object> params = new LinkedHashMap<>();
			params.put("MERCHANTID", BESTPAY_MERCHANT);
			params.put("PSWD", BESTPAY_PASSWORD);
			params.put("KEY", BESTPAY_KEY);
			params.put("ORDERSEQ", sn);
			params.put("ORDERREQTRANSEQ", sn + "0001");
			params.put("ORDERDATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			params.put("ORDERAMOUNT", new BigDecimal(Catalog.money(order.get("orderAmount").getAsDouble())));
			params.put("PRODUCTAMOUNT", Catalog.money(order.get("orderAmount").getAsDouble()));
			params.put("ATTACHAMOUNT", "0");
			params.put("CURTYPE", "RMB");
			params.put("ENCODETYPE", 1);
			params.put("CUSTOMERID", order.get("userId").getAsString());
			params.put("PRODUCTID", "04");
			params.put("PRODUCTDESC", "商城订单" + sn);
			params.put("GOODSNAME", "商城订单" + sn);
			params.put("CLIENTIP", "127.0.0.1");
			params.put("RISKCONTROLINFO", "{\"service_identify\":\"10000001\"}");
			params.put("BACKMERCHANTURL", r.url("/app/payment/bestpay/notify.jhtml"));
			params.put("MERCHANTURL", r.url("/app/payment/bestpay/request.jhtml"));
			return Map.of("params", params);
		});
		// 翼支付网关下单（不是信封格式）："00&订单号&流水号" 成功，其他为错误码与说明
		routes.put("order.action", r -> {
			String sn = r.param("ORDERSEQ", ""), seq = r.param("ORDERREQTRANSEQ", "");
			String sign = Members.md5("MERCHANTID=" + r.param("MERCHANTID", "") + "&ORDERSEQ=" + sn + "&ORDERREQTRANSEQ=" + seq
					+ "&ORDERTIME=" + r.param("ORDERTIME", "") + "&ORDERAMOUNT=" + r.param("ORDERAMOUNT", "") + "&KEY=" + BESTPAY_KEY).toUpperCase();
			JsonObject order = pending(sn);
			if (!BESTPAY_MERCHANT.equals(r.param("MERCHANTID", "")) || !sign.equals(r.param("SIGN", ""))) {
				return Raw.text("01&签名错误");
			}
			if (order == null || Math.round(order.get("orderAmount").getAsDouble() * 100) != Long.parseLong(r.param("ORDERAMOUNT", "-1"))) {
				return Raw.text("02&订单不存在或金额不符");
			}
			return Raw.text("00&" + sn + "&" + seq);
		});
		routes.put("app/payment/baifubao/request.jhtml", r -> {
			JsonObject order = payable(r);
			String fen = String.valueOf(Math.round(order.get("orderAmount").getAsDouble() * 100));
			String text = "currency=1&input_charset=1&order_create_time=" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
					+ "&order_no=" + order.get("sn").getAsString() + "&pay_type=2&service_code=1&sp_no=" + BAIFUBAO_SP + "&total_amount=" + fen;
			Map<String, Object> params = new LinkedHashMap<>();
			params.put("params", text + "&sign=" + Members.md5(text + "&key=" + BAIFUBAO_SP) + "&sign_method=1");
			params.put("total_amount", fen);
			params.put("return_url", r.url("/app/payment/baifubao/notify.jhtml"));
			params.put("pay_type", "2");
			return Map.of("params", params);
		});
		// 订单列表：按状态筛选（空为全部；V卡订单另有列表），最新的在前，按页
		routes.put("app/member/order/list.jhtml", r -> {
			String status = r.param("status", "");
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject order : of(Checkout.self(r))) {
				if (!flag(order, "isVcardOrder") && (status.isEmpty() || status.equals(order.get("status").getAsString()))) {
					found.add(order);
				}
			}
			int page = r.intParam("page", 1), size = r.intParam("pageSize", PAGE_SIZE);
			if (page < 1 || size < 1) {
				throw new Fail("分页参数错误");
			}
			List<Object> data = new ArrayList<>();
			for (JsonObject order : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
				data.add(row(r, order));
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", data);
			value.put("totalCount", found.size());
			value.put("totalPage", (found.size() + size - 1) / size);
			return value;
		});
		routes.put("app/member/order/view.jhtml", r -> detail(r, bySn(Checkout.self(r), r.param("sn"))));
		// 取消待付款的订单：退回库存与抵扣的积分
		routes.put("app/member/order/cancel.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			JsonObject order = move(member, r.param("sn"), "pendingPayment", "canceled", "只有待付款的订单可以取消");
			for (JsonElement e : order.getAsJsonArray("products")) {
				JsonObject product = Catalog.product(e.getAsJsonObject().get("productId").getAsInt());
				product.addProperty("stock", product.get("stock").getAsInt() + e.getAsJsonObject().get("quantity").getAsInt());
			}
			Checkout.usePoints(member, -order.get("integral").getAsInt());
			return null;
		});
		routes.put("app/member/order/receive.jhtml", r -> {
			JsonObject order = move(Checkout.self(r), r.param("sn"), "shipped", "received", "只有已发货的订单可以确认收货");
			for (JsonObject waybill : list(order, "deliveries")) {
				waybill.getAsJsonArray("steps").asList().add(0, step("快件已签收，签收人：本人"));
			}
			return null;
		});
		routes.put("app/member/order/delete.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			JsonObject order = bySn(member, r.param("sn"));
			if (!List.of("completed", "canceled", "expired").contains(order.get("status").getAsString())) {
				throw new Fail("只有已完成或已取消的订单可以删除");
			}
			of(member).remove(order);
			return null;
		});
		routes.put("app/member/order/saveReceiverFromCurrentReceiverList.jhtml", r -> {
			Members.Member member = Checkout.self(r);
			JsonObject order = bySn(member, r.param("orderSn"));
			if (!order.get("status").getAsString().equals("pendingPayment") || flag(order, "isPickUpInStore")) {
				throw new Fail("只有待付款的快递订单可以修改收货地址");
			}
			order.add("receiver", ShopServer.GSON.toJsonTree(Checkout.receiver(member, r.intParam("receiverId"))));
			return null;
		});
		routes.put("app/member/order/getDeliveryList.jhtml", r -> Map.of("deliveryList", waybills(bySn(r.member(), r.param("sn")))));
		routes.put("app/member/order/getLogistics.jhtml", r -> {
			String code = r.param("code"), trackingNo = r.param("trackingNo");
			for (JsonObject order : of(r.member())) {
				for (JsonObject waybill : list(order, "deliveries")) {
					if (waybill.get("code").getAsString().equals(code) && waybill.get("trackingNo").getAsString().equals(trackingNo)) {
						boolean signed = List.of("received", "completed").contains(order.get("status").getAsString());
						Map<String, Object> value = new LinkedHashMap<>();
						value.put("deliveryStatus", signed ? "已签收" : "运输中");
						value.put("list", waybill.getAsJsonArray("steps"));
						return value;
					}
				}
			}
			throw new Fail("运单不存在");
		});
		routes.put("app/member/order/getCommentProduct.jhtml", r -> {
			JsonObject order = commentable(Checkout.self(r), r.param("sn"));
			List<Object> productList = new ArrayList<>();
			for (int i = 0; i < order.getAsJsonArray("products").size(); i++) {
				productList.add(goods(r, order, i, -1));
			}
			return Map.of("productList", productList);
		});
		// 评价已收货的订单：每件商品一条评价（好评、中评、差评与内容），记入商品的评价
		routes.put("app/member/order/addComment.jhtml", r -> {
			Members.Member member = r.member();
			JsonObject body;
			try {
				body = JsonParser.parseString(r.param("reviewBody")).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fail("评价格式错误");
			}
			if (!member.userId.equals(body.get("userId").getAsString())) {
				throw new Fail("会员信息不符");
			}
			JsonObject order = commentable(member, body.get("orderSn").getAsString());
			List<JsonObject> comments = new ArrayList<>();
			for (JsonElement e : body.getAsJsonArray("reviews")) {
				JsonObject review = e.getAsJsonObject();
				JsonObject item = null;
				for (JsonObject product : list(order, "products")) {
					item = product.get("productId").getAsInt() == review.get("productId").getAsInt() ? product : item;
				}
				String content = review.has("content") ? review.get("content").getAsString().trim() : "";
				String type = review.has("type") ? review.get("type").getAsString() : "";
				if (item == null) {
					throw new Fail("订单中没有该商品");
				}
				if (content.isEmpty()) {
					throw new Fail("请填写评价内容");
				}
				if (!List.of("positive", "moderate", "negative").contains(type)) {
					throw new Fail("评价类型错误");
				}
				JsonObject comment = new JsonObject();
				comment.addProperty("goodsId", Catalog.product(item.get("productId").getAsInt()).get("goodsId").getAsInt());
				comment.addProperty("username", body.get("isAnonymous").getAsBoolean() ? "匿名用户" : member.username.charAt(0) + "**");
				JsonObject card = MemberCards.cardOf(member);
				comment.addProperty("level", card == null ? "" : card.get("level").getAsString());
				comment.addProperty("type", type);
				// the order's stars (describe, delivery, service; -1 when none was given)
				for (String score : new String[] {"descScore", "shippingScore", "serviceScore"}) {
					comment.add(score, body.get(score));
				}
				comment.addProperty("content", content);
				comment.addProperty("sku", String.join(" ", item.getAsJsonArray("spec").asList().stream().map(JsonElement::getAsString).toList()));
				comment.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE));
				comments.add(comment);
			}
			for (JsonObject comment : comments) {
				Catalog.addComment(comment);
			}
			order.addProperty("isCommentted", true);
			return null;
		});
		// 商城后台发货（替身自己的路径，测试调用）：待发货的订单交给物流公司，生成运单
		routes.put("stand-in/order/ship", r -> {
			JsonObject order = null;
			for (List<JsonObject> orders : ORDERS.values()) {
				for (JsonObject o : orders) {
					order = o.get("sn").getAsString().equals(r.param("sn")) ? o : order;
				}
			}
			if (order == null || !order.get("status").getAsString().equals("pendingShipment")) {
				throw new Fail("订单不存在或不是待发货状态");
			}
			JsonObject corp = AfterSale.corp(r.intParam("deliveryCorpId", order.has("shippingMethodId") ? order.get("shippingMethodId").getAsInt() : 1));
			JsonObject waybill = new JsonObject();
			waybill.addProperty("code", corp.get("code").getAsString());
			waybill.addProperty("deliveryCorp", corp.get("name").getAsString());
			waybill.addProperty("trackingNo", r.param("trackingNo"));
			waybill.add("steps", new JsonArray());
			waybill.getAsJsonArray("steps").add(step("商家已发货，快件已由" + corp.get("name").getAsString() + "揽收"));
			if (!order.has("deliveries")) {
				order.add("deliveries", new JsonArray());
			}
			order.getAsJsonArray("deliveries").add(waybill);
			order.addProperty("status", "shipped");
			return Map.of("trackingNo", waybill.get("trackingNo").getAsString());
		});
	}

	@Override
	public void reset(JsonObject seed) {
		ORDERS.clear();
		nextId = 1;
		for (Map.Entry<String, JsonElement> member : seed.getAsJsonObject("orders").entrySet()) {
			List<JsonObject> orders = new ArrayList<>();
			for (JsonElement e : member.getValue().getAsJsonArray()) {
				orders.add(e.getAsJsonObject().deepCopy());
				nextId = Math.max(nextId, e.getAsJsonObject().get("orderId").getAsInt() + 1);
			}
			orders.sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
			ORDERS.put(member.getKey(), orders);
		}
	}

	/** The member's orders, newest first. */
	public static List<JsonObject> of(Members.Member member) {
		return ORDERS.computeIfAbsent(member.userId, id -> new ArrayList<>());
	}

	/** The member's order of this number, else status 1. */
	static JsonObject bySn(Members.Member member, String sn) {
		for (JsonObject order : of(member)) {
			if (order.get("sn").getAsString().equals(sn)) {
				return order;
			}
		}
		throw new Fail("订单不存在");
	}

	/** The member's order of this number, moved from status from to status to; else status 1 with refusal. */
	private static JsonObject move(Members.Member member, String sn, String from, String to, String refusal) {
		JsonObject order = bySn(member, sn);
		if (!order.get("status").getAsString().equals(from)) {
			throw new Fail(refusal);
		}
		order.addProperty("status", to);
		return order;
	}

	/** The member's received order of this number not yet commented, else status 1. */
	private static JsonObject commentable(Members.Member member, String sn) {
		JsonObject order = bySn(member, sn);
		if (!order.get("status").getAsString().equals("received")) {
			throw new Fail("只有已收货的订单可以评价");
		}
		if (flag(order, "isCommentted")) {
			throw new Fail("订单已评价");
		}
		return order;
	}

	static boolean flag(JsonObject order, String key) {
		return order.has(key) && order.get(key).getAsBoolean();
	}

	/** The objects of an order's array (empty when the order has none, as orders saved before it). */
	static List<JsonObject> list(JsonObject order, String key) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : order.has(key) ? order.getAsJsonArray(key) : new JsonArray()) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The order's waybills as the app reads them (WayBillNoInfo), without their steps. */
	private static List<Object> waybills(JsonObject order) {
		List<Object> waybills = new ArrayList<>();
		for (JsonObject waybill : list(order, "deliveries")) {
			waybills.add(Map.of("code", waybill.get("code").getAsString(), "deliveryCorp", waybill.get("deliveryCorp").getAsString(),
					"trackingNo", waybill.get("trackingNo").getAsString()));
		}
		return waybills;
	}

	/** A tracking step happening now. */
	private static JsonObject step(String status) {
		JsonObject step = new JsonObject();
		step.addProperty("time", LocalDateTime.now().format(TIME));
		step.addProperty("status", status);
		return step;
	}

	/** The number of the order's item at index, e.g. "201605100001-2" for the second. */
	static String itemSn(JsonObject order, int index) {
		return order.get("sn").getAsString() + "-" + (index + 1);
	}

	/**
	 * The order's item at index as the order screens show goods (OrderListGoodsInfo,
	 * ItemOrderGoodsInfo): id is the product's; number is the quantity ordered when given as -1.
	 */
	static Map<String, Object> goods(Request r, JsonObject order, int index, int number) {
		JsonObject item = order.getAsJsonArray("products").get(index).getAsJsonObject();
		List<Object> skuList = new ArrayList<>();
		for (JsonElement value : item.has("spec") ? item.getAsJsonArray("spec") : new JsonArray()) {
			skuList.add(Map.of("skuValue", value.getAsString()));
		}
		Map<String, Object> goods = new LinkedHashMap<>();
		goods.put("id", item.get("productId").getAsInt());
		goods.put("itemId", itemSn(order, index));
		goods.put("name", item.get("name").getAsString());
		goods.put("path", r.url(item.get("image").getAsString()));
		goods.put("price", item.get("price").getAsDouble());
		goods.put("exchangePoint", item.has("exchangePoint") ? item.get("exchangePoint").getAsInt() : 0);
		goods.put("number", number < 0 ? item.get("quantity").getAsInt() : number);
		goods.put("skuList", skuList);
		return goods;
	}

	/** An order as the order list shows it (OrderItemInfo). */
	private static Map<String, Object> row(Request r, JsonObject order) {
		List<Object> productList = new ArrayList<>();
		int number = 0;
		for (int i = 0; i < order.getAsJsonArray("products").size(); i++) {
			productList.add(goods(r, order, i, -1));
			number += order.getAsJsonArray("products").get(i).getAsJsonObject().get("quantity").getAsInt();
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("orderNo", order.get("sn").getAsString());
		row.put("createDate", order.get("createDate").getAsString());
		row.put("status", order.get("status").getAsString());
		row.put("type", order.get("type").getAsString());
		row.put("orderAmount", order.get("orderAmount").getAsDouble());
		row.put("productList", productList);
		row.put("productNum", number);
		row.put("returnsRequestStatus", AfterSale.latestStatus(order));
		row.put("showReturns", AfterSale.canApply(order));
		row.put("fillTracking", AfterSale.latestStatus(order).equals("applied"));
		row.put("isCommentted", flag(order, "isCommentted"));
		return row;
	}

	/** An order as its detail screen shows it (OrderListItemInfo). */
	private static Map<String, Object> detail(Request r, JsonObject order) {
		List<Object> productList = new ArrayList<>();
		for (int i = 0; i < order.getAsJsonArray("products").size(); i++) {
			productList.add(goods(r, order, i, -1));
		}
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("sn", order.get("sn").getAsString());
		value.put("orderId", order.get("orderId").getAsInt());
		value.put("status", order.get("status").getAsString());
		value.put("type", order.get("type").getAsString());
		value.put("createDate", order.get("createDate").getAsString());
		value.put("productList", productList);
		for (String key : new String[] {"paymentMethodName", "deliveryCorpName", "invoiceTitle", "invoiceContent", "memo",
				"storeName", "storeAddress", "pickUpDate", "pickUpUserName", "pickUpMobile"}) {
			if (order.has(key)) {
				value.put(key, order.get(key).getAsString());
			}
		}
		for (String key : new String[] {"orderAmount", "freightAmt", "couponDiscount", "integralDiscount"}) {
			value.put(key, order.get(key).getAsDouble());
		}
		value.put("exchangePoint", order.has("exchangePoint") ? order.get("exchangePoint").getAsInt() : 0);
		if (order.has("receiver")) {
			value.put("receiver", order.get("receiver"));
		}
		value.put("isPickUpInStore", flag(order, "isPickUpInStore"));
		if (flag(order, "isPickUpInStore")) {
			value.put("storePickUpDateTip", Checkout.storePickUpDateTip());
			value.put("qrCodeUrl", r.url("/upload/qrcode/" + order.get("sn").getAsString() + ".png"));
		}
		value.put("wayBillNo", waybills(order));
		value.put("returnsProducts", AfterSale.requests(r, order));
		value.put("showReturns", AfterSale.canApply(order));
		value.put("fillTracking", AfterSale.latestStatus(order).equals("applied"));
		value.put("isCommentted", flag(order, "isCommentted"));
		return value;
	}

	/** Any member's order of this number when it is pending payment, else null. */
	private static JsonObject pending(String sn) {
		for (List<JsonObject> orders : ORDERS.values()) {
			for (JsonObject order : orders) {
				if (order.get("sn").getAsString().equals(sn) && order.get("status").getAsString().equals("pendingPayment")) {
					return order;
				}
			}
		}
		return null;
	}

	/** The requesting member's order named by sn, which must be pending payment. */
	private static JsonObject payable(Request r) {
		JsonObject order = bySn(Checkout.self(r), r.param("sn"));
		if (!order.get("status").getAsString().equals("pendingPayment")) {
			throw new Fail("订单不是待付款状态");
		}
		return order;
	}

	/**
	 * Prices the goods of the request (less the coupon and the points, plus the freight of corp,
	 * none for a pick-up), checks the V-cards when they pay, and only then saves the order: stock,
	 * coupon, points and card balances are used up, and the goods leave the cart (checkCart).
	 */
	private static Object save(Request r, Members.Member member, JsonObject order, JsonObject corp) {
		LinkedHashMap<Integer, Integer> lines = Checkout.lines(r.param("productIds"), r.param("productQuantities"));
		double goods = Checkout.goodsTotal(lines), pointsMoney, couponDiscount = 0, fee = 0;
		boolean pickUp = true, vipCard = false;
		for (int productId : lines.keySet()) {
			JsonObject g = Catalog.goods(Catalog.product(productId).get("goodsId").getAsInt());
			pickUp &= g.get("canPickUpInStore").getAsBoolean();
			vipCard |= g.get("vipCard").getAsBoolean();
			// a V-card's handling fee: its rate of the card's price, charged beside orderAmount
			if (g.has("fee")) {
				fee += Checkout.salePrice(productId) * lines.get(productId) * g.get("fee").getAsDouble();
			}
		}
		if (corp == null && !pickUp) {
			throw new Fail("有商品不支持门店自提");
		}
		String code = r.param("code", "");
		JsonObject coupon = code.isEmpty() ? null : Coupons.usableCoupon(member, code);
		if (coupon != null) {
			couponDiscount = Coupons.discount(coupon, goods);
		}
		int integral = r.param("integralPay", "false").equals("true") ? r.intParam("integral", 0) : 0;
		pointsMoney = Checkout.pointsMoney(member, integral, goods - couponDiscount);
		double amount = Checkout.round(Math.max(0, goods - couponDiscount - pointsMoney));
		double freight = corp == null ? 0 : Checkout.freight(corp, amount);
		double total = Checkout.round(amount + freight);
		boolean vcardPay = r.param("vcardPay", "false").equals("true");
		List<JsonObject> cards = new ArrayList<>();
		if (vcardPay) {
			String[] nos = r.param("vcardNos").split(","), passwords = r.param("vcardPasswords").split(",", -1);
			double balance = 0;
			for (int i = 0; i < nos.length; i++) {
				cards.add(Checkout.vcard(nos[i], i < passwords.length ? passwords[i] : ""));
				balance += cards.get(i).get("balance").getAsDouble();
			}
			if (vipCard) {
				throw new Fail("V卡不能用于购买V卡");
			}
			if (balance < total) {
				throw new Fail("V卡余额不足");
			}
		}
		String paymentMethodId = r.param("paymentMethodId", "");
		JsonObject method = vcardPay || paymentMethodId.isEmpty() ? null : Checkout.paymentMethod(r.intParam("paymentMethodId"));

		// 校验都已通过：扣库存、优惠券、积分与V卡余额
		JsonArray products = new JsonArray();
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			JsonObject item = takeStock(line.getKey(), line.getValue());
			item.addProperty("price", Checkout.salePrice(line.getKey()));
			products.add(item);
			if (r.param("checkCart", "false").equals("true")) {
				Cart.of(member).remove(line.getKey());
			}
		}
		if (coupon != null) {
			coupon.addProperty("isUsed", true);
		}
		Checkout.usePoints(member, integral);
		JsonArray paidCards = new JsonArray();
		double due = total;
		for (JsonObject card : cards) {
			double pay = Math.min(due, card.get("balance").getAsDouble());
			card.addProperty("balance", Checkout.round(card.get("balance").getAsDouble() - pay));
			due = Checkout.round(due - pay);
			JsonObject paid = new JsonObject();
			paid.addProperty("cardNo", card.get("cardNo").getAsString());
			paid.addProperty("amount", pay);
			paidCards.add(paid);
		}
		LocalDateTime now = LocalDateTime.now();
		synchronized (Orders.class) {
			order.addProperty("orderId", nextId);
			order.addProperty("sn", now.format(DAY) + String.format("%04d", nextId++));
		}
		order.addProperty("userId", member.userId);
		order.addProperty("type", "general");
		order.addProperty("status", vcardPay ? "pendingShipment" : "pendingPayment");
		order.addProperty("createDate", now.format(TIME));
		order.add("products", products);
		order.addProperty("goodsAmount", goods);
		order.addProperty("integral", integral);
		order.addProperty("integralDiscount", pointsMoney);
		order.addProperty("couponCode", code);
		order.addProperty("couponDiscount", couponDiscount);
		order.addProperty("freightAmt", freight);
		order.addProperty("orderAmount", total);
		order.addProperty("amountPaid", Checkout.round(total - due));
		order.add("vcards", paidCards);
		order.addProperty("paymentMethodId", method == null ? "" : method.get("id").getAsString());
		order.addProperty("paymentMethodName", vcardPay ? "V卡支付" : method == null ? "" : method.get("name").getAsString());
		order.addProperty("invoiceTitle", r.param("invoiceHeader", ""));
		order.addProperty("invoiceContent", r.param("invoiceContent", ""));
		order.addProperty("memo", r.param("memo", ""));
		order.addProperty("isVcardOrder", vipCard);
		if (fee > 0) {
			order.addProperty("fee", Catalog.money(fee));
		}
		of(member).add(0, order);
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("orderSn", order.get("sn").getAsString());
		value.put("isVcardOrder", vipCard);
		return value;
	}

	/**
	 * Checks the store, the pick-up time (in this format, after this moment tomorrow) and the
	 * pick-up mobile, and marks the order as picked up in that store.
	 */
	static void pickUp(Request r, JsonObject order, DateTimeFormatter format) {
		JsonObject store = Stores.store(r.intParam("storeId"));
		LocalDateTime pickUp;
		try {
			pickUp = LocalDateTime.parse(r.param("pickUpDate"), format);
		} catch (DateTimeParseException e) {
			throw new Fail("自提时间格式错误");
		}
		if (!pickUp.isAfter(LocalDateTime.now().plusDays(1))) {
			throw new Fail("自提时间应选择在明天当前时间之后");
		}
		if (!r.param("pickUpMobile").matches("^1[3-9]\\d{9}$")) {
			throw new Fail("手机号格式不正确");
		}
		order.addProperty("isPickUpInStore", true);
		order.addProperty("storeId", store.get("id").getAsInt());
		order.addProperty("storeName", store.get("name").getAsString());
		order.addProperty("storeAddress", store.get("address").getAsString());
		order.addProperty("pickUpDate", r.param("pickUpDate"));
		order.addProperty("pickUpUserName", r.param("pickUpUserName"));
		order.addProperty("pickUpMobile", r.param("pickUpMobile"));
	}

	/** Takes the quantity of a product from its stock; the order line that records it, without a price. */
	static JsonObject takeStock(int productId, int quantity) {
		JsonObject product = Catalog.product(productId);
		JsonObject goods = Catalog.goods(product.get("goodsId").getAsInt());
		product.addProperty("stock", product.get("stock").getAsInt() - quantity);
		JsonObject item = new JsonObject();
		item.addProperty("productId", productId);
		item.addProperty("name", goods.get("name").getAsString());
		item.addProperty("image", goods.get("image").getAsString());
		item.add("spec", product.get("spec").deepCopy());
		item.addProperty("quantity", quantity);
		return item;
	}
}
