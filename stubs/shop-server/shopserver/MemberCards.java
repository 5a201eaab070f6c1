// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stores' member cards: each with its reserved mobile, six-digit spending password, level
 * ("1" gold, "2" platinum, "3" diamond) and code picture, bound to at most one member (userId),
 * a member to at most one card. Binding, unbinding, the password, and applying for a new card
 * (checked with the SMS code sent to its mobile).
 */
public class MemberCards implements ShopServer.Area {

	private static final List<JsonObject> CARDS = new ArrayList<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/vip/myVipCard.jhtml", r -> {
			JsonObject card = cardOf(Addresses.self(r));
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("isVip", card == null ? "N" : "Y");
			if (card != null) {
				value.put("vipCardNo", card.get("cardNo").getAsString());
				value.put("level", card.get("level").getAsString());
				value.put("codePath", r.url(card.get("codePath").getAsString()));
			}
			return value;
		});
		routes.put("app/member/vip/bind.jhtml", r -> {
			Members.Member member = Addresses.self(r);
			synchronized (CARDS) {
				if (cardOf(member) != null) {
					throw new Fail("您已绑定会员卡，请先解除绑定");
				}
				JsonObject card = card(r.param("cardNo"));
				if (!card.get("mobile").getAsString().equals(r.param("mobile"))) {
					throw new Fail("预留手机号不正确");
				}
				if (!card.get("password").getAsString().equals(r.param("password"))) {
					throw new Fail("消费密码错误");
				}
				if (card.has("userId")) {
					throw new Fail("该会员卡已被其他账户绑定");
				}
				card.addProperty("userId", member.userId);
			}
			return null;
		});
		routes.put("app/member/vip/unbind.jhtml", r -> {
			mine(Addresses.self(r)).remove("userId");
			return null;
		});
		routes.put("app/member/vip/updatePassword.jhtml", r -> {
			JsonObject card = mine(Addresses.self(r));
			if (!card.get("cardNo").getAsString().equals(r.param("cardNo"))) {
				throw new Fail("会员卡信息不符");
			}
			if (!card.get("password").getAsString().equals(r.param("oldPassword"))) {
				throw new Fail("原密码错误");
			}
			card.addProperty("password", password(r.param("newPassword")));
			return null;
		});
		routes.put("app/member/vip/applyVipCard.jhtml", r -> {
			Members.Member member = Addresses.self(r);
			String name = r.param("userName"), sex = r.param("sex"), password = password(r.param("password"));
			String mobile = r.param("mobile"), birthDay = r.param("birthDay");
			if (!sex.equals("M") && !sex.equals("W")) {
				throw new Fail("性别参数错误");
			}
			JsonObject card = new JsonObject();
			synchronized (CARDS) {
				if (cardOf(member) != null) {
					throw new Fail("您已绑定会员卡，不能再申请");
				}
				Members.useCode(mobile, r.param("code"));
				long cardNo = 0;
				for (JsonObject c : CARDS) {
					cardNo = Math.max(cardNo, Long.parseLong(c.get("cardNo").getAsString()));
				}
				card.addProperty("cardNo", String.valueOf(cardNo + 1));
				card.addProperty("mobile", mobile);
				card.addProperty("password", password);
				card.addProperty("level", "1");
				card.addProperty("codePath", "/upload/vip/" + (cardNo + 1) + ".png");
				card.addProperty("name", name);
				card.addProperty("sex", sex);
				card.addProperty("birthDay", birthDay);
				card.addProperty("userId", member.userId);
				CARDS.add(card);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("userName", member.username);
			data.put("vipCardno", card.get("cardNo").getAsString());
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", data);
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		synchronized (CARDS) {
			CARDS.clear();
			for (JsonElement e : seed.getAsJsonArray("vipCards")) {
				CARDS.add(e.getAsJsonObject().deepCopy());
			}
		}
	}

	/** The card bound to the member, or null. */
	static JsonObject cardOf(Members.Member member) {
		synchronized (CARDS) {
			for (JsonObject card : CARDS) {
				if (card.has("userId") && card.get("userId").getAsString().equals(member.userId)) {
					return card;
				}
			}
			return null;
		}
	}

	/** The card bound to the member, else status 1. */
	private static JsonObject mine(Members.Member member) {
		JsonObject card = cardOf(member);
		if (card == null) {
			throw new Fail("您还没有绑定会员卡");
		}
		return card;
	}

	private static JsonObject card(String cardNo) {
		for (JsonObject card : CARDS) {
			if (card.get("cardNo").getAsString().equals(cardNo)) {
				return card;
			}
		}
		throw new Fail("会员卡不存在");
	}

	/** A spending password: six digits, else status 1. */
	private static String password(String password) {
		if (!password.matches("^\\d{6}$")) {
			throw new Fail("消费密码应为6位数字");
		}
		return password;
	}
}
