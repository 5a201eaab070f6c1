/*
 * Holds the user id, username and token returned by a third-party login; read-only, filled by
 * reflection.
 */
package com.ixvenor.parkson.POJO;

/**
 * 第三方登录结果
 */
public class ThirdLogin {
	private String userId;
	private String username;
	private String token;

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
