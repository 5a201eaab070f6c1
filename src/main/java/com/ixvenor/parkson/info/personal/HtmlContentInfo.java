/*
 * Carries one string of HTML content.
 */
package com.ixvenor.parkson.info.personal;

/**
 * 网页内容
 */
public class HtmlContentInfo {

	private String content; // HTML 内容

	public String getContent() {
		return content;
	}
}
