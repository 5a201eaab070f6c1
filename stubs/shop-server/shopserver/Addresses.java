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
 * Each member's delivery addresses (receivers), in the order they were added. The area is a leaf
 * of the area tree (a district, or a city without districts); a member with addresses always has
 * exactly one default address.
 */
public class Addresses implements ShopServer.Area {

	private static final Map<String, List<JsonObject>> RECEIVERS = new ConcurrentHashMap<>();
	private static int nextId;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/receiver/findReceiverList.jhtml", r -> {
			List<Object> data = new ArrayList<>();
			for (JsonObject receiver : of(self(r))) {
				data.add(item(receiver));
			}
			return Map.of("data", data);
		});
		routes.put("app/member/receiver/addReceiver.jhtml", r -> {
			List<JsonObject> receivers = of(self(r));
			JsonObject receiver = new JsonObject();
			synchronized (Addresses.class) {
				receiver.addProperty("receiverId", nextId++);
			}
			fill(r, receiver);
			receivers.add(receiver);
			settle(receivers, r.param("isDefault", "false").equals("true") ? receiver : null);
			return Map.of("receiverMap", item(receiver));
		});
		routes.put("app/member/receiver/updateReceiver.jhtml", r -> {
			List<JsonObject> receivers = of(self(r));
			JsonObject receiver = receiver(receivers, r);
			fill(r, receiver);
			boolean isDefault = r.param("isDefault", "false").equals("true");
			if (!isDefault) {
				receiver.addProperty("isDefault", false);
			}
			settle(receivers, isDefault ? receiver : null);
			return null;
		});
		routes.put("app/member/receiver/deleteReceiver.jhtml", r -> {
			List<JsonObject> receivers = of(self(r));
			receivers.remove(receiver(receivers, r));
			settle(receivers, null);
			return null;
		});
		routes.put("app/member/receiver/setDefaultReceiver.jhtml", r -> {
			List<JsonObject> receivers = of(self(r));
			settle(receivers, receiver(receivers, r));
			return null;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		RECEIVERS.clear();
		nextId = 1;
		for (Map.Entry<String, JsonElement> member : seed.getAsJsonObject("receivers").entrySet()) {
			List<JsonObject> receivers = new ArrayList<>();
			for (JsonElement e : member.getValue().getAsJsonArray()) {
				JsonObject receiver = e.getAsJsonObject().deepCopy();
				nextId = Math.max(nextId, receiver.get("receiverId").getAsInt() + 1);
				receivers.add(receiver);
			}
			RECEIVERS.put(member.getKey(), receivers);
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

	/** The member's addresses (as the seed has them), also for the orders' receivers. */
	static List<JsonObject> of(Members.Member member) {
		return RECEIVERS.computeIfAbsent(member.userId, id -> new ArrayList<>());
	}

	private static JsonObject receiver(List<JsonObject> receivers, Request r) {
		int id = r.intParam("receiverId");
		for (JsonObject receiver : receivers) {
			if (receiver.get("receiverId").getAsInt() == id) {
				return receiver;
			}
		}
		throw new Fail("收货地址不存在");
	}

	/** Sets the fields the add and update forms send, each checked. */
	private static void fill(Request r, JsonObject receiver) {
		String consignee = r.param("consignee", ""), phone = r.param("phone", ""), address = r.param("address", "");
		if (consignee.isEmpty()) {
			throw new Fail("收货人姓名不能为空");
		}
		if (!phone.matches("^1[3-9]\\d{9}$")) {
			throw new Fail("手机号格式不正确");
		}
		List<JsonObject> path = Stores.areaPath(r.intParam("area"));
		if (path.get(path.size() - 1).has("children")) {
			throw new Fail("请选择所在城市");
		}
		if (address.isEmpty()) {
			throw new Fail("详细地址不能为空");
		}
		receiver.addProperty("consignee", consignee);
		receiver.addProperty("phone", phone);
		receiver.addProperty("area", r.intParam("area"));
		receiver.addProperty("address", address);
		receiver.addProperty("zipCode", r.param("zipCode", ""));
	}

	/** Makes chosen the default one; without one, keeps the default there is, else the first. */
	private static void settle(List<JsonObject> receivers, JsonObject chosen) {
		for (JsonObject receiver : receivers) {
			if (chosen == null && receiver.get("isDefault") != null && receiver.get("isDefault").getAsBoolean()) {
				chosen = receiver;
			}
		}
		if (chosen == null && !receivers.isEmpty()) {
			chosen = receivers.get(0);
		}
		for (JsonObject receiver : receivers) {
			receiver.addProperty("isDefault", receiver == chosen);
		}
	}

	/** A receiver as the app reads it (AddressItemInfo): the area by name, whole and by level. */
	private static Map<String, Object> item(JsonObject receiver) {
		List<JsonObject> path = Stores.areaPath(receiver.get("area").getAsInt());
		StringBuilder area = new StringBuilder();
		for (JsonObject level : path) {
			area.append(level.get("name").getAsString());
		}
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("receiverId", receiver.get("receiverId").getAsInt());
		item.put("consignee", receiver.get("consignee").getAsString());
		item.put("phone", receiver.get("phone").getAsString());
		item.put("area", area.toString());
		item.put("province", path.get(0).get("name").getAsString());
		item.put("city", path.size() > 1 ? path.get(1).get("name").getAsString() : "");
		item.put("town", path.size() > 2 ? path.get(2).get("name").getAsString() : "");
		item.put("address", receiver.get("address").getAsString());
		item.put("isDefault", receiver.get("isDefault").getAsBoolean());
		return item;
	}
}
