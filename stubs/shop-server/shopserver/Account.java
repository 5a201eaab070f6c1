// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The member's account: login (password, SMS code, third-party account), registration, passwords,
 * profile and head picture, the personal centre's counts, the articles and the area tree; and
 * WeChat's own sign-in service (sns/...), which answers WeChat's JSON, not the envelope.
 */
public class Account implements ShopServer.Area {

	private static JsonObject articles;
	private static JsonObject wechatUser;
	/** Third-party accounts ("source:uuid") bound to members (userId). */
	private static final Map<String, String> BINDINGS = new ConcurrentHashMap<>();
	/** WeChat: authorization codes already exchanged, and access tokens issued (token to openid). */
	private static final Set<String> WX_CODES = new HashSet<>();
	private static final Map<String, String> WX_TOKENS = new ConcurrentHashMap<>();
	/** Uploaded head pictures by path. */
	private static final Map<String, byte[]> HEADS = new ConcurrentHashMap<>();

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
		routes.put("app/member/login.jhtml", r -> {
			Members.Member member = Members.byLogin(r.param("username"));
			if (member == null || !member.passwordIs(r.param("password"))) {
				throw new Fail("用户名或密码错误");
			}
			return Members.loginValue(member, Members.login(member));
		});
		// 验证码：任意手机号、已注册的手机号（找回密码）、未注册的手机号（注册）
		routes.put("app/member/sendMsgCode.jhtml", r -> send(mobile(r)));
		routes.put("app/member/sendMsgCodeToRegisterMobile.jhtml", r -> send(registered(mobile(r)).mobile));
		routes.put("app/member/sendMsgCodeToNotRegisterMobile.jhtml", r -> send(notRegistered(mobile(r))));
		routes.put("app/member/loginMobile.jhtml", r -> {
			Members.Member member = registered(mobile(r));
			Members.useCode(member.mobile, r.param("code"));
			return Members.loginValue(member, Members.login(member));
		});
		routes.put("app/register.jhtml", r -> {
			String mobile = notRegistered(mobile(r)), username = r.param("username");
			if (Members.byLogin(username) != null) {
				throw new Fail("用户名已存在");
			}
			int storeId = Stores.store(r.intParam("storeId")).get("id").getAsInt();
			Members.useCode(mobile, r.param("code"));
			Members.Member member = Members.add(username, mobile, r.param("password"));
			member.data.addProperty("email", r.param("email", ""));
			member.data.addProperty("storeId", storeId);
			return Members.loginValue(member, Members.login(member));
		});
		routes.put("app/register/registerAgreement.jhtml", r -> {
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("registerAgreement", articles.get("registerAgreement").getAsString());
			return value;
		});
		// 找回密码、修改密码：这两处发送的是明文密码
		routes.put("app/member/password/forget.jhtml", r -> {
			Members.Member member = registered(mobile(r));
			Members.useCode(member.mobile, r.param("code"));
			member.setPasswordMd5(Members.md5(r.param("currentPassword")));
			return null;
		});
		routes.put("app/member/password/update.jhtml", r -> {
			Members.Member member = self(r, r.param("userId"));
			if (!member.passwordIs(Members.md5(r.param("password")))) {
				throw new Fail("原密码错误");
			}
			member.setPasswordMd5(Members.md5(r.param("currentPassword")));
			return null;
		});
		// 第三方账号：查询是否已关联会员、注册新会员并关联、关联已有会员
		routes.put("app/member/thirdLoginCheck.jhtml", r -> {
			Members.Member member = Members.byId(BINDINGS.get(third(r)));
			Map<String, Object> value = member == null ? new LinkedHashMap<String, Object>()
					: Members.loginValue(member, Members.login(member));
			value.put("bind", member != null);
			return value;
		});
		routes.put("app/member/thirdLoginSubmit.jhtml", r -> {
			String account = unbound(r), mobile = mobile(r), nickname = r.param("nickname");
			if (Members.byLogin(mobile) != null) {
				throw new Fail("该手机号已注册，请绑定已有账号");
			}
			if (Members.byLogin(nickname) != null) {
				throw new Fail("该昵称已被使用");
			}
			Members.useCode(mobile, r.param("code"));
			// 第三方注册不设密码：随机密码，会员可用找回密码重设
			Members.Member member = Members.add(nickname, mobile, Members.md5(UUID.randomUUID().toString()));
			member.data.addProperty("nickName", nickname);
			BINDINGS.put(account, member.userId);
			return Members.loginValue(member, Members.login(member));
		});
		routes.put("app/member/thirdLoginBind.jhtml", r -> {
			String account = unbound(r);
			Members.Member member = registered(mobile(r));
			Members.useCode(member.mobile, r.param("code"));
			BINDINGS.put(account, member.userId);
			return Members.loginValue(member, Members.login(member));
		});
		// 微信开放平台：用授权码换 access_token，再取用户信息
		routes.put("sns/oauth2/access_token", r -> {
			// The request's appid, secret and grant_type are never read, so any caller gets a
			// token; WeChat's own endpoint rejects an unknown appid or a wrong secret.
			String code = r.param("code", "");
			synchronized (WX_CODES) {
				// Any non-empty code not seen before is accepted, even one that was never issued;
				// WeChat accepts only a code it issued itself, once and for a few minutes.
				if (code.isEmpty() || !WX_CODES.add(code)) {
					return Raw.json("{\"errcode\":40163,\"errmsg\":\"code been used\"}");
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			// Every code yields the same openid and unionid, those of the seed's wechatUser,
			// whereas WeChat returns the account of the user who granted that code.
			String openid = wechatUser.get("openid").getAsString();
			WX_TOKENS.put(token, openid);
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("access_token", token);
			// The token stays in WX_TOKENS with no expiry check until reset, so it remains usable
			// past the 7200 seconds announced here, unlike WeChat's tokens, which lapse.
			value.put("expires_in", 7200);
			// This refresh token is random and never kept, unlike WeChat's, which can be exchanged
			// for a new access token.
			value.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
			value.put("openid", openid);
			value.put("scope", "snsapi_userinfo");
			value.put("unionid", wechatUser.get("unionid").getAsString());
			return Raw.json(ShopServer.GSON.toJson(value));
		});
		routes.put("sns/userinfo", r -> {
			String openid = WX_TOKENS.get(r.param("access_token", ""));
			if (openid == null || !openid.equals(r.param("openid", ""))) {
				return Raw.json("{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid or not latest\"}");
			}
			JsonObject user = wechatUser.deepCopy();
			user.addProperty("headimgurl", r.url(user.get("headimgurl").getAsString()));
			return Raw.json(ShopServer.GSON.toJson(user));
		});
		// 个人资料
		routes.put("app/member/profile/info.jhtml", r -> {
			Members.Member member = self(r, r.param("userId"));
			Map<String, Object> data = new LinkedHashMap<>();
			for (String key : new String[] {"name", "nickName", "email", "sex", "birthYear", "birthMonth", "birthDay", "isPaMember", "level"}) {
				data.put(key, text(member.data, key));
			}
			data.put("mobile", member.mobile);
			String[] areaKeys = {"provinceId", "cityId", "countyId"};
			List<JsonObject> area = member.data.has("area") ? Stores.areaPath(member.data.get("area").getAsInt()) : List.of();
			for (int i = 0; i < areaKeys.length; i++) {
				data.put(areaKeys[i], i < area.size() ? area.get(i).get("id").getAsString() : "");
			}
			data.put("storeId", text(member.data, "storeId"));
			data.put("headPic", r.url(text(member.data, "headPic")));
			data.put("canUseCouponCount", count(member.data, "canUseCouponCount"));
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("data", data);
			return value;
		});
		routes.put("app/member/profile/checkMobile.jhtml", r -> {
			r.member();
			return send(notRegistered(mobile(r)));
		});
		routes.put("app/member/profile/update.jhtml", r -> {
			Members.Member member = self(r, r.param("userId"));
			String mobile = mobile(r);
			if (!mobile.equals(member.mobile)) {
				notRegistered(mobile);
				Members.useCode(mobile, r.param("code", null));
				member.mobile = mobile;
			}
			for (String key : new String[] {"name", "nickName", "email", "sex", "birthYear", "birthMonth", "birthDay"}) {
				member.data.addProperty(key, r.param(key, ""));
			}
			// 未选择的地区、门店不变
			if (!r.param("area", "").isEmpty()) {
				Stores.areaPath(r.intParam("area"));
				member.data.addProperty("area", r.intParam("area"));
			}
			if (!r.param("storeId", "").isEmpty()) {
				member.data.addProperty("storeId", Stores.store(r.intParam("storeId")).get("id").getAsInt());
			}
			return null;
		});
		routes.put("app/member/profile/uploadHeadPic.jhtml", r -> {
			Map<String, byte[]> parts = multipart(r);
			Members.Member member = self(r, part(parts, "userId"));
			byte[] file = parts.get("file");
			if (file == null || !"image".equals(part(parts, "fileType")) || !picture(file)) {
				throw new Fail("请上传图片");
			}
			String path = "/upload/head/" + member.userId + "-" + UUID.randomUUID().toString().substring(0, 8) + ".png";
			HEADS.put(path.substring(1), file);
			member.data.addProperty("headPic", path);
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("headPic", r.url(path));
			return value;
		});
		routes.put("upload/head/", r -> HEADS.containsKey(r.path) ? new Raw(200, "image/png", HEADS.get(r.path)) : Raw.forPath(r.path));
		routes.put("app/member/message/getUnreadMessageCount.jhtml", r -> {
			Members.Member member = self(r, r.param("userId"));
			Map<String, Object> value = new LinkedHashMap<>();
			value.put("messageCount", Messages.unread(member));
			return value;
		});
		routes.put("app/area/list.jhtml", r -> Stores.areas);
		// 文章
		routes.put("app/article/ShoppingHelp.jhtml", r -> article("shoppingHelp"));
		routes.put("app/article/aboutApp.jhtml", r -> article("aboutApp"));
		routes.put("app/article/aboutUs.jhtml", r -> article("aboutUs"));
	}

	@Override
	public void reset(JsonObject seed) {
		articles = seed.getAsJsonObject("articles");
		wechatUser = seed.getAsJsonObject("wechatUser");
		BINDINGS.clear();
		synchronized (WX_CODES) {
			WX_CODES.clear();
		}
		WX_TOKENS.clear();
		HEADS.clear();
		for (Map.Entry<String, JsonElement> profile : seed.getAsJsonObject("profiles").entrySet()) {
			JsonObject data = Members.byId(profile.getKey()).data;
			for (Map.Entry<String, JsonElement> field : profile.getValue().getAsJsonObject().entrySet()) {
				data.add(field.getKey(), field.getValue());
			}
		}
	}

	/** The mobile parameter, which must be a mainland mobile number, else status 1. */
	private static String mobile(Request r) {
		String mobile = r.param("mobile");
		if (!mobile.matches("^1[3-9]\\d{9}$")) {
			throw new Fail("手机号格式不正确");
		}
		return mobile;
	}

	private static Object send(String mobile) {
		Members.sendCode(mobile);
		return null;
	}

	/** The member with this mobile, else status 1. */
	private static Members.Member registered(String mobile) {
		Members.Member member = Members.byLogin(mobile);
		if (member == null || !member.mobile.equals(mobile)) {
			throw new Fail("该手机号未注册");
		}
		return member;
	}

	/** The mobile when no member has it, else status 1. */
	private static String notRegistered(String mobile) {
		Members.Member member = Members.byLogin(mobile);
		if (member != null && member.mobile.equals(mobile)) {
			throw new Fail("该手机号已注册");
		}
		return mobile;
	}

	/** The member of the token, who must be the one the userId sent names. */
	private static Members.Member self(Request r, String userId) {
		Members.Member member = r.member();
		if (!member.userId.equals(userId)) {
			throw new Fail("会员信息不符");
		}
		return member;
	}

	/** The third-party account the request names, "source:uuid". */
	private static String third(Request r) {
		return r.param("source") + ":" + r.param("uuid");
	}

	/** The request's third-party account when it is not yet bound to a member, else status 1. */
	private static String unbound(Request r) {
		String account = third(r);
		if (BINDINGS.containsKey(account)) {
			throw new Fail("该账号已关联会员");
		}
		return account;
	}

	private static String text(JsonObject data, String key) {
		return data.has(key) ? data.get(key).getAsString() : "";
	}

	private static int count(JsonObject data, String key) {
		return data.has(key) ? data.get(key).getAsInt() : 0;
	}

	private static Map<String, Object> article(String key) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("content", articles.get(key).getAsString());
		return value;
	}

	/** PNG or JPEG, by the file's first bytes. */
	private static boolean picture(byte[] file) {
		return file.length > 3 && (file[0] == (byte) 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G'
				|| file[0] == (byte) 0xFF && file[1] == (byte) 0xD8);
	}

	private static String part(Map<String, byte[]> parts, String name) {
		return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
	}

	/** The parts of a multipart/form-data body by name (bytes kept as sent). */
	private static Map<String, byte[]> multipart(Request r) {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
		if (!r.contentType.startsWith("multipart/form-data") || !boundary.find()) {
			throw new Fail("请求格式错误");
		}
		// ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new LinkedHashMap<>();
		for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
			if (name.find()) {
				String content = part.substring(headerEnd + 4);
				content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
				parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}
}
