package com.ixvenor.parkson.POJO;

/**
 * 网页通过 JsBridge 传给客户端的链接
 */
public class JsBridgeUrl {
	private String url;

	public String getUrl() {
		return url;
	}
}
