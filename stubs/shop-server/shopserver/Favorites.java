// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Each member's favourite goods, in the order they were added. */
public class Favorites implements ShopServer.Area {

	private static final Map<String, LinkedHashSet<Integer>> FAVORITES = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/favorite/add.jhtml", r -> {
			LinkedHashSet<Integer> favorites = of(r.member());
			if (!favorites.add(Catalog.goods(r.intParam("goodsId")).get("id").getAsInt())) {
				throw new Fail("该商品已收藏");
			}
			return null;
		});
		routes.put("app/member/favorite/delete.jhtml", r -> {
			LinkedHashSet<Integer> favorites = of(r.member());
			if (!favorites.remove(r.intParam("goodsId"))) {
				throw new Fail("该商品未收藏");
			}
			return null;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		FAVORITES.clear();
	}

	static LinkedHashSet<Integer> of(Members.Member member) {
		return FAVORITES.computeIfAbsent(member.userId, id -> new LinkedHashSet<>());
	}
}
