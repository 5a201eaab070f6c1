// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk), which no registry
// serves: a saved Weibo sign-in token (share/weibo/AccessTokenKeeper reads and builds it).
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
