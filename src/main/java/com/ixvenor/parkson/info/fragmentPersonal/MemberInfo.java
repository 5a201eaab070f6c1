/*
 * Holds the signed-in member's account details, token and login options; every field has both a
 * getter and a setter, so the object is built and updated field by field.
 */
package com.ixvenor.parkson.info.fragmentPersonal;

/**
 * 登录会员信息（保存在本地）
 */
public class MemberInfo {

	private String username; // 用户名
	private String password; // 密码
	private String userId; // 用户编号
	private String mobile; // 手机号
	private String token; // 登录令牌
	/**
	 * The two remember flags are independent and both default to false; nothing in this class ties
	 * remembering the password to remembering the name.
	 */
	private boolean isRememberName; // 是否记住用户名
	private boolean isRememberPassword; // 是否记住密码
	/**
	 * Defaults to false, so a new instance reads as not logged out.
	 */
	private boolean isExit; // 是否已退出登录

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isRememberName() {
		return isRememberName;
	}

	public void setIsRememberName(boolean isRememberName) {
		this.isRememberName = isRememberName;
	}

	public boolean isRememberPassword() {
		return isRememberPassword;
	}

	public void setIsRememberPassword(boolean isRememberPassword) {
		this.isRememberPassword = isRememberPassword;
	}

	public boolean isExit() {
		return isExit;
	}

	public void setIsExit(boolean isExit) {
		this.isExit = isExit;
	}
}
