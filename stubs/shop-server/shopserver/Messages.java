// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each member's notices (newest first, paged; read or not, which gives the personal centre's
 * unread count), and the shop's customer service information.
 */
public class Messages implements ShopServer.Area {

	private static final Map<String, List<JsonObject>> MESSAGES = new ConcurrentHashMap<>();
	private static JsonObject serviceInfo;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/message/notice.jhtml", r -> {
			List<JsonObject> messages = of(Addresses.self(r));
			int number = r.intParam("pageNumber"), size = r.intParam("pageSize");
			if (number < 1 || size < 1) {
				throw new Fail("分页参数错误");
			}
			List<Object> page = new ArrayList<>();
			synchronized (messages) {
				for (JsonObject message : messages.subList(Math.min(messages.size(), (number - 1) * size), Math.min(messages.size(), number * size))) {
					page.add(message.deepCopy());
				}
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("message", page);
			value.put("total", messages.size());
			return value;
		});
		routes.put("app/member/message/setMessageRead.jhtml", r -> {
			message(of(Addresses.self(r)), r.param("id")).addProperty("isRead", true);
			return null;
		});
		routes.put("app/member/message/delete.jhtml", r -> {
			List<JsonObject> messages = of(Addresses.self(r));
			synchronized (messages) {
				messages.remove(message(messages, r.param("id")));
			}
			return null;
		});
		// 客服信息：不必登录
		routes.put("app/member/my_customer_service/serviceInfo.jhtml", r -> serviceInfo);
	}

	@Override
	public void reset(JsonObject seed) {
		MESSAGES.clear();
		for (Map.Entry<String, JsonElement> member : seed.getAsJsonObject("messages").entrySet()) {
			List<JsonObject> messages = new ArrayList<>();
			for (JsonElement e : member.getValue().getAsJsonArray()) {
				messages.add(e.getAsJsonObject().deepCopy());
			}
			messages.sort(Comparator.comparing((JsonObject m) -> m.get("date").getAsString()).reversed());
			MESSAGES.put(member.getKey(), messages);
		}
		serviceInfo = seed.getAsJsonObject("serviceInfo");
	}

	/** How many of the member's notices are not read yet. */
	static int unread(Members.Member member) {
		int count = 0;
		List<JsonObject> messages = of(member);
		synchronized (messages) {
			for (JsonObject message : messages) {
				count += message.get("isRead").getAsBoolean() ? 0 : 1;
			}
		}
		return count;
	}

	private static List<JsonObject> of(Members.Member member) {
		return MESSAGES.computeIfAbsent(member.userId, id -> new ArrayList<>());
	}

	private static JsonObject message(List<JsonObject> messages, String id) {
		synchronized (messages) {
			for (JsonObject message : messages) {
				if (message.get("id").getAsString().equals(id)) {
					return message;
				}
			}
		}
		throw new Fail("消息不存在");
	}
}
