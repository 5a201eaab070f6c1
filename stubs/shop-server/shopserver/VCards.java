// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The members' V-cards and V-card orders. A V-card order is an order (see Orders) whose goods are
 * V-cards; once shipped, its cards (one per card bought, with the number and password printed on
 * it) are activated with the order's number. A card, the shop's own or an activated one, shows its
 * balance and changes its password to whoever has its number and password. These forms are
 * guarded by captchas: a code kept per id, printed, and drawn as a picture, good for one try.
 */
public class VCards implements ShopServer.Area {

	private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
	/** The cards of the V-card orders, the same objects as in their orders' "cards". */
	private static final List<JsonObject> CARDS = new ArrayList<>();
	private static final Random RANDOM = new Random();
	private static volatile String lastCaptcha;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/common/captchaId.jhtml", r -> {
			String id = UUID.randomUUID().toString().replace("-", "");
			String code = String.format("%04d", RANDOM.nextInt(10000));
			CAPTCHAS.put(id, code);
			lastCaptcha = code;
			System.out.println("[shop-server] captcha " + id + ": " + code);
			return Map.of("captchaId", id);
		});
		routes.put("app/common/captcha.jhtml", VCards::picture);
		// 已发货的V卡订单凭订单号激活其全部V卡
		routes.put("app/member/myVCard/activeCard.jhtml", r -> {
			Members.Member member = r.member();
			useCaptcha(r);
			JsonObject order = order(member, r.param("sn"));
			if (!order.has("cards")) {
				throw new Fail("订单尚未发货，不能激活");
			}
			JsonArray cards = order.getAsJsonArray("cards");
			if (cards.get(0).getAsJsonObject().get("active").getAsBoolean()) {
				throw new Fail("该订单的V卡已激活");
			}
			for (JsonElement card : cards) {
				card.getAsJsonObject().addProperty("active", true);
			}
			return Raw.json(ShopServer.GSON.toJson(Map.of("status", 0, "message", "激活成功，共激活" + cards.size() + "张V卡")));
		});
		routes.put("app/member/myVCard/findCardAmt.jhtml", r -> {
			r.member();
			useCaptcha(r);
			return Map.of("cardAmt", Catalog.money(card(r.param("cardNo"), r.param("password")).get("balance").getAsDouble()));
		});
		routes.put("app/member/myVCard/updatePassword.jhtml", r -> {
			r.member();
			useCaptcha(r);
			JsonObject card = card(r.param("cardNo"), r.param("oldPassword"));
			if (!r.param("newPassword").matches("^\\d{6}$")) {
				throw new Fail("V卡密码应为6位数字");
			}
			card.addProperty("password", r.param("newPassword"));
			return null;
		});
		// 会员的V卡订单，新的在前：按状态、订单号、下单日期筛选，分页
		routes.put("app/member/myVCard/orderList.jhtml", r -> {
			String status = r.param("status", ""), sn = r.param("sn", "");
			String start = r.param("startDate", ""), end = r.param("endDate", "");
			List<Object> found = new ArrayList<>();
			for (JsonObject order : Orders.of(Checkout.self(r))) {
				String date = order.get("createDate").getAsString().substring(0, 10);
				if (order.get("isVcardOrder").getAsBoolean() && (status.isEmpty() || order.get("status").getAsString().equals(status))
						&& order.get("sn").getAsString().contains(sn) && (start.isEmpty() || date.compareTo(start) >= 0)
						&& (end.isEmpty() || date.compareTo(end) <= 0)) {
					found.add(row(r, order));
				}
			}
			int size = r.intParam("pageSize"), number = r.intParam("page");
			if (size < 1 || number < 1) {
				throw new Fail("分页参数错误");
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", found.subList(Math.min(found.size(), (number - 1) * size), Math.min(found.size(), number * size)));
			value.put("totalCount", found.size());
			value.put("totalPage", (found.size() + size - 1) / size);
			return value;
		});
		routes.put("app/member/myVCard/orderView.jhtml", r -> {
			JsonObject order = order(Checkout.self(r), r.param("sn"));
			Map<String, Object> value = new LinkedHashMap<>();
			for (String key : new String[] {"sn", "status", "type", "createDate", "paymentMethodName", "deliveryCorpName", "invoiceTitle", "invoiceContent", "memo"}) {
				value.put(key, order.get(key).getAsString());
			}
			for (String key : new String[] {"orderId", "orderAmount", "freightAmt", "couponDiscount", "integralDiscount"}) {
				value.put(key, order.get(key).getAsNumber());
			}
			value.put("productList", products(r, order));
			if (order.has("fee")) {
				value.put("fee", order.get("fee").getAsString());
			}
			value.put("receiver", order.get("receiver"));
			value.put("isPickUpInStore", false);
			value.put("showReturns", false);
			value.put("fillTracking", false);
			value.put("isCommentted", Orders.flag(order, "isCommentted"));
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		CAPTCHAS.clear();
		CARDS.clear();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("vcardOrders").entrySet()) {
			Members.Member member = Members.byId(e.getKey());
			for (JsonElement element : e.getValue().getAsJsonArray()) {
				Orders.of(member).add(seedOrder(member, element.getAsJsonObject()));
			}
			Orders.of(member).sort((a, b) -> b.get("createDate").getAsString().compareTo(a.get("createDate").getAsString()));
		}
	}

	/** The code of the captcha issued last: what the member reads off the picture on the screen. */
	public static String lastCaptcha() {
		return lastCaptcha;
	}

	/** The picture of the captcha of the request's captchaId. */
	private static Raw picture(Request r) throws IOException {
		String code = CAPTCHAS.get(r.param("captchaId"));
		if (code == null) {
			throw new Fail("验证码已失效");
		}
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF2F2F2));
		g.fillRect(0, 0, 80, 30);
		g.setColor(new Color(0x333333));
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
		g.drawString(code, 12, 23);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Raw(200, "image/png", png.toByteArray());
	}

	/** Uses up the request's captcha (one try each), else status 1. */
	private static void useCaptcha(Request r) {
		String code = CAPTCHAS.remove(r.param("captchaId"));
		if (code == null || !code.equals(r.param("captcha"))) {
			throw new Fail("验证码错误");
		}
	}

	/** The member's V-card order of this number, else status 1. */
	private static JsonObject order(Members.Member member, String sn) {
		JsonObject order = Orders.bySn(member, sn);
		if (!order.get("isVcardOrder").getAsBoolean()) {
			throw new Fail("订单不存在");
		}
		return order;
	}

	/** An active card of this number and password: an activated one or the shop's own; else status 1. */
	private static JsonObject card(String cardNo, String password) {
		for (JsonObject card : CARDS) {
			if (card.get("cardNo").getAsString().equals(cardNo) && card.get("password").getAsString().equals(password)) {
				if (!card.get("active").getAsBoolean()) {
					throw new Fail("该V卡尚未激活");
				}
				return card;
			}
		}
		return Checkout.vcard(cardNo, password);
	}

	/** A V-card order of the seed, in the form Orders saves orders, with its cards. */
	private static JsonObject seedOrder(Members.Member member, JsonObject seed) {
		JsonObject order = new JsonObject();
		for (String key : new String[] {"orderId", "sn", "status", "createDate", "shippingMethodId", "deliveryCorpName", "paymentMethodId", "paymentMethodName"}) {
			order.add(key, seed.get(key));
		}
		for (String key : new String[] {"deliveries", "cards"}) {
			order.add(key, seed.get(key).deepCopy());
		}
		order.addProperty("userId", member.userId);
		order.addProperty("type", "general");
		order.add("receiver", ShopServer.GSON.toJsonTree(Checkout.receiver(member, seed.get("receiverId").getAsInt())));
		order.addProperty("isPickUpInStore", false);
		JsonArray products = new JsonArray();
		double amount = 0;
		for (JsonElement e : seed.getAsJsonArray("products")) {
			int productId = e.getAsJsonObject().get("productId").getAsInt(), quantity = e.getAsJsonObject().get("quantity").getAsInt();
			JsonObject goods = Catalog.goods(Catalog.product(productId).get("goodsId").getAsInt());
			JsonObject item = new JsonObject();
			item.addProperty("productId", productId);
			item.addProperty("name", goods.get("name").getAsString());
			item.addProperty("image", goods.get("image").getAsString());
			item.add("spec", Catalog.product(productId).get("spec").deepCopy());
			item.addProperty("price", Checkout.salePrice(productId));
			item.addProperty("quantity", quantity);
			products.add(item);
			amount += Checkout.salePrice(productId) * quantity;
		}
		order.add("products", products);
		order.addProperty("goodsAmount", amount);
		order.addProperty("integral", 0);
		order.addProperty("integralDiscount", 0);
		order.addProperty("couponCode", "");
		order.addProperty("couponDiscount", 0);
		order.addProperty("freightAmt", 0);
		order.addProperty("orderAmount", amount);
		order.addProperty("amountPaid", amount);
		order.add("vcards", new JsonArray());
		order.addProperty("invoiceTitle", "");
		order.addProperty("invoiceContent", "");
		order.addProperty("memo", "");
		order.addProperty("isVcardOrder", true);
		order.addProperty("isCommentted", false);
		order.add("returns", new JsonArray());
		for (JsonElement card : order.getAsJsonArray("cards")) {
			CARDS.add(card.getAsJsonObject());
		}
		return order;
	}

	/** An order as the V-card order list shows it (OrderItemInfo). */
	private static Map<String, Object> row(Request r, JsonObject order) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("orderNo", order.get("sn").getAsString());
		row.put("createDate", order.get("createDate").getAsString());
		row.put("orderAmount", order.get("orderAmount").getAsDouble());
		if (order.has("fee")) {
			row.put("fee", order.get("fee").getAsString());
		}
		row.put("status", order.get("status").getAsString());
		row.put("type", order.get("type").getAsString());
		int number = 0;
		for (JsonElement item : order.getAsJsonArray("products")) {
			number += item.getAsJsonObject().get("quantity").getAsInt();
		}
		row.put("productNum", number);
		row.put("productList", products(r, order));
		row.put("isCommentted", Orders.flag(order, "isCommentted"));
		// V卡不退货
		row.put("showReturns", false);
		row.put("fillTracking", false);
		return row;
	}

	/** The order's goods lines as the order screens show them. */
	private static List<Object> products(Request r, JsonObject order) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < order.getAsJsonArray("products").size(); i++) {
			list.add(Orders.goods(r, order, i, -1));
		}
		return list;
	}
}
