// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Videos (the video list's directories and clips) and live rooms (the video tab's directories
 * and rooms, live or recorded, with their anchors, goods, pushed goods and gifts); room checks,
 * following an anchor, the member's collected rooms and the gifts the member has given. Gift
 * payment only gets as far as the payment request: nothing is ever paid.
 */
public class Videos implements ShopServer.Area {

	private static final List<JsonObject> VIDEO_DIRECTORIES = new ArrayList<>();
	private static final List<JsonObject> VIDEOS = new ArrayList<>();
	private static final List<JsonObject> LIVE_DIRECTORIES = new ArrayList<>();
	private static final List<JsonObject> ROOMS = new ArrayList<>();
	private static final List<JsonObject> ANCHORS = new ArrayList<>();
	private static final List<JsonObject> GIFTS = new ArrayList<>();
	private static final List<JsonObject> GIVEN = new ArrayList<>();
	private static JsonArray liveAds;
	/** The rooms each member (userId) has collected, in the order collected. */
	private static final Map<String, Set<Integer>> FAVORITES = new ConcurrentHashMap<>();
	/** The members (userId) following each anchor (anchor id). */
	private static final Map<Integer, Set<String>> FOLLOWERS = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/video/directoryList.jhtml", r -> directories(VIDEO_DIRECTORIES));
		routes.put("app/video/videoList/", r -> {
			int directory = byId(VIDEO_DIRECTORIES, id(tail(r)), "视频分类不存在").get("id").getAsInt();
			List<Object> list = new ArrayList<>();
			for (JsonObject video : VIDEOS) {
				if (video.get("directoryId").getAsInt() == directory) {
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("id", video.get("id").getAsString());
					item.put("name", video.get("name").getAsString());
					item.put("image", r.url(video.get("image").getAsString()));
					item.put("headImage", r.url(video.get("headImage").getAsString()));
					item.put("url", r.url(video.get("url").getAsString()));
					list.add(item);
				}
			}
			return page(r, list);
		});
		routes.put("app/live_video/directoryList.jhtml", r -> directories(LIVE_DIRECTORIES));
		routes.put("app/live_video/liveVideoList/", r -> {
			int directory = byId(LIVE_DIRECTORIES, id(tail(r)), "视频分类不存在").get("id").getAsInt();
			Members.Member member = viewer(r);
			List<Object> list = new ArrayList<>();
			for (JsonObject room : ROOMS) {
				if (room.get("directoryId").getAsInt() == directory) {
					list.add(cell(r, room, member));
				}
			}
			Map<String, Object> value = page(r, list);
			List<Object> ads = new ArrayList<>();
			for (JsonElement e : liveAds) {
				JsonObject ad = e.getAsJsonObject().deepCopy();
				ad.addProperty("path", r.url(ad.get("path").getAsString()));
				ad.addProperty("videoUrl", r.url(ad.get("videoUrl").getAsString()));
				ads.add(ad);
			}
			value.put("adList", ads);
			return value;
		});
		routes.put("app/live_video/checkRoom.jhtml", r -> {
			if (!room(r.param("id")).get("enabled").getAsBoolean()) {
				throw new Fail("该直播间已关闭");
			}
			return null;
		});
		routes.put("app/live_video/liveVideoDetail/", r -> detail(r, room(tail(r))));
		routes.put("app/live_video/checkAttention.jhtml", r -> {
			JsonObject anchor = anchor(room(r.param("liveVideoId")));
			Members.Member member = viewer(r);
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("anchorName", anchor.get("name").getAsString());
			value.put("anchorHeadPic", r.url(anchor.get("headPic").getAsString()));
			value.put("userName", anchor.get("name").getAsString());
			value.put("nickName", anchor.get("name").getAsString());
			value.put("memberHeadPic", r.url(anchor.get("headPic").getAsString()));
			value.put("storeName", anchor.get("storeName").getAsString());
			value.put("city", anchor.get("city").getAsString());
			value.put("attentionNum", String.valueOf(anchor.get("attentionNum").getAsInt() + followers(anchor).size()));
			// 页面在此为真时显示"关注"按钮：未登录或还没关注
			value.put("isAttention", member == null || !followers(anchor).contains(member.userId));
			return value;
		});
		routes.put("app/live_video/concern.jhtml", r -> {
			Members.Member member = r.member();
			if (!followers(anchor(room(r.param("liveVideoId")))).add(member.userId)) {
				throw new Fail("您已关注过该主播");
			}
			return null;
		});
		routes.put("app/live_video/getPusGoods.jhtml", r -> {
			JsonObject room = room(r.param("liveVideoId"));
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("goodsList", goods(r, room.getAsJsonArray("pushGoodsIds")));
			value.put("pushInterval", room.get("pushInterval").getAsInt());
			return value;
		});
		routes.put("app/live_video/getGifts.jhtml", r -> {
			List<Object> list = new ArrayList<>();
			for (JsonObject gift : GIFTS) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", gift.get("id").getAsString());
				item.put("name", gift.get("name").getAsString());
				item.put("image", r.url(gift.get("image").getAsString()));
				item.put("price", Catalog.money(gift.get("price").getAsDouble()));
				list.add(item);
			}
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("giftList", list);
			return value;
		});
		routes.put("app/payment/alipay/giftRequest.jhtml", r -> {
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("params", giftOrder(r));
			return value;
		});
		routes.put("app/payment/wxpay/giftRequest.jhtml", r -> {
			String order = giftOrder(r);
			Map<String, Object> params = new LinkedHashMap<>();
			params.put("appid", "wx-stand-in");
			params.put("partnerid", "1000000001");
			// prepayid and sign are both made here from the MD5 of the gift's order text, so no
			// call reaches WeChat Pay. In WeChat Pay's app payment, prepayid comes back from its
			// unified order call, and sign is the uppercased MD5 of the sorted parameters joined
			// with the merchant's key.
			params.put("prepayid", "wx" + Members.md5(order).substring(0, 24));
			params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			params.put("package", "Sign=WXPay");
			params.put("sign", Members.md5(order).toUpperCase());
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("params", params);
			return value;
		});
		routes.put("app/member/favorite/addVideo.jhtml", r -> {
			Members.Member member = r.member();
			int room = room(r.param("videoId")).get("id").getAsInt();
			if (!favorites(member).add(room)) {
				throw new Fail("该视频已收藏");
			}
			return null;
		});
		routes.put("app/member/favorite/deleteVideo.jhtml", r -> {
			Members.Member member = r.member();
			if (!favorites(member).remove(room(r.param("videoId")).get("id").getAsInt())) {
				throw new Fail("该视频未收藏");
			}
			return null;
		});
		routes.put("app/member/myAnchorGift/list.jhtml", r -> {
			Members.Member member = r.member();
			List<Object> list = new ArrayList<>();
			// 最近送出的在前；每页条数由服务器定（页面只发页码）
			for (int i = GIVEN.size() - 1; i >= 0; i--) {
				JsonObject given = GIVEN.get(i);
				if (given.get("userId").getAsString().equals(member.userId)) {
					JsonObject gift = byId(GIFTS, given.get("giftId").getAsInt(), "礼物不存在");
					Map<String, Object> item = new LinkedHashMap<>();
					item.put("name", gift.get("name").getAsString());
					item.put("image", r.url(gift.get("image").getAsString()));
					item.put("price", Catalog.money(gift.get("price").getAsDouble()));
					item.put("anchorName", anchor(room(given.get("liveVideoId").getAsString())).get("name").getAsString());
					item.put("givingTime", given.get("givingTime").getAsString());
					list.add(item);
				}
			}
			int size = r.intParam("pageSize", 20), number = r.intParam("page", 1);
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("giftList", slice(list, number, size));
			value.put("totalNum", list.size());
			return value;
		});
	}

	@Override
	public void reset(JsonObject seed) {
		load(seed, "videoDirectories", VIDEO_DIRECTORIES);
		load(seed, "videos", VIDEOS);
		load(seed, "liveDirectories", LIVE_DIRECTORIES);
		load(seed, "liveVideos", ROOMS);
		load(seed, "anchors", ANCHORS);
		load(seed, "gifts", GIFTS);
		load(seed, "givenGifts", GIVEN);
		liveAds = seed.getAsJsonArray("liveAds");
		FAVORITES.clear();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("videoFavorites").entrySet()) {
			for (JsonElement id : e.getValue().getAsJsonArray()) {
				favorites(e.getKey()).add(id.getAsInt());
			}
		}
		FOLLOWERS.clear();
	}

	private static void load(JsonObject seed, String key, List<JsonObject> into) {
		into.clear();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			into.add(e.getAsJsonObject().deepCopy());
		}
	}

	/** The member watching: the token's member when the request names a user (guests send none). */
	private static Members.Member viewer(Request r) {
		return r.param("userId", "").isEmpty() ? null : Members.byToken(r.token);
	}

	/** The rooms the member has collected (room ids, in the order collected). */
	static Set<Integer> favorites(Members.Member member) {
		return favorites(member.userId);
	}

	private static Set<Integer> favorites(String userId) {
		return FAVORITES.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()));
	}

	private static Set<String> followers(JsonObject anchor) {
		return FOLLOWERS.computeIfAbsent(anchor.get("id").getAsInt(), k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
	}

	/** A room by the id the app sends ("3", or "3.00" after the home page's number format). */
	static JsonObject room(String id) {
		return byId(ROOMS, id(id), "直播间不存在");
	}

	/** A room as the lists show it (VideoList), with the member's collected flag. */
	static Map<String, Object> cell(Request r, JsonObject room, Members.Member member) {
		JsonObject anchor = anchor(room);
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", room.get("id").getAsString());
		item.put("roomName", room.get("roomName").getAsString());
		item.put("videoType", room.get("videoType").getAsString());
		item.put("image", r.url(room.get("image").getAsString()));
		item.put("headPic", r.url(anchor.get("headPic").getAsString()));
		item.put("storeName", anchor.get("storeName").getAsString());
		item.put("startPlayTime", room.get("startPlayTime").getAsString());
		item.put("isFavorite", member != null && favorites(member).contains(room.get("id").getAsInt()));
		return item;
	}

	/** A room's detail (VideoDetail) with one page of its goods; the viewer's nickname in the room. */
	private static Map<String, Object> detail(Request r, JsonObject room) {
		Members.Member member = viewer(r);
		JsonObject anchor = anchor(room);
		List<Object> goods = goods(r, room.getAsJsonArray("goodsIds"));
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("id", room.get("id").getAsString());
		value.put("videoType", room.get("videoType").getAsString());
		value.put("videoUrl", r.url(room.get("videoUrl").getAsString()));
		value.put("roomId", room.get("roomId").getAsString());
		value.put("password", room.get("password").getAsString());
		value.put("nickname", member == null ? "游客" : member.username);
		value.put("roomName", room.get("roomName").getAsString());
		value.put("headPic", r.url(room.get("image").getAsString()));
		value.put("storeName", anchor.get("storeName").getAsString());
		value.put("startPlayTime", room.get("startPlayTime").getAsString());
		value.put("introduction", room.get("introduction").getAsString());
		value.put("contentDesc", room.get("contentDesc").getAsString());
		value.put("isEnd", room.get("isEnd").getAsBoolean());
		value.put("favorite", member != null && favorites(member).contains(room.get("id").getAsInt()));
		value.put("initAudience", room.get("initAudience").getAsInt());
		value.put("audienceMultiple", room.get("audienceMultiple").getAsInt());
		value.put("goodsList", slice(goods, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
		value.put("totalCount", goods.size());
		return value;
	}

	/** Goods of the catalog as the rooms show them (VideoGoods). */
	private static List<Object> goods(Request r, JsonArray ids) {
		List<Object> list = new ArrayList<>();
		for (JsonElement id : ids) {
			JsonObject goods = Catalog.goods(id.getAsInt());
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", goods.get("id").getAsString());
			item.put("name", goods.get("name").getAsString());
			item.put("path", r.url(goods.get("image").getAsString()));
			item.put("price", Catalog.money(goods.get("price").getAsDouble()));
			if (goods.get("promotionPrice").getAsDouble() > 0) {
				item.put("promotionPrice", Catalog.money(goods.get("promotionPrice").getAsDouble()));
			}
			item.put("vipCard", goods.get("vipCard").getAsBoolean());
			list.add(item);
		}
		return list;
	}

	/** The order of a gift the member gives in a room, as the payment services are asked to pay it. */
	private static String giftOrder(Request r) {
		Members.Member member = r.member();
		JsonObject room = room(r.param("liveVideoId"));
		JsonObject gift = byId(GIFTS, id(r.param("giftIds")), "礼物不存在");
		return "out_trade_no=G" + System.currentTimeMillis() + member.userId + "&subject=" + gift.get("name").getAsString()
				+ "(" + room.get("roomName").getAsString() + ")&total_fee=" + Catalog.money(gift.get("price").getAsDouble());
	}

	private static JsonObject anchor(JsonObject room) {
		return byId(ANCHORS, room.get("anchorId").getAsInt(), "主播不存在");
	}

	private static Map<String, Object> directories(List<JsonObject> directories) {
		List<Object> list = new ArrayList<>();
		for (JsonObject directory : directories) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", directory.get("id").getAsString());
			item.put("directoryName", directory.get("name").getAsString());
			list.add(item);
		}
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("data", list);
		return value;
	}

	/** The page of the list that pageNumber (from 1) and pageSize ask for, and the list's size. */
	private static Map<String, Object> page(Request r, List<Object> list) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("data", slice(list, r.intParam("pageNumber"), r.intParam("pageSize")));
		value.put("totalCount", list.size());
		return value;
	}

	private static List<Object> slice(List<Object> list, int number, int size) {
		if (size < 1 || number < 1) {
			throw new Fail("分页参数错误");
		}
		return new ArrayList<>(list.subList(Math.min(list.size(), (number - 1) * size), Math.min(list.size(), number * size)));
	}

	private static JsonObject byId(List<JsonObject> list, int id, String unknown) {
		for (JsonObject item : list) {
			if (item.get("id").getAsInt() == id) {
				return item;
			}
		}
		throw new Fail(unknown);
	}

	/** The id in "12.jhtml" after a path that takes the ids below it. */
	private static String tail(Request r) {
		return r.tail.replaceAll("\\.jhtml$", "");
	}

	private static int id(String text) {
		try {
			return (int) Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new Fail("参数格式错误");
		}
	}
}
