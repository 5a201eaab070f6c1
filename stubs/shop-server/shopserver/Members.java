// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Members with hashed passwords, the tokens issued at login and the SMS codes sent to mobiles.
 * The app sends passwords MD5-hashed at login and registration; a member keeps a hash of that.
 */
public class Members implements ShopServer.Area {

	public static class Member {
		public final String userId;
		public String username;
		public String mobile;
		String passwordHash;
		/** Profile fields and whatever else the other areas keep for the member. */
		public final JsonObject data;

		Member(String userId, String username, String mobile, JsonObject data) {
			this.userId = userId;
			this.username = username;
			this.mobile = mobile;
			this.data = data;
		}

		/** Sets the password from its MD5 text, as the app sends it. */
		public void setPasswordMd5(String md5) {
			passwordHash = sha256(md5.toLowerCase());
		}

		public boolean passwordIs(String md5) {
			return passwordHash != null && passwordHash.equals(sha256(md5.toLowerCase()));
		}
	}

	private static final Map<String, Member> BY_ID = new ConcurrentHashMap<>();
	private static final Map<String, Member> BY_TOKEN = new ConcurrentHashMap<>();
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final Random RANDOM = new Random();
	private static int nextId;

	@Override
	public void register(Map<String, ShopServer.Route> routes) {
	}

	@Override
	public void reset(JsonObject seed) {
		BY_ID.clear();
		BY_TOKEN.clear();
		CODES.clear();
		nextId = 1;
		for (JsonElement element : seed.getAsJsonArray("members")) {
			JsonObject m = element.getAsJsonObject().deepCopy();
			Member member = new Member(m.remove("userId").getAsString(), m.remove("username").getAsString(),
					m.remove("mobile").getAsString(), m);
			member.setPasswordMd5(md5(m.remove("password").getAsString()));
			BY_ID.put(member.userId, member);
			nextId = Math.max(nextId, Integer.parseInt(member.userId) + 1);
		}
	}

	public static synchronized Member add(String username, String mobile, String passwordMd5) {
		Member member = new Member(String.valueOf(nextId++), username, mobile, new JsonObject());
		member.setPasswordMd5(passwordMd5);
		BY_ID.put(member.userId, member);
		return member;
	}

	public static Member byId(String userId) {
		return userId == null ? null : BY_ID.get(userId);
	}

	public static Member byToken(String token) {
		return token == null ? null : BY_TOKEN.get(token);
	}

	/** The member with this mobile or user name, or null. */
	public static Member byLogin(String login) {
		for (Member member : BY_ID.values()) {
			if (member.mobile.equals(login) || member.username.equals(login)) {
				return member;
			}
		}
		return null;
	}

	/** Issues a new token for the member. */
	public static String login(Member member) {
		String token = UUID.randomUUID().toString().replace("-", "");
		BY_TOKEN.put(token, member);
		return token;
	}

	/** Forgets a token, as when the server expires it. */
	public static void expire(String token) {
		BY_TOKEN.remove(token);
	}

	/** "Sends" an SMS code: keeps it for the mobile and prints it. */
	public static String sendCode(String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(mobile, code);
		System.out.println("[shop-server] SMS to " + mobile + ": 验证码 " + code);
		return code;
	}

	/** Checks and uses up the code sent to the mobile, else status 1. */
	public static void useCode(String mobile, String code) {
		if (code == null || !code.equals(CODES.get(mobile))) {
			throw new Fail("验证码错误");
		}
		CODES.remove(mobile);
	}

	/** The code last sent to the mobile (what the member reads on the phone), or null. */
	public static String codeSentTo(String mobile) {
		return CODES.get(mobile);
	}

	/** The member's fields the app keeps after login. */
	public static Map<String, Object> loginValue(Member member, String token) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("userId", member.userId);
		value.put("username", member.username);
		value.put("mobile", member.mobile);
		value.put("token", token);
		return value;
	}

	public static String md5(String text) {
		return hex("MD5", text);
	}

	static String sha256(String text) {
		return hex("SHA-256", text);
	}

	private static String hex(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
