package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Each member's cart: product id to quantity, in the order the products were added. */
public class Cart implements ShopServer.Area {

	static final Map<String, LinkedHashMap<Integer, Integer>> CARTS = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/cart/quantity.jhtml", r -> {
			Map<String, Object> value = new LinkedHashMap<>();
			int quantity = 0;
			for (int n : of(r.member()).values()) {
				quantity += n;
			}
			value.put("quantity", quantity);
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		CARTS.clear();
		for (JsonElement m : seed.getAsJsonArray("members")) {
			JsonObject member = m.getAsJsonObject();
			LinkedHashMap<Integer, Integer> cart = new LinkedHashMap<>();
			if (member.has("cart")) {
				for (JsonElement line : member.getAsJsonArray("cart")) {
					cart.put(line.getAsJsonObject().get("productId").getAsInt(), line.getAsJsonObject().get("quantity").getAsInt());
				}
			}
			CARTS.put(member.get("userId").getAsString(), cart);
		}
	}

	static LinkedHashMap<Integer, Integer> of(Members.Member member) {
		return CARTS.computeIfAbsent(member.userId, id -> new LinkedHashMap<>());
	}
}
