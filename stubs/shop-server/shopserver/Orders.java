package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
			JsonObject store = Stores.store(r.intParam("storeId"));
			LocalDateTime pickUp;
			try {
				pickUp = LocalDateTime.parse(r.param("pickUpDate"), PICK_UP);
			} catch (DateTimeParseException e) {
				throw new Fail("自提时间格式错误");
			}
			if (!pickUp.isAfter(LocalDateTime.now().plusDays(1))) {
				throw new Fail("自提时间应选择在明天当前时间之后");
			}
			if (!r.param("pickUpMobile").matches("^1[3-9]\\d{9}$")) {
				throw new Fail("手机号格式不正确");
			}
			JsonObject order = new JsonObject();
			order.addProperty("isPickUpInStore", true);
			order.addProperty("storeId", store.get("id").getAsInt());
			order.addProperty("storeName", store.get("name").getAsString());
			order.addProperty("storeAddress", store.get("address").getAsString());
			order.addProperty("pickUpDate", r.param("pickUpDate"));
			order.addProperty("pickUpUserName", r.param("pickUpUserName"));
			order.addProperty("pickUpMobile", r.param("pickUpMobile"));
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
	}

	@Override
	public void reset(JsonObject seed) {
		ORDERS.clear();
		nextId = 1;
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
		double goods = Checkout.goodsTotal(lines), pointsMoney, couponDiscount = 0;
		boolean pickUp = true, vipCard = false;
		for (int productId : lines.keySet()) {
			JsonObject g = Catalog.goods(Catalog.product(productId).get("goodsId").getAsInt());
			pickUp &= g.get("canPickUpInStore").getAsBoolean();
			vipCard |= g.get("vipCard").getAsBoolean();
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
			JsonObject product = Catalog.product(line.getKey());
			JsonObject g = Catalog.goods(product.get("goodsId").getAsInt());
			product.addProperty("stock", product.get("stock").getAsInt() - line.getValue());
			JsonObject item = new JsonObject();
			item.addProperty("productId", line.getKey());
			item.addProperty("name", g.get("name").getAsString());
			item.addProperty("image", g.get("image").getAsString());
			item.add("spec", product.get("spec").deepCopy());
			item.addProperty("price", Checkout.salePrice(line.getKey()));
			item.addProperty("quantity", line.getValue());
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
		of(member).add(0, order);
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("orderSn", order.get("sn").getAsString());
		value.put("isVcardOrder", vipCard);
		return value;
	}
}
