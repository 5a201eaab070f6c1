// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The member's favourites screen: the goods collected from goods detail (kept by Favorites) and
 * the video rooms collected from the video screens (kept by Videos), newest first.
 */
public class Collect implements ShopServer.Area {

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/favorite/list.jhtml", r -> {
			List<Integer> ids = newestFirst(Favorites.of(Addresses.self(r)));
			List<Object> data = new ArrayList<>();
			for (int id : ids) {
				JsonObject goods = Catalog.goods(id);
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("id", id);
				row.put("name", goods.get("name").getAsString());
				row.put("path", r.url(goods.get("image").getAsString()));
				row.put("price", goods.get("price").getAsDouble());
				row.put("promotionPrice", goods.get("promotionPrice").getAsDouble());
				row.put("tagsName", goods.get("tags").getAsString());
				row.put("vipCard", goods.get("vipCard").getAsBoolean());
				data.add(row);
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", data);
			return value;
		});
		routes.put("app/member/favorite/listVideo.jhtml", r -> {
			Members.Member member = Addresses.self(r);
			List<Integer> ids = newestFirst(Videos.favorites(member));
			int number = r.intParam("pageNumber"), size = r.intParam("pageSize");
			if (number < 1 || size < 1) {
				throw new Fail("分页参数错误");
			}
			List<Object> data = new ArrayList<>();
			for (int id : ids.subList(Math.min(ids.size(), (number - 1) * size), Math.min(ids.size(), number * size))) {
				data.add(Videos.cell(r, Videos.room(String.valueOf(id)), member));
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", data);
			value.put("totalNum", ids.size());
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
	}

	private static List<Integer> newestFirst(Set<Integer> collected) {
		List<Integer> ids;
		synchronized (collected) {
			ids = new ArrayList<>(collected);
		}
		Collections.reverse(ids);
		return ids;
	}
}
