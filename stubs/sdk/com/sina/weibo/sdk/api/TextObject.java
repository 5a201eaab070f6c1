// Stand-in for the Sina Weibo SDK's TextObject (com.sina.weibo.sdk), which no registry serves:
// the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
